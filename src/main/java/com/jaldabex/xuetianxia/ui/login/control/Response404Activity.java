/*
 * Shows the 404 layout and sets the window title to "404"; it reads no intent data and has no
 * other behavior.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.os.Bundle;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;

public class Response404Activity  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_404);
        initView();

    }

    private void initView() {
        setTitle("404");
    }
}
