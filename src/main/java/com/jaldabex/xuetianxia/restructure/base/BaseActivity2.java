/*
 * Base for activities built in four abstract steps from onCreate: initLayout supplies the content
 * view, then initView, initData and initEvent run in that order. It also paints the platform
 * status bar background with a gradient when the message queue first goes idle, and again after
 * each layout change of the window decor. It reads the token and login state from Session and
 * keeps one shared loading dialog. It runs a login round trip whose OK result goes to a
 * LoginResultInterface that the subclass sets.
 */
package com.jaldabex.xuetianxia.restructure.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.restructure.utils.Constant;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

public abstract class BaseActivity2 extends AppCompatActivity {

    /**
     * Built on the first showLoadingDialog call and reused afterwards, so later messages do not
     * change it.
     */
    private Dialog progressDialog;
    /**
     * Null until the first showLoadingDialog call; hideLoadingDialog does nothing while it is
     * null.
     */
    private Context context;
    protected View statusBarView;
    protected IconFontTextView iconFontLeft;
    protected IconFontTextView iconFontRight;
    protected TextView tv_title;
    //是否在子类页面需要登录的方法
    protected LoginResultInterface loginResultInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //空闲时设置状态栏背景，并在布局变化时重新设置
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initStatusBar();
                View decorView = getWindow().getDecorView();
                // Each relayout of the decor view applies the gradient again.
                decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        initStatusBar();
                    }
                });

                // Returning false removes this idle handler after one run, so later repaints come
                // only from the layout listener.
                return false;
            }
        });

        // Order matters: the layout must be set before initView looks up views, and initData and
        // initEvent come after initView.
        setContentView(initLayout());
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up the platform status bar background view by its android id name and caches it. If
     * the window has no such view, nothing is painted and the lookup repeats on the next call.
     */
    private void initStatusBar() {

        if (statusBarView == null) {
            int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(identifier);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.bg_gradient);
        }
    }

    // 获取当前用户的token
    public String getPreferencesToken() {
        return Session.getString("token");
    }

    // 判断当前用户是否已经登录
    public boolean isLogin() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(getPreferencesToken());
    }


    //在登录接口回调中返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录请求码
        if (Constant.LOGIN_REQUEST_CODE == requestCode) {
            // Only RESULT_OK with the login request code reaches the callback that the subclass
            // registered through setLoginResultInterface; a cancel is only logged.
            if (resultCode == Activity.RESULT_OK) {
                AppLog.i("登录状态发生改变 重新获取课程关系");
                loginResultInterface.changStatusToLogined();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 处理取消的逻辑
                AppLog.i("点击系统返回键返回");
            }
        }
    }

    /**
     * 跳转到登陆Activity页面
     */
    protected void startLoginForResult() {
        Intent login_intent = new Intent(this, LoginActivity.class);
        login_intent.putExtra("check_login", true);
        // Uses Constant.LOGIN_REQUEST_CODE so that onActivityResult can recognise the login
        // result.
        startActivityForResult(login_intent, Constant.LOGIN_REQUEST_CODE);
    }

    //创建一个Login接口
    public interface LoginResultInterface {
        void changStatusToLogined();
    }

    protected void setLoginResultInterface(LoginResultInterface loginResultInterface) {
        this.loginResultInterface = loginResultInterface;
    }

    // 开启等待dialog
    public void showLoadingDialog(Context context, String msg) {
        this.context = context;
        // The message is used only when the dialog is first built.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, msg);
        }
        // Repeated calls while the dialog is up do nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // 开启等待dialog
    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, "");
    }

	// 关闭等待dialog
    public void hideLoadingDialog() {
        // Does nothing unless a show call came first and the dialog is still showing.
        if (context != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
        }
    }


    /**
     * 加载404tips页面
     */
    protected void start404activity(){
        Intent intent = new Intent(BaseActivity2.this, Response404Activity.class);
        startActivity(intent);
    }


    /**
     * 初始化布局文件
     * @return
     */
    public abstract int initLayout();

    /**
     * 初始化View控件
     */
    public abstract void initView();

    /**
     * 初始化填充控件数据
     */
    public abstract void initData();

    /**
     * 初始化控件监听事件
     */
    public abstract void initEvent();


}
