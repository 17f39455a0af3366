/*
 * Abstract base for plain fragment activities. It colors the status bar green in onCreate and
 * binds a title bar whose back icon finishes the activity. It also keeps one reusable loading
 * dialog and reads the session token and login flag.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.util.Session;

/**
 * activity的基类
 */
public abstract class BaseFragmentMainActivity extends FragmentActivity {

    /**
     * Nothing here assigns it, so it stays null unless a subclass sets it.
     */
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before a subclass normally sets its content. Subclasses
        // can override setStatusBar to change the color or skip it.
        setStatusBar();
    }

    /**
     * StatusBarUtil from the jaeger library sets the status bar to the app's green color resource.
     */
    protected void setStatusBar() {
        //如果不想要沉浸式的状态,将下面的注释掉即可！
        StatusBarUtil.setColor(this, getResources().getColor(R.color.green));
    }

    /* -------------------------*
     * ----------标题头及返回-----------*
     * -------------------------*/
    protected ImageView include_iv_back;
    protected TextView include_tv_title;

    protected void setTitle(String string) {
        // Both views come from the current content view, so the title layout must be set first, or
        // setText is called on null.
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        include_tv_title = (TextView) findViewById(R.id.include_tv_title);
        include_tv_title.setText(string);
        include_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /* -------------------------*
     * ----------存储token-----------*
     * -------------------------*/
    protected void setPreferencesToken(String token) {
        Session.setString("token", token);
    }

    /* -------------------------*
     * ----------获取token-----------*
     * -------------------------*/
    public String getPreferencesToken() {
        return Session.getString("token");
    }


    /**
     * 左上角的监听(返回响应)
     */
    @Override
    public boolean onMenuItemSelected(int categoryCode, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Home is consumed and finishes the activity. Other items go to the default dispatch.
        return super.onMenuItemSelected(categoryCode, item);
    }




    /* -------------------------*
     * ----------请求数据加载框-----------*
     * -------------------------*/
    private Dialog progressDialog;

    /**
     * 打开加载框
     */
    public void showProgressDialog(Context context, String str) {
        if (progressDialog == null) {
            // Created once with the first context and text. Later calls reuse it without applying
            // new arguments.
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        // Null text creates the dialog but leaves it hidden.
        if (str != null)
            progressDialog.show();

    }


    /**
     * 关闭加载框
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * s判断是否登陆
     */
    public boolean isLogin() {
        // A missing flag reads as false, so a user with no saved session counts as logged out.
        boolean islogin = Session.getBoolean("islogin", false);
        if (!islogin) {
            return false;
        } else
            return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
