/*
 * Settings screen that shows the signed-in user's name, avatar and cache size, and sends taps on
 * its rows to other screens, a cache-clearing dialog or logout. onCreate runs initView, initData
 * and initEvent in that order, because the later two use views that initView looks up. The push
 * switch's stored state under "pushSlideSwitch" decides whether the push alias is set to the user
 * id or blanked. Logout wipes session data, search history, the push alias and the chat login,
 * then posts an event and returns RESULT_OK with a quit_success extra to the caller.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.account.view.SuggestionActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DataCleanManager;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.view.MySettingAboutActivity;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {


    private Button logoutButton;
    private RelativeLayout aboutRelative, rlCache, rlInfo;
    private RelativeLayout rl_suggest, rl_privacy, rl_account_cancel;
    private SwitchButton pushSlideSwitch;
    private ImageView ivIcon;
    private TTfTextView tvName, tvCache;


    /**
     * Preferences file named by HISTORY; it is opened only during logout, where all of its entries
     * are erased.
     */
    private SharedPreferences search_history_preferences;
    private String HISTORY = "SEARCH_HISTORY_COURSE";
    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // Order matters: initData and initEvent touch fields that initView fills, so calling them
        // first would meet null views.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        setTitle("设置");
        pushSlideSwitch = (SwitchButton) findViewById(R.id.pushSlideSwitch);
        aboutRelative = (RelativeLayout) findViewById(R.id.aboutRelative);
        rl_account_cancel = (RelativeLayout) findViewById(R.id.rl_account_cancel);
        logoutButton = (Button) findViewById(R.id.logoutButton);
        rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        rlCache = (RelativeLayout) findViewById(R.id.rl_cache);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        tvCache = (TTfTextView) findViewById(R.id.tv_cache);

        // The switch is restored before initEvent attaches its listener, so restoring the saved
        // state does not rerun the alias change; with nothing stored it defaults to on.
        pushSlideSwitch.setChecked(SessionSms.getBoolean("pushSlideSwitch", true));//获取极光推送开关状态
        // The logout button keeps its layout visibility unless the session says the user is logged
        // in; a missing "islogin" counts as logged out.
        if (Session.getBoolean("islogin", false)) {
            logoutButton.setVisibility(View.VISIBLE);
        }

        initShowInfo();
    }

    private void initData() {

        try {
            // If the size lookup throws, the label keeps whatever text the layout gave it.
            tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void initEvent() {
        aboutRelative.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_account_cancel.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlCache.setOnClickListener(this);

        pushSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Off blanks the push alias; on sets it to the session's user_Id written in
                // decimal, so an id of 42 becomes "42".
                if (!isChecked) {
                    SessionSms.setBoolean("pushSlideSwitch", false);//极光推送开关的状态,false,关闭,true,开启
                    JPushInterface.setAlias(MySettingActivity.this, "", null);
                } else {
                    SessionSms.setBoolean("pushSlideSwitch", true);
                    JPushInterface.setAlias(MySettingActivity.this, Integer.toString(Session.getInt("user_Id")), null);
                }
            }
        });
    }


    private void initShowInfo() {
        tvName.setText(Session.getString("name"));
        GlideImgManager.loadImageCircle(this, Session.getString("gravatar"), ivIcon);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its own target or extras before using it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.aboutRelative: {

                intent.setClass(this, MySettingAboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.logoutButton: {
                // Local cleanup in logout() runs first, including clearSession, and only then are
                // islogin and the token written, so these two values are set explicitly after the
                // clear.
                logout();
                Session.setBoolean("islogin", false);
                setPreferencesToken("");
                com.jaldabex.xuetianxia.util.T.s("退出成功");
                intent.putExtra("quit_success", true);

                // Other screens learn of the logout through this event, and the caller learns
                // through the quit_success extra and RESULT_OK.
                EventBus.getDefault().post(new TTEvent("quit_success"));

                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.rl_account_cancel: {
                intent.setClass(this, CancelAccountActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_cache:

                // When the label reads exactly "0KB" the tap does nothing; otherwise a two-button
                // alert is shown, where position 0 is cancel and position 1 is confirm.
                if ("0KB".equals(tvCache.getText())) {
                } else {
                    new AlertView("清除缓存！", null, null,
                            new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 5,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 1:
                                            DataCleanManager.cleanInternalCache(MySettingActivity.this);
                                            try {
                                                // The size is read again after cleaning, so the
                                                // label shows what is left rather than assuming
                                                // zero.
                                                tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                }

                break;
            case R.id.rl_info:
                intent.setClass(this, MyInfoActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_privacy:
                intent.setClass(this, HtmlActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("link", "http://h5.learning-app.example/AppView/privacy.html");
                startActivity(intent);
                break;
            case R.id.rl_suggest:
                intent.setClass(this, SuggestionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Steps run in a fixed order: the unread-message count is zeroed and announced so listeners
     * can refresh, the push alias is blanked, the session is cleared, the search-history
     * preferences are erased, and finally the chat client signs out.
     */
    private void logout() {

        Session.setInt("msg_num", 0); //退出时清空 消息中心的未读数
        EventBus.getDefault().post(new TTEvent("msg_num"));

        JPushInterface.setAlias(MySettingActivity.this, "", null);
        Session.clearSession();

        //清除搜索记录
        search_history_preferences = getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = search_history_preferences.edit();
        // commit writes synchronously, so the history is gone before the activity finishes.
        editor.clear().commit();

        //退出环信聊天
        logoutEaseChat();
    }

    /**
     * Chat sign-out is asynchronous, and only success is logged; errors and progress are ignored,
     * so the logout flow goes on whatever the outcome.
     */
    private void logoutEaseChat() {
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                AppLog.e("xixi", "2退出环信成功");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

}
