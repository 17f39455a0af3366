package com.jaldabex.xuetianxia.ui.main.control;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.jaeger.library.StatusBarUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentMainActivity;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.callback.NetworkReceiver;
import com.jaldabex.xuetianxia.newAd.v.DialogBannerActivity;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.publish.view.AlbumActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.UpdateUtil;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.customview.UpdateDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentMainActivity {
    private boolean isNeedShowAdagain = false;
    private int currentItem = 0;  //当前界面
    private ViewPager mainViewPager;
    private LinearLayout mLl_main;
    private FragmentStatePagerAdapter adapter;
    private RadioButton homeRadioButton;
    private RadioButton courseRadioButton;
    private RadioButton meRadioButton;
    private RadioButton schoolRadioButton;
    private View statusBarView;
    private MeTab mMetab;
    private UpdateDialog updateDialog;
    private FindTab schoolTab;
    private long exitTime = 0;
    private String HISTORY = "SEARCH_HISTORY_COURSE";
    private ImageView iv_create;
    private FrameLayout fl_bottom;

    private ArrayList<AdvertiseBean> mIconList = new ArrayList<>();
    private NetworkReceiver mNetworkReceiver;
    private SharedPreferences search_history_preferences;
    private TTfTextView tvMessageNum;
    private long millisUntilFinished = 4999;
    private EMConnectionListener mConnectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        currentItem = getIntent().getIntExtra("currentItem", 0);
        AppLog.i("currentItem= " + currentItem);

        initView();
        initViewPager();
        mainViewPager.setCurrentItem(currentItem, false);
        buttonClick();
        initWebSocket();
        initEaseChatListener();
        initNetReceiver();
        checkHasNewVersion();
    }

    private void initView() {
        fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
        mLl_main = (LinearLayout) findViewById(R.id.ll_main);
        homeRadioButton = (RadioButton) findViewById(R.id.homeRadioButton);
        courseRadioButton = (RadioButton) findViewById(R.id.courseRadioButton);
        iv_create = (ImageView) findViewById(R.id.iv_create);
        schoolRadioButton = (RadioButton) findViewById(R.id.schoolRadioButton);
        meRadioButton = (RadioButton) findViewById(R.id.meRadioButton);
        tvMessageNum = (TTfTextView) findViewById(R.id.tv_message_num);

        //小红点
        Boolean islogin = Session.getBoolean("islogin", false);
        // On start the badge is filled only for a logged-in user. Otherwise it keeps its layout
        // state.
        if (islogin) {
            tvMessageNum.setText(Integer.toString(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0)));
            tvMessageNum.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) == 0 ? View.GONE : View.VISIBLE);  //小红点消息隐藏
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.i("mainViewPager.getCurrentItem() = " + mainViewPager.getCurrentItem());
    }

    private void initViewPager() {

        final RadioButton[] tittles = new RadioButton[]{homeRadioButton, courseRadioButton, schoolRadioButton, meRadioButton};
        // The limit equals the page count (4), so every tab's fragment stays alive when it is off
        // screen.
        mainViewPager.setOffscreenPageLimit(tittles.length);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                switch (pos) {
                    case 0:
                        // Page order here must match the tittles array and the indices passed to
                        // setCurrentItem elsewhere: 0 home, 1 course, 2 find, 3 me.
                        return HomeTab.newInstance(0, false);
                    case 1:
                        return CourseTab.newInstance(1, true);
                    case 2:
                        return FindTab.newInstance(2, true);
                    case 3:
                        return mMetab = MeTab.newInstance(3, true);
                }
                return null;
            }

            @Override
            public int getCount() {
                return tittles.length;
            }
        };
        mainViewPager.setAdapter(adapter);

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom radio buttons in step when the user swipes rather than taps.
                tittles[position].setChecked(true);
                //关闭视频
                Jzvd.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void buttonClick() {

        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        homeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation(homeRadioButton);
                mainViewPager.setCurrentItem(0, false);
                // The advertisement is requested again on a home tap only while this flag is set.
                // Clearing it keeps it to one request per flag set.
                if (isNeedShowAdagain) {
                    //判断是否之前解析完成广告了
                    getDialogAd();
                    isNeedShowAdagain = false;
                }
            }
        });

        courseRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation(courseRadioButton);
                mainViewPager.setCurrentItem(1, false);
            }
        });

        schoolRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation(schoolRadioButton);
                mainViewPager.setCurrentItem(2, false);

            }
        });

        meRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation(meRadioButton);
                mainViewPager.setCurrentItem(3, false);
                // The field can be null, so every call on it is guarded.
                if (mMetab != null) {
                    mMetab.initStudentOrTeacherStyle();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so the default finish never runs. Whether
        // to leave is decided in exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two back presses within 2000 ms close the screen. For example, presses at t and t+1500
        // finish it, while t+2500 only shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            T.s("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            MainActivity.this.finish();
            // These first-visit flags are cleared only on this deliberate double-back exit.
            SessionSms.setBoolean("is_first_livetab", false);
            SessionSms.setBoolean("is_first_metab", false);

        }
    }

    /**
     * 修改snackbar字体颜色
     *
     * @param snackbar
     * @param color
     */
    public static void setSnackbarMessageTextColor(Snackbar snackbar, @ColorInt int color) {
        View view = snackbar.getView();
        // Looks up the message text view by the snackbar_text id inside the snackbar's own view.
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
    }

    /**
     * Runs on the main thread because it updates views. It is only delivered while registered,
     * between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        //小红点
        if ("msg_num".equals(event.getMessage())) {
            // The badge shows the sum of both counters and is hidden when the sum is 0. Unlike
            // initView, this runs regardless of login state.
            tvMessageNum.setText(Integer.toString(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0)));
            tvMessageNum.setVisibility(Session.getInt("msg_num", 0) + Session.getInt("pri_num", 0) == 0 ? View.GONE : View.VISIBLE);  //小红点消息隐藏
            if (mMetab != null) {
                mMetab.messageShow();//刷新消息
            }
        }
    }


    private void initWebSocket() {
    }

    private void initEaseChatListener() {
        mConnectionListener = new MyConnectionListener();
        EMClient.getInstance().addConnectionListener(mConnectionListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only request code 1 with a true "result" extra switches to the me tab. Missing data
            // or a false result leaves the current page.
            if (requestCode == 1 && data.getBooleanExtra("result", false)) {
                mainViewPager.setCurrentItem(3, false);
                if (mMetab != null) {
                    mMetab.initStudentOrTeacherStyle();
                }
            }
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    private void initNetReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        // The EventBus and network receiver registrations made in onCreate are released here.
        // unregisterReceiver would throw if the receiver had not been registered.
        super.onDestroy();
        T.cancle();
        WebSocket.isJoinRoomSuccess = false;
        SessionSms.setBoolean("isTest", false);

        EventBus.getDefault().unregister(this);

        WebSocket.isJoinRoomSuccess = false;

        unregisterReceiver(mNetworkReceiver);
        EMClient.getInstance().removeConnectionListener(mConnectionListener);


    }

    /**
     * A fade from 20% to full opacity runs alongside a 0→180→0 degree flip about the Y axis, both
     * over 500 ms.
     */
    public void animation(View v) {
        AlphaAnimation alphaAni = new AlphaAnimation(0.2f, 1.0f);
        alphaAni.setDuration(500);
        alphaAni.setRepeatCount(0);
        alphaAni.setRepeatMode(Animation.RESTART);
        v.startAnimation(alphaAni);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "rotationY", 0.0F, 180.0F, 0.0F);
        animator1.setDuration(500);
        animator1.start();
    }

    private int mDuration = 700;

    /**
     * 检查版本号是否有更新
     */
    private void checkHasNewVersion() {
        UpdateUtil.update(MainActivity.this, new UpdateUtil.CheckVersionListener() {
            @Override
            public void checkVersionSuccess(int serverVersionCode, final int microVersionCode, int currentVersionCode, String appVersionName, int fileSize, final String downLoadUrl, String updateContent) {
                // Versions match, so there is no update dialog and the advertisement request runs
                // straight away.
                if (currentVersionCode == serverVersionCode) {
                    AppLog.i("走着1");
                    getDialogAd();
                    return;
                }

                // The dialog is shown only when the server build is newer and the minimum required
                // build does not exceed it. For example, current 10 and server 12 with minimum 11
                // forces the update, while minimum 9 lets the user skip it.
                if (serverVersionCode > currentVersionCode && microVersionCode <= serverVersionCode) {
                    updateDialog = new UpdateDialog(MainActivity.this, appVersionName, fileSize, updateContent);
                    // The installed build is below the minimum, so the update is mandatory. The
                    // negative button closes the activity instead of dismissing, and tapping
                    // outside cannot cancel.
                    if (microVersionCode > currentVersionCode) {
                        updateDialog.setCanceledOnTouchOutsideAble(false);
                        updateDialog.setNegitiveButton("立即退出");
                        updateDialog.setPositiveButton("立即升级");
                        updateDialog.setDownloadUrl(downLoadUrl);
                        updateDialog.setUpdateDialogInterface(new UpdateDialog.UpdateDialogInterface() {
                            @Override
                            public void OnIgnoreClick() {
                                finish();
                            }

                            @Override
                            public void OnUpdateClick() {

                                // An empty download URL would leave nothing to fetch, so the user
                                // gets a message and the dialog stays open.
                                if (TextUtils.isEmpty(downLoadUrl)) {
                                    T.s("非法下载链接，请联系客服");
                                    return;
                                }
                                updateDialog.startDownLoad();
                            }

                        });
                    } else {
                        // Reached only when the minimum is at or below the installed build, so the
                        // user may skip. Skipping falls through to the advertisement dialog, as
                        // the other non-update paths do.
                        if (serverVersionCode > currentVersionCode && microVersionCode <= currentVersionCode) {
                            updateDialog.setCanceledOnTouchOutsideAble(false);
                            updateDialog.setNegitiveButton("暂不升级");
                            updateDialog.setPositiveButton("立即升级");
                            updateDialog.setDownloadUrl(downLoadUrl);
                            updateDialog.setUpdateDialogInterface(new UpdateDialog.UpdateDialogInterface() {
                                @Override
                                public void OnIgnoreClick() {
                                    AppLog.i("走着2-1");
                                    getDialogAd();
                                }

                                @Override
                                public void OnUpdateClick() {

                                    if (TextUtils.isEmpty(downLoadUrl)) {

                                        T.s("非法下载链接，请联系客服");
                                        return;
                                    }
                                    AppLog.i("走着2-2");
                                    updateDialog.startDownLoad();
                                }

                            });
                        }
                    }
                    updateDialog.showUpdateDiaglog();
                } else {
                    getDialogAd();
                }

            }

            @Override
            public void checkVersionFail() {
                AppLog.i("走着3");
                getDialogAd();
            }
        });

    }

    private void getDialogAd() {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "43");
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(Config.URL_SERVER + "/advertise")
                .params(params);

        // The Authorization header is added only when a token is stored, so an anonymous user
        // still gets the request.
        if (!TextUtils.isEmpty(getPreferencesToken())) {
            getBuilder.addHeader("Authorization", "bearer " + getPreferencesToken());
        }

        getBuilder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                AppLog.largeLog("response-->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int statusCode = jsonObject.optInt("code");
                    // Only code 1 is treated as success. Other codes, network failures and JSON
                    // errors all end without showing anything.
                    if (1 == statusCode) {
                        String result = jsonObject.getString("result");
                        TypeToken<ArrayList<AdvertiseBean>> typeToken = new TypeToken<ArrayList<AdvertiseBean>>() {
                        };
                        ArrayList<AdvertiseBean> bList = (ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result, typeToken.getType());
                        AppLog.i("bList.size  = " + bList.size());
                        // An empty list opens no dialog.
                        if (bList.size() == 0) {
                            return;
                        }
                        Intent intent = new Intent();
                        // The list goes through the Serializable extra, so its elements must
                        // serialize when the intent is delivered.
                        intent.putExtra("adList", bList);
                        intent.setClass(MainActivity.this, DialogBannerActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    private String TAG = "MainActivity";

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // Connection callbacks may arrive off the UI thread, so the event is posted from the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 错误码 206 时通知下线
                    if (error == 206) {
                        EventBus.getDefault().post(new TTEvent("offline"));
                    }
                }
            });
        }
    }

    //设置从新后点击导航栏跳转到相应界面
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.i("------onNewIntent--Before------currentItem = " + currentItem);
        currentItem = intent.getIntExtra("currentItem", 0);
        AppLog.i("------onNewIntent---After-----currentItem = " + currentItem);
        // Only 0, 1 and 3 are handled. For 0 the pager's adapter and page listener are set up
        // again after moving to the first page.
        if (currentItem == 0) {
            mainViewPager.setCurrentItem(currentItem, false);
            initViewPager();
        } else if (currentItem == 1) {
            mainViewPager.setCurrentItem(currentItem, false);
        } else if (currentItem == 3) {
            mainViewPager.setCurrentItem(currentItem, false);
            if (mMetab != null) {
                mMetab.initStudentOrTeacherStyle();
            }
        }
    }

}
