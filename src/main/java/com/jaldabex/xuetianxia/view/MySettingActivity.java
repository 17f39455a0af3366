/*
 * Settings screen that shows the logged-in user's name and avatar, the cache size and a push
 * switch, and routes taps to profile, feedback, about and cache-clearing actions. onCreate looks
 * up the views, fills in the cache size and then registers listeners, in that order. The push
 * switch keeps its choice in SessionSms and sets or clears the push alias. Logging out clears the
 * session, the search history and the chat login, then finishes with RESULT_OK and a quit_success
 * flag.
 */
package com.jaldabex.xuetianxia.view;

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
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.ui.account.view.SuggestionActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DataCleanManager;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionSms;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 我的设置模块
 *
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    private SwitchButton pushSlideSwitch;
    private RelativeLayout aboutRelative, rlInfo;
    private Button logoutButton;
    private ImageView ivIcon;
    private TTfTextView tvName, tvCache;
    private RelativeLayout rl_suggest;
    private RelativeLayout rlCache;
    private SharedPreferences search_history_preferences;
    /**
     * Name of the private SharedPreferences file holding course search history, opened and wiped
     * only in logout.
     */
    private String HISTORY = "SEARCH_HISTORY_COURSE";

    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // initView must run first: initData and initEvent use the views it looks up and would hit
        // null fields otherwise.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        setTitle("设置");
        pushSlideSwitch = (SwitchButton) findViewById(R.id.pushSlideSwitch);
        aboutRelative = (RelativeLayout) findViewById(R.id.aboutRelative);
        logoutButton = (Button) findViewById(R.id.logoutButton);
        rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        rlCache = (RelativeLayout) findViewById(R.id.rl_cache);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        tvCache = (TTfTextView) findViewById(R.id.tv_cache);
        // The switch starts from the saved push choice "pushSlideSwitch" and is on when that
        // choice was never stored.
        pushSlideSwitch.setChecked(SessionSms.getBoolean("pushSlideSwitch", true));

        // The logout button is only made visible for a logged-in session; otherwise it keeps
        // whatever visibility the layout gives it.
        if (Session.getBoolean("islogin", false)) {
            logoutButton.setVisibility(View.VISIBLE);
        }
        initShowInfo();
    }

    private void initData() {
        // Any failure while measuring the cache is printed and ignored, leaving the layout's own
        // text in tvCache.
        try {
            tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initEvent() {
        aboutRelative.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlCache.setOnClickListener(this);
        // Registered after initView has applied the saved state, so that setChecked does not fire
        // this listener and repeat the alias call when the screen opens.
        pushSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching off stores false and clears the push alias with an empty string;
                // switching on stores true and sets the alias to the user id as text, e.g. user_Id
                // 42 becomes alias "42".
                if (!isChecked) {
                    SessionSms.setBoolean("pushSlideSwitch", false);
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
        // One Intent serves the whole click; each navigation case only sets its target class, and
        // the logout case reuses it as the result data.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_info:
                intent.setClass(this, MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_cache:
                // The dialog is skipped when the displayed size reads "0KB", so this check depends
                // on the exact text format getCacheSize produces.
                if (!"0KB".equals(tvCache.getText())) {
                    new AlertView("清除缓存！", null, null, new String[]{"取消", "确定"}, null,
                            this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                // Position 1 is the second button, "确定"; "取消" at position 0
                                // matches no case and does nothing. After cleaning, the size is
                                // measured again so the label shows what is left.
                                case 1:
                                    DataCleanManager.cleanInternalCache(MySettingActivity.this);
                                    try {
                                        tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }).show();
                }

                break;
            case R.id.rl_suggest:
                intent.setClass(this, SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutRelative:
                intent.setClass(this, MySettingAboutActivity.class);
                startActivity(intent);
                break;

            case R.id.logoutButton:

                // logout() runs before islogin is written, so the false flag is stored after
                // clearSession and is not wiped by it.
                logout();

                Session.setBoolean("islogin", false);
                setPreferencesToken("");
                T.s("退出成功");
                intent.putExtra("quit_success", true);
                // The calling screen receives RESULT_OK with quit_success set to true and can
                // react to the sign-out.
                setResult(RESULT_OK, intent);

                finish();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // The unread count is set to 0 and a TTEvent "msg_num" is posted so subscribers can pick
        // up the new count before the session is cleared.
        Session.setInt("msg_num", 0);
        EventBus.getDefault().post(new TTEvent("msg_num"));
        JPushInterface.setAlias(this, "", null);
        Session.clearSession();
        search_history_preferences = getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = search_history_preferences.edit();
        // commit writes the emptied history synchronously, so it is gone before the chat logout
        // starts.
        editor.clear().commit();
        logoutEaseChat();

    }

    private void logoutEaseChat() {
        // Only success is logged; errors and progress are ignored, and the logout steps in onClick
        // go on without waiting for this callback.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                AppLog.e("xixi", "2退出环信成功");
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
