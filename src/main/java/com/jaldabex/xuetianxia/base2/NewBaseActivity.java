/*
 * Provides a base Activity that wraps each subclass screen in a shared layout with a title bar, an
 * error-state overlay and a gradient status bar. onCreate installs base_layout and binds the
 * shared views. It then inflates the subclass layout from setLayout into the root and calls
 * initView, initData and initEvent in that order, so subclasses can rely on the base views being
 * bound before their own setup. A connectivity receiver registered in onCreate and unregistered in
 * onDestroy switches the page to the error state when the network drops.
 * isNetWorkedAndChangeStatus runs the same check on demand and can also restore the normal state.
 */
package com.jaldabex.xuetianxia.base2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;

/**
 * 重构的baseActivity
 * 添加公共标题栏
 * 页面状态显示
 */
public abstract class NewBaseActivity extends Activity {

    /**
     * NORMAL hides the state overlay; ERROR shows it together with the error panel and retry
     * button.
     */
    public enum PageState {NORMAL, ERROR}

    protected LinearLayout activity_base_root;
    protected View activity_base_title_bar;
    protected ImageView include_iv_back;
    protected TextView include_tv_title;
    protected TextView tv_right;
    private View activity_base_state_layout;
    private LinearLayout ll_layout_error;
    private TextView tv_error_retry;
    protected View statusBarView;
    private NetChangeReceiver netChangeReceiver;
    /**
     * Read when the retry button is tapped, so it has to be set, usually through
     * setReloadInterface, before that button is used.
     */
    public ReloadInterface reloadInterface;//刷新数据回调接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super so the base layout becomes the window content; subclass layouts are added
        // into activity_base_root instead of replacing it.
        super.setContentView(R.layout.base_layout);
        // The idle handler runs once the main queue has no pending messages, after the first
        // layout pass, so the status bar view can be found; returning false removes the handler
        // after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initStatusBar();
                // Reapplies the gradient on every layout change of the decor view, not just once.
                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        initStatusBar();
                    }


                });
                return false;
            }
        });
        // Paired with unregisterReceiver in onDestroy, so there is one registration per activity
        // instance.
        registerNetworReceiver();

        activity_base_root = (LinearLayout) findViewById(R.id.activity_base_root);
        activity_base_title_bar = findViewById(R.id.activity_base_title_bar);
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        include_tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        activity_base_state_layout = findViewById(R.id.activity_base_state_layout);
        ll_layout_error = (LinearLayout) findViewById(R.id.ll_layout_error);
        tv_error_retry = (TextView) findViewById(R.id.tv_error_retry);


        // Must follow the view lookups because it adds into activity_base_root, and must precede
        // initView so subclass findViewById calls see the inflated layout.
        setCoustomContentView();

        initView();
        initData();
        initEvent();
    }

    /**
     * Returns the layout resource id that setCoustomContentView inflates into the base root.
     */
    protected abstract int setLayout();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initEvent();

    /**
     * Inflates with a null parent, so the size comes from lp (match_parent in both directions)
     * rather than the XML root; if activity_base_root was not found the view is silently not
     * added.
     */
    public void setCoustomContentView() {
        int layoutResID = setLayout();
        View view = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (activity_base_root != null)
            activity_base_root.addView(view, lp);
    }

    /**
     * Looks up the platform status bar background view by its "android" resource id and caches it
     * in statusBarView; if the lookup finds nothing, it does nothing and tries again on the next
     * call.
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

    /**
     * 初始化标题栏
     *
     * @param istitleBarShow  是否显示toolbar
     * @param titleText       设置标题内容
     * @param isShowRightIcon 是否有右侧图标
     * @param rightIconRes    右侧图标
     */
    public void initTitleBar(boolean istitleBarShow, String titleText, boolean isShowRightIcon, int rightIconRes) {
        // When the bar is hidden, the title, right text and back listener are all left untouched.
        if (istitleBarShow) {
            include_tv_title.setText(titleText);

            if (isShowRightIcon) {
                // setText(int) treats rightIconRes as a string resource id, so it has to name a
                // string, not a drawable.
                tv_right.setText(rightIconRes);
            } else {
                tv_right.setVisibility(View.GONE);
            }
            // Tapping back finishes this activity; NoDoubleClickListener passes the tap on through
            // onNoDoubleClick.
            include_iv_back.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    finish();
                }
            });
            activity_base_title_bar.setVisibility(View.VISIBLE);
        } else {
            activity_base_title_bar.setVisibility(View.GONE);
        }
    }

    private void registerNetworReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netChangeReceiver = new NetChangeReceiver();
        registerReceiver(netChangeReceiver, intentFilter);
    }

    public void setReloadInterface(ReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;
    }

    /**
     * Each case acts only on a specific current visibility (NORMAL only if VISIBLE, ERROR only if
     * GONE), so repeated ERROR calls do not reattach the listener, and an INVISIBLE overlay is
     * left unchanged by both.
     */
    public void changePageState(PageState pageState) {
        switch (pageState) {
            case NORMAL:
                if (activity_base_state_layout.getVisibility() == View.VISIBLE) {
                    activity_base_state_layout.setVisibility(View.GONE);
                }

                break;
            case ERROR:

                if (activity_base_state_layout.getVisibility() == View.GONE) {
                    activity_base_state_layout.setVisibility(View.VISIBLE);
                    ll_layout_error.setVisibility(View.VISIBLE);
                    tv_error_retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The interface is read at click time, so a later setReloadInterface
                            // call takes effect without re-showing the overlay.
                            reloadInterface.reloadClickListener();
                        }
                    });
                }
                break;


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerNetworReceiver in onCreate; each create and destroy pair registers and
        // unregisters exactly once.
        unregisterReceiver(netChangeReceiver);
    }

    /**
     * 判断网络并改变页面状态
     */
    protected boolean isNetWorkedAndChangeStatus() {
        // Counts as connected only when an active network exists and reports isAvailable; no
        // active network counts as disconnected, and the page state is updated in both branches.
        ConnectivityManager cm = (ConnectivityManager)
                getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // 网络处于连接状态
            AppLog.i("网络已连接2");
            changePageState(PageState.NORMAL);
            return true;
        } else {
            // 断开

            AppLog.i("网络断开");
            changePageState(PageState.ERROR);
            return false;
        }
    }

    /**
     * 获取token
     */
    public String getPreferencesToken() {
        // Returns whatever Session stores under "token".
        return Session.getString("token");
    }

    /**
     * 点击重新加载回调接口
     */
    public interface ReloadInterface {
        void reloadClickListener();
    }

    /**
     * Inner, non-static class so onReceive can call changePageState on the owning activity.
     */
    public class NetChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {


            /**
             * 判断网络状态
             */
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only loss of network is handled here; regaining it leaves the page as it is, and
            // isNetWorkedAndChangeStatus is the path that sets NORMAL.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                // 断开
                T.s("网络断开");
                changePageState(PageState.ERROR);
            }


        }

    }


}
