/*
 * Base activity that runs subclass setup in a fixed order in onCreate: layout, views, data, then
 * events. It also gives subclasses shared helpers: a title bar with left and right icon buttons, a
 * status-bar backdrop view, edge-to-edge window mode, one loading dialog and one CommonDialog kept
 * in fields, a token read from SharedPreferences, and hiding the soft keyboard on stray touches.
 * The title bar and status bar helpers both call setFullScreen first, so content draws under the
 * status bar, and then add the status bar height back as bar height or padding. onDestroy
 * dismisses and clears both dialogs.
 */
package com.jaldabex.xuetianxia.aaa.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.customeview.IconFont;
import com.jaldabex.xuetianxia.aaa.utils.DeviceUtils;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.CommonDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any init callback runs, so the dialog, preference and size helpers
     * below need onCreate to have started.
     */
    protected Context mContext;
    protected RelativeLayout topbar;
    private int statusBarResource = 0;
    protected View statusBarView;
    protected IconFont iconFontLeft,iconFontRight;
    protected TextView tv_title;
    private CommonDialog commonDialog;
    /**
     * Holds at most one loading dialog; null means none has been created since the last hide.
     */
    private Dialog progressDialog;
    private boolean isShowPermissionsSettingDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // setContentView must come before initView so that findViewById in subclasses finds the
        // inflated views.
        setContentView(initLayout());
        initView();
        initData();
        initEvent();
    }

    public abstract int initLayout();
    public abstract void initView();
    public abstract void initData();
    public abstract void initEvent();

    /**
     * 自定义手机顶栏内容
     * @param titleString 标题内容
     * @param leftResource 需要显示在左边的符号
     * @param rightResource 需要显示在右边的符号
     */
    protected void initTitelBar(String titleString, String leftResource, String rightResource, final TitleBarLeftClickListener leftlistener, final TitleBarRightClickListener rightListerner){
        // The layout must contain topbar, tv_title, iconFontLeft and iconFontRight, or
        // findViewById returns null and the calls below throw NullPointerException.
        setFullScreen();
        DeviceUtils.setStatusBarTextMode(this, true);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titleString);
        iconFontLeft = (IconFont) findViewById(R.id.iconFontLeft);
        iconFontLeft.setVisibility(View.VISIBLE);
        // The left icon is always shown; an empty leftResource keeps whatever glyph the layout
        // already set.
        if (!TextUtils.isEmpty(leftResource)) {
            iconFontLeft.setText(leftResource);
        }
        iconFontLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the left icon closes the activity, acting as a back button.
                if (leftlistener == null) {
                    finish();
                } else {
                    leftlistener.titleBarLeftClick();
                }
            }
        });
        iconFontRight = (IconFont) findViewById(R.id.iconFontRight);
        // The right icon is shown only for a non-empty rightResource; otherwise it is INVISIBLE,
        // which still keeps its space in the bar, unlike GONE.
        if (!TextUtils.isEmpty(rightResource)) {
            iconFontRight.setVisibility(View.VISIBLE);
            iconFontRight.setText(rightResource);
            iconFontRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A right icon shown without a listener calls T.s with a notice instead of
                    // doing anything.
                    if(rightListerner == null){
                        T.s("未实现右侧按钮点击事件回调！");
                    }else{
                        rightListerner.titleBarRightClick();
                    }
                }
            });
        }else{
            iconFontRight.setVisibility(View.INVISIBLE);
        }
        // setFullScreen lets the bar draw under the status bar, so its height is 50dp plus the
        // status bar height; if dip2px returns 150 and the status bar is 72px, the bar is 222px.
        int height = DeviceUtils.dip2px(mContext, 50.0f) + DeviceUtils.getStatusBarHeight(mContext);
        ViewGroup.LayoutParams lp = topbar.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        topbar.setLayoutParams(lp);
    }

    /**
     * 直接设置标题
     * @param titleString
     */
    protected void initTitelBar(String titleString) {
        // Empty strings keep the layout's glyphs; with null listeners the left icon finishes the
        // activity and the right icon is hidden.
        initTitelBar(titleString, "", "", null, null);
    }

    /**
     * 设置标题以及监听
     * @param titleString
     * @param leftClickListener
     */
    protected void initTitelBar(String titleString, final TitleBarLeftClickListener leftClickListener) {
        // The right icon stays hidden because rightResource is empty.
        initTitelBar(titleString, "", "", leftClickListener, null);
    }

    /**
     * 设置标题以及右侧符号
     * @param titleString
     * @param rightResource
     * @param rightClickListener
     */
    protected void initTitelBar(String titleString, String rightResource, TitleBarRightClickListener rightClickListener) {
        // The left icon falls back to finish() because no left listener is passed.
        initTitelBar(titleString, "", rightResource, null, rightClickListener);
    }

    /**
     * 在状态栏位置添加指定背景的视图
     * @param drawable
     */
    protected void initStatusBar(int drawable) {
        // Content must already draw under the status bar, so that the view added below can fill
        // that strip.
        setFullScreen();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,DeviceUtils.getStatusBarHeight(mContext));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                statusBarView.setBackground(mContext.getResources().getDrawable(drawable));
            }else{
                statusBarView.setBackgroundDrawable(mContext.getResources().getDrawable(drawable));
            }
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // The view goes straight onto the decor view, over the top of the content, so the
            // content is padded down by the same height next.
            decorView.addView(statusBarView, lp);

            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            // This replaces any padding the content root already had on all four sides.
            rootView.setPadding(0, DeviceUtils.getStatusBarHeight(mContext),0,0);

        }
    }

    /**
     * Title bar callbacks; passing null selects the default action described in initTitelBar.
     */
    public interface TitleBarLeftClickListener{
        void titleBarLeftClick();
    }
    public interface TitleBarRightClickListener{
        void titleBarRightClick();
    }

    public void setFullScreen(){
        // Lollipop and later get a transparent status bar colour; KitKat only gets the
        // translucent-status flag, since setStatusBarColor exists only from API 21; older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE
                // keeps the insets steady as system bars change.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                // setStatusBarColor only takes effect when the translucent flag is cleared and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 显示 等待框的对话框
     */
    public void showLoadingDialog(){
        // A dialog is created and shown only when none is held; a call while one exists does
        // nothing.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(mContext,"加载中...");
            // Because it cannot be cancelled, only hideLoadingDialog or onDestroy removes it.
            progressDialog.setCancelable(false);//不可取消
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
    /**
     * 隐藏 等待框的对话框
     */
    public void hideLoadingDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            // Clearing the field lets the next showLoadingDialog build a new dialog.
            progressDialog = null;
        }
    }


    public void showCommonDialog(Context context, Boolean canceledOnTouchOutsideAble,String title, CharSequence msg,String prositive,
                                 String negitive, CommonDialog.CommonDialogInterface commonDialogInterface){
        // An existing dialog is shown again as it was built, and the arguments of this call are
        // ignored until hideCommonDialog clears the field.
        if(commonDialog == null){
            commonDialog = new CommonDialog(context,canceledOnTouchOutsideAble,title,msg,prositive,negitive,commonDialogInterface);
            if(!commonDialog.isShowing()){
                commonDialog.showCommonDialog();
            }
        }else{
            commonDialog.showCommonDialog();
        }
    }
    public void hideCommonDialog(){
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        // Cleared even when not showing, so the next showCommonDialog builds a new dialog with new
        // arguments.
        commonDialog = null;
    }

    /**
     * Returns null when no dialog has been shown since the last hide or destroy.
     */
    public CommonDialog getCommonDialog(){
        return commonDialog;
    }


    public String getPreferencesToken(){
        // The token is read from the private preference file "jaldabex_1v1" under key "token"; a
        // missing key yields "".
        SharedPreferences pref = mContext.getSharedPreferences("jaldabex_1v1",Context.MODE_PRIVATE);
        return pref.getString("token","");
    }

    /**
     * 验证是否有token
     * @return
     */
    protected boolean isLogin() {
        // Logged in means a non-empty token; both a missing key and a stored empty string give
        // false.
        return TextUtils.isEmpty(getPreferencesToken()) ? false : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity gets touch events that no view consumed, so a tap on empty space hides the
        // keyboard before the default handling runs.
        closeKeyBoard();
        return super.onTouchEvent(event);
    }

    public void closeKeyBoard(){
        // closeSoftInput is given the focused view only when it has a window token; with no focus
        // this does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            View v = getCurrentFocus();
            DeviceUtils.closeSoftInput(this, v);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing dialogs before the activity is destroyed avoids leaking their windows.
        if(commonDialog != null){
            commonDialog.dismiss();
            commonDialog = null;
        }
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
