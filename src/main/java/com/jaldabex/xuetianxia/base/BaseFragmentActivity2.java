/*
 * Abstract base for swipe-back fragment activities. It gives a gradient status bar, a title bar
 * with a closing back icon, a single loading dialog, session token and login helpers, and a
 * no-data tips widget driven by result codes. An idle task queued in onCreate paints the status
 * bar once the queue is free, then again on every decor layout change, unless isStatusBar()
 * returns false. sendHandlerYesOrNo turns a result list into a code for handler, which shows or
 * hides noDataTipsView. Subclasses must assign noDataTipsView before that happens.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.xlistview.XListView;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

/**
 * activity的基类
 */
public abstract class BaseFragmentActivity2 extends SwipeBackFragmentActivity {

    /**
     * Assigned in onCreate. initEmptyView uses it as the inflation context.
     */
    protected Activity mActivity;
    //---------空数据处理相关-------
    public View emptyView;
    public ImageView iv_refresh;

    /* 所有请求任务的结束标志 */
    protected static final int TASK_COMPLETED = 1;
    /**
     * Both failure codes reach doTipsView with the full message, so the widget receives the what
     * value.
     */
    protected static final int TASK_FAILED = -1;
    protected static final int TASK_NONETWORK = -2;

    /**
     * Must be set by the subclass before any task code is handled, because each handler case calls
     * it.
     */
    protected NoDataTipsWidget noDataTipsView;

    /**
     * Holds the status-bar background view after the first successful lookup, so later repaints
     * skip the search.
     */
    private View statusBarView;

    /**
     * Handles messages on the Looper current at construction. Codes other than the three task
     * codes fall through. Failure cases pass a new empty list each time.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ArrayList slist = new ArrayList<>();
            switch (msg.what) {
                case TASK_NONETWORK:
                    noDataTipsView.doTipsView(msg, slist);
                    break;
                case TASK_FAILED:
                    noDataTipsView.doTipsView(msg, slist);
                    break;
                case TASK_COMPLETED:// 请求成功 隐藏no_message_prompt
                    noDataTipsView.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Checked once, when the queue first idles after onCreate, so the window's decor
                // views have had time to be built.
                if (isStatusBar()) {
                    initStatusBar();
                    // This listener stays for the activity's lifetime and repaints after every
                    // relayout. It also retries the lookup if the view was not found earlier.
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                // Returning false unregisters the idle handler, so this setup runs a single time.
                return false;
            }
        });

        mActivity = this;
    }

    /**
     * 初始化空示图
     */
    protected void initEmptyView(XListView xlv_message) {
        // Later calls are no-ops, so only the first list passed gets this empty view.
        if (emptyView == null) {
            emptyView = (LayoutInflater.from(mActivity)).inflate(R.layout.layout_empty_list, null);
            iv_refresh = (ImageView) emptyView.findViewById(R.id.iv_refresh);
            emptyView.setTag("emptyView");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            emptyView.setPadding(10, 10, 0, 0);
            // A list without a parent still gets the empty view set, but the view is not added to
            // any layout.
            ViewGroup vg = ((ViewGroup) xlv_message.getParent());
            if (vg != null) {
                vg.addView(emptyView);
            }
            xlv_message.setEmptyView(emptyView);
        }

    }

    /**
     * 沉浸式状态栏
     */
    protected boolean isStatusBar() {
        // Subclasses return false to keep the default status bar. The value is read only when the
        // idle task runs.
        return true;
    }

    /**
     * 状态兰渐变初始化
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            // Resolves the platform's status-bar background id by name. If the view is missing,
            // the field stays null for a later retry.
            int resId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.bg_gradient);
        }
    }


    /* -------------------------*
     * ----------标题头及返回-----------*
     * -------------------------*/
    protected ImageView include_iv_back;
    protected TextView include_tv_title;

    protected void setTitle(String string) {
        // The title layout's views must already be in the content view, or include_tv_title is
        // null when setText runs.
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
        // Items other than home go to the default dispatch.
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
            // Only the first call creates the dialog. Later context and text arguments are not
            // applied to it.
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        // Passing null text creates the dialog without showing it.
        if (str != null)
            progressDialog.show();

    }


    /**
     * 关闭加载框
     */
    public void hideProgressDialog() {
        // The dialog is dismissed but kept, and a later show reuses it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 短Toast
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取SD卡路径, 未挂载时返回null
     */
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

    /**
     * s判断是否登陆
     */
    public boolean isLogin() {
        // The flag is false when nothing was saved, so a user with no stored session is treated as
        // logged out.
        boolean islogin = Session.getBoolean("islogin", false);
        if (!islogin) {
            return false;
        } else
            return true;
    }

    public void netFailure() {
        T.s(getResources().getString(R.string.onFailure));
        hideProgressDialog();
        finish();
    }

    protected void sendHandlerYesOrNo(ArrayList resultscan) {
        // Only a non-null, non-empty list posts TASK_COMPLETED. The message is queued, so the tips
        // view updates after this call returns.
        if (resultscan == null) {
            handler.sendEmptyMessage(TASK_FAILED);
        } else {
            if (resultscan.isEmpty()) {
                handler.sendEmptyMessage(TASK_FAILED);
            } else {
                handler.sendEmptyMessage(TASK_COMPLETED);
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();


    }

}
