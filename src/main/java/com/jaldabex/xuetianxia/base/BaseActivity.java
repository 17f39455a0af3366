package com.jaldabex.xuetianxia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

/**
 * activity的基类: the title bar, the token, the loading dialog and the no-data tips, as
 * BaseFragmentActivity has them. While the screen is in front, a forced logout (the "offline"
 * event) opens the login screen with its notice.
 */
public abstract class BaseActivity extends SwipeBackFragmentActivity {

    /** Set at the end of onCreate. */
    protected Activity mActivity;
    public ImageView iv_refresh;

    /* 所有请求任务的结束标志 */
    protected static final int TASK_COMPLETED = 1;
    protected static final int TASK_FAILED = -1;
    protected static final int TASK_NONETWORK = -2;

    /** Assigned by the subclass before a TASK_* message is handled. */
    protected NoDataTipsWidget noDataTipsView;

    protected View statusBarView;

    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ArrayList slist = new ArrayList<>();
            switch (msg.what) {
                case TASK_NONETWORK:
                case TASK_FAILED:
                    noDataTipsView.doTipsView(msg, slist);
                    break;
                case TASK_COMPLETED:// 请求成功 隐藏no_message_prompt
                    noDataTipsView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private final OfflineSubscriber offlineSubscriber = new OfflineSubscriber(this);

    /**
     * 沉浸式状态栏
     */
    protected boolean isStatusBar() {
        return true;
    }

    /**
     * 状态兰渐变初始化
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            int resId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.bg_gradient);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                return false;
            }
        });

        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(offlineSubscriber);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(offlineSubscriber);
        super.onPause();
    }

    /** The account was logged out by force (the token was refused, or it logged in elsewhere). */
    protected void onOffline() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("offline", true);
        startActivity(intent);
    }

    /** Hears the "offline" event for the screen in front. */
    public static class OfflineSubscriber {
        private final BaseActivity activity;

        OfflineSubscriber(BaseActivity activity) {
            this.activity = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TTEvent event) {
            if ("offline".equals(event.getMessage())) {
                activity.onOffline();
            }
        }
    }

    /* -------------------------*
     * ----------标题头及返回-----------*
     * -------------------------*/
    protected ImageView include_iv_back;
    protected TextView include_tv_title;

    /**
     * Needs include_iv_back and include_tv_title in the layout, so call it after setContentView.
     */
    protected void setTitle(String string) {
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

    public String getPreferencesToken() {
        return Session.getString("token");
    }

    /**
     * 左上角的监听(返回响应)
     */
    @Override
    public boolean onMenuItemSelected(int categoryCode, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /* -------------------------*
     * ----------请求数据加载框-----------*
     * -------------------------*/
    private Dialog progressDialog;

    public void showProgressDialog(Context context, String str) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        if (str != null)
            progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * s判断是否登陆
     */
    public boolean isLogin() {
        return Session.getBoolean("islogin", false);
    }

    protected void sendHandlerYesOrNo(ArrayList resultscan) {
        if (resultscan == null || resultscan.isEmpty()) {
            handler.sendEmptyMessage(TASK_FAILED);
        } else {
            handler.sendEmptyMessage(TASK_COMPLETED);
        }
    }
}
