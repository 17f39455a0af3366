/*
 * Base for plain activities. It tints the status bar and binds a title bar whose back icon closes
 * the screen. It builds an empty-state view for a RecyclerView and keeps one loading dialog. It
 * also maps request results to a no-data tips widget and turns an ApplicationContext into a
 * URL-encoded string and back. An idle task queued in onCreate paints the status bar once the
 * queue is free and again on each decor layout change, unless isStatusBar() returns false.
 * sendHandlerYesOrNo posts codes that handler applies to noDataTipsView, which a subclass must
 * assign first.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldabex.xuetianxia.ApplicationContext;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * activity的基类
 */
public class BaseNoSwipeActivity extends Activity {

    /**
     * Set to this in onCreate. Both empty-view builders inflate from it, so neither may run
     * earlier.
     */
    public Activity mActivity;

    /**
     * Nothing here assigns it, so it is null until a subclass does.
     */
    protected LayoutInflater layoutInflater;

    //---------空数据处理相关-------
    private View emptyView;
    /**
     * Points into whichever empty view was built last, by initEmptyView or getEmptyView.
     */
    public ImageView iv_refresh;

    /* 所有请求任务的结束标志 */
    protected static final int TASK_COMPLETED = 1;
    /**
     * For both failure codes, handler gives doTipsView the full message, what code included.
     */
    protected static final int TASK_FAILED = -1;
    protected static final int TASK_NONETWORK = -2;

    /**
     * Subclasses must set this before any task code arrives, because every handler case
     * dereferences it.
     */
    protected NoDataTipsWidget noDataTipsView;
    protected View statusBarView;

    /**
     * Runs on the Looper current at construction. Unlisted codes are ignored, and each failure
     * case passes a fresh empty list.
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
        return true;
    }

    /**
     * 状态兰渐变初始化
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            // Looks up the platform status-bar background by id name. If it is absent, the field
            // stays null and the next call retries.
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
                // Runs after onCreate, once the queue first idles, so the window has had time to
                // build the view being searched for.
                if (isStatusBar()) {
                    initStatusBar();
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                // Returning false drops the idle handler after one run, so the layout listener is
                // registered once.
                return false;
            }
        });

        mActivity = this;
    }

    /**
     * 初始化空示图
     */
    protected void initEmptyView(RecyclerView rv_message) {
        // RecyclerView has no built-in empty view. The view is only added, hidden, beside the
        // list, and callers must change its visibility themselves. Only the first call builds it.
        if (emptyView == null) {
            emptyView = (LayoutInflater.from(mActivity)).inflate(R.layout.layout_empty_list, null);
            iv_refresh = (ImageView) emptyView.findViewById(R.id.iv_refresh);
            emptyView.setTag("emptyView");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            emptyView.setPadding(10, 10, 0, 0);
            // If the list has no parent yet, the view is built but placed in no layout.
            ViewGroup vg = ((ViewGroup) rv_message.getParent());
            if (vg != null) {
                vg.addView(emptyView);
            }
        }

    }

    public View getEmptyView() {
        // Inflates a new view on every call and overwrites emptyView and iv_refresh. After this,
        // initEmptyView's guard skips building. Unlike initEmptyView, the view is left visible and
        // has no parent.
        emptyView = (LayoutInflater.from(mActivity)).inflate(R.layout.layout_empty_list, null);
        iv_refresh = (ImageView) emptyView.findViewById(R.id.iv_refresh);
        emptyView.setTag("emptyView");
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setPadding(10, 10, 0, 0);
        return emptyView;
    }

    /* -------------------------*
     * ----------标题头及返回-----------*
     * -------------------------*/
    protected ImageView include_iv_back;
    protected TTfTextView include_tv_title;

    protected void setTitle(String string) {
        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        // The title view must be a TTfTextView in the layout, or the cast fails. If setContentView
        // has not run, the lookup returns null.
        include_tv_title = (TTfTextView) findViewById(R.id.include_tv_title);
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
        // Home finishes the activity. Other items go to the default dispatch.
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
        // Created from the first context and text only. Later calls reuse it without those
        // arguments.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        // Null text creates the dialog but does not show it.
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

    private String serialize(ApplicationContext appContext) throws IOException {
        // Java-serializes the object into memory, so ApplicationContext must be Serializable or
        // writeObject throws.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(appContext);
        // ISO-8859-1 maps each byte to one char and back, so the bytes survive as text. URL
        // encoding then turns that text into an escaped string.
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();
        AppLog.d("serial", "serialize str =" + serStr);
        return serStr;

    }
    /*
    将serialize生成的字符串反序列化
    */
    private ApplicationContext deSerialization(String serialized) throws IOException,
            ClassNotFoundException {
        //URL解码
        String decoded = URLDecoder.decode(serialized, "UTF-8");
        // Reverses serialize: the URL-decoded text goes back to bytes through the same ISO-8859-1
        // mapping.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                decoded.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // If the stream holds another type, this cast throws ClassCastException. Streams that are
        // not in the serialization format fail in the ObjectInputStream constructor or in
        // readObject.
        ApplicationContext appContext = (ApplicationContext) objectInputStream.readObject();

        objectInputStream.close();
        byteArrayInputStream.close();
        return appContext;

    }

    protected void sendHandlerYesOrNo(ArrayList resultscan) {
        // A null or empty list posts TASK_FAILED, and any element posts TASK_COMPLETED. The
        // message is queued, so the view changes after this returns.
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
