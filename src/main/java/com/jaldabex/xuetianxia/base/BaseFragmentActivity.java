/*
 * Abstract base for swipe-back fragment activities. It tints the system status bar, wires a title
 * bar whose back icon closes the screen, and keeps one reusable loading dialog. It also reads and
 * writes the session token and login flag, and shows or hides a no-data tips widget from request
 * results. onCreate queues an idle task that, when isStatusBar() is true, paints the status bar
 * and repaints it after each layout change of the window's decor view. Request results flow from
 * sendHandlerYesOrNo to handler as posted codes, and handler needs noDataTipsView to be set by the
 * subclass first.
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
public abstract class BaseFragmentActivity extends SwipeBackFragmentActivity {

    /**
     * Set to this in onCreate, and initEmptyView inflates from it, so initEmptyView must not run
     * before onCreate.
     */
    protected Activity mActivity;
    //---------空数据处理相关-------
    public View emptyView;
    public ImageView iv_refresh;

    /* 所有请求任务的结束标志 */
    protected static final int TASK_COMPLETED = 1;
    /**
     * For both failure codes, handler passes the whole message, including its what code, to
     * doTipsView.
     */
    protected static final int TASK_FAILED = -1;
    protected static final int TASK_NONETWORK = -2;

    /**
     * Nothing in this class assigns it. A subclass must set it before handler gets any task code,
     * because every case dereferences it.
     */
    protected NoDataTipsWidget noDataTipsView;

    /**
     * Caches the platform status-bar background view. It is looked up once and reused on every
     * repaint.
     */
    protected View statusBarView;

    /**
     * Bound to the Looper that is current when the activity is constructed, normally the main
     * thread. Unknown codes are ignored. Each failure call gets a fresh empty list rather than any
     * result data.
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


    /**
     * 沉浸式状态栏
     */
    protected boolean isStatusBar() {
        // Override to return false to skip the tint. It is read once, when the idle task runs.
        return true;
    }

    /**
     * 状态兰渐变初始化
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            // Finds the platform's own status-bar background by its id name. If the view is not
            // found, the field stays null and the next call tries again.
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
                // Runs when the queue first has nothing pending, after onCreate has returned. This
                // gives the window time to build its decor views before the lookup.
                if (isStatusBar()) {
                    initStatusBar();
                    // Added once and kept for the activity's life. Each decor relayout repaints
                    // the status bar and retries a lookup that failed.
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                // Returning false removes this idle handler after one run, so the layout listener
                // is added only once.
                return false;
            }
        });

        mActivity = this;
    }

    /**
     * 初始化空示图
     */
    protected void initEmptyView(XListView xlv_message) {
        // Only the first call builds and attaches the view. Later calls do nothing, even when they
        // pass another list.
        if (emptyView == null) {
            emptyView = (LayoutInflater.from(mActivity)).inflate(R.layout.layout_empty_list, null);
            iv_refresh = (ImageView) emptyView.findViewById(R.id.iv_refresh);
            emptyView.setTag("emptyView");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            emptyView.setPadding(10, 10, 0, 0);
            // If the list has no parent yet, the view is still set as its empty view but is not
            // placed in any layout.
            ViewGroup vg = ((ViewGroup) xlv_message.getParent());
            if (vg != null) {
                vg.addView(emptyView);
            }
            xlv_message.setEmptyView(emptyView);
        }

    }


    /* -------------------------*
     * ----------标题头及返回-----------*
     * -------------------------*/
    protected ImageView include_iv_back;
    protected TextView include_tv_title;

    protected void setTitle(String string) {
        // Both ids are looked up in the current content view. setContentView with the title layout
        // must run first, or setText is called on null.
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
        // Other items go on to the default handling.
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
        // Built once with the first context and text. Later calls reuse it and pass it neither the
        // new context nor the new text.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        // A null text builds the dialog but does not show it.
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
        // A missing flag defaults to false, so a user with no saved session counts as logged out.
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
        // Null and empty lists both post TASK_FAILED. Only a list with at least one element posts
        // TASK_COMPLETED. The message is posted, so the tips view changes on a later looper pass,
        // not inside this call.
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
