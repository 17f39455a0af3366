/*
 * Hosts the live classroom list. It sets the shared header's title and search icon, places a
 * LiveRoomTab in the container and wires the two header buttons. The search icon opens
 * SearchActivity with search_type "course" through StartActivityUtil's animated start, anchored on
 * the icon; the back button finishes the activity.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.main.control.LiveRoomTab;
import com.jaldabex.xuetianxia.ui.search.control.SearchActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.StartActivityUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * 直播课堂列表 Activity
 */

public class LiveCouuseListActivity extends BaseActivity {

    private ImageView iv_back;
    private TTfTextView title;
    private IconFontTextView include_iv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livecourse_list_layout);
        iv_back = (ImageView) findViewById(R.id.include_iv_back);
        title = (TTfTextView) findViewById(R.id.include_tv_title);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);
        include_iv_next.setText(getResources().getString(R.string.search_icon));
        include_iv_next.setVisibility(View.VISIBLE);
        title.setText("直播课堂");
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // accepting that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LiveRoomTab()).commitAllowingStateLoss();
        include_iv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LiveCouuseListActivity.this, SearchActivity.class);
                intent.putExtra("search_type", "course");
                StartActivityUtil.startActivityAnimat(LiveCouuseListActivity.this, intent, include_iv_next);
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }
}
