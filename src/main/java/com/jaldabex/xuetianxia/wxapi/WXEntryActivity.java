/*
 * Handles WeChat callbacks for this app. onCreate registers with EventBus and hands the launching
 * intent to IWXAPI, which calls onReq for messages from WeChat or onResp for results of this app's
 * requests. onReq reads the extInfo JSON and opens a detail screen. onResp turns a successful auth
 * code into a login through OtherLoginInfo, then stores the token and session and logs in to chat.
 * fillData listens for "post/wechaturl" and reads the userBSLogin that onResp created, so it
 * depends on onResp running first. The activity finishes itself on most paths, and onDestroy
 * removes the EventBus registration.
 */
package com.jaldabex.xuetianxia.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.home.view.PickerDetailActivity;
import com.jaldabex.xuetianxia.ui.home.view.VideoDetailActivity;
import com.jaldabex.xuetianxia.ui.login.control.BindOtherLoginFirstActivity;
import com.jaldabex.xuetianxia.ui.login.model.OtherLoginInfo;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private static final String app_id = Config.WX_APP_ID;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * These are final ints with constant initializers, so they work as case labels in onResp: 0
     * means success, -4 means denied and -2 means cancelled.
     */
    private final int ERR_OK = 0;
    private final int ERR_AUTH_DENIED = -4;
    private final int ERR_USER_CANCEL = -2;
    private String mCode;
    /**
     * This is set only in the ERR_OK branch of onResp, and fillData reads its code, gravatar,
     * open_id and randomstr.
     */
    private OtherLoginInfo userBSLogin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes before handleIntent so that fillData can receive events caused by the
        // callbacks it dispatches; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, app_id);
        // This parses the intent and calls onReq or onResp on this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

        // Other request types are ignored here and leave the activity open.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            AppLog.i(" 当前线程--" + Thread.currentThread().getName());

            // The parsing and navigation run on the UI thread; the thread name logged above shows
            // which thread the request arrived on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                    WXMediaMessage wxMsg = showReq.message;
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                    String extInfo = obj.extInfo;
                    try {
                        // optInt returns 0 for a missing key, so a payload without "type" goes to
                        // the else branch. For example, {"id":5,"type":2} opens
                        // VideoDetailActivity with id 5.
                        JSONObject jsonObject = new JSONObject(extInfo);
                        int id = jsonObject.optInt("id");
                        int type = jsonObject.optInt("type");
                        AppLog.i("小程序参数=" + extInfo + " id=" + id + " type=" + type);
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        if (type == 1) {
                            intent.setClass(WXEntryActivity.this, PickerDetailActivity.class);
                        } else if (type == 2) {
                            intent.setClass(WXEntryActivity.this, VideoDetailActivity.class);
                        } else {
                            // An unknown type closes the activity without opening anything.
                            WXEntryActivity.this.finish();
                            return;
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        WXEntryActivity.this.startActivity(intent);
                        WXEntryActivity.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed extInfo JSON also just closes the activity.
                        WXEntryActivity.this.finish();
                    }
                }
            });

        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not a SendAuth.Resp closes the activity without further handling.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        SendAuth.Resp newResp = (SendAuth.Resp) resp;
        switch (resp.errCode) {
            case ERR_OK:
                mCode = newResp.code;
                if (mCode != null) {
                    // The code is exchanged for a login; this object stays in a field for
                    // fillData.
                    userBSLogin = new OtherLoginInfo(this);
                    userBSLogin.getWechatLogin(mCode, new OtherLoginInfo.BindFirstAccount() {
                        @Override
                        public void bindFirstAccountSuccess(String token, UserInfoBean userInfoBean) {
                            // Inside the callback, the token is stored first, then the session and
                            // chat login, then login/finish is posted before closing.
                            WXEntryActivity.this.setPreferencesToken(token);
                            WXEntryActivity.this.setSession(userInfoBean);
                            EventBus.getDefault().post(new TTEvent("login/finish"));
                            WXEntryActivity.this.finish();
                        }
                    });
                } else {
                    // A success without a code closes the activity.
                    finish();
                }
                break;
            // It posts the same USER_CANCEL event as ERR_USER_CANCEL.
            case ERR_AUTH_DENIED:
                EventBus.getDefault().post(new TTEvent("USER_CANCEL"));
                finish();
                break;
            case ERR_USER_CANCEL:
                EventBus.getDefault().post(new TTEvent("USER_CANCEL"));
                finish();
                break;
            // Other error codes post nothing and leave the activity open.
            default:
                break;
        }
    }

    /**
     * Events arrive on the main thread, so starting an activity here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        Intent intent = new Intent();
        if (event.getMessage().equals("post/wechaturl")) {
            // Code 2 opens the bind screen with the profile image, open id, random string and
            // "wechat" as the auth type; every other code only finishes.
            switch (userBSLogin.code) {
                case 2:
                    intent.setClass(this, BindOtherLoginFirstActivity.class);
                    intent.putExtra("bind_gravatar", userBSLogin.gravatar);
                    intent.putExtra("open_id", userBSLogin.open_id);
                    intent.putExtra("randomstr", userBSLogin.randomstr);
                    intent.putExtra("apiAuth", "wechat");
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    private void setSession(UserInfoBean userInfoBean) {
        // The push alias is the user id as a string, so id 42 becomes "42".
        JPushInterface.setAlias(this, Integer.toString(userInfoBean.getId()), null);
        SessionUtil.setSession(userInfoBean);
        loginChatEase();
    }

    private void loginChatEase() {
        // Credentials come from Session. The result callbacks are not assumed to run on the UI
        // thread, so onSuccess posts its work there.
        EMClient.getInstance().login(Session.getString("easemob_name"), Session.getString("easemob_psw"), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Groups and conversations are loaded only after a successful chat login.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        //db对象关闭
                        DemoDBManager.getInstance().closeDB();
                        AppLog.e("main", "登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                AppLog.e("main", "code :" + code + "---" + "登录聊天服务器失败！ 303是因为网络代理问题，换个网络");
                // A failure is reported to the server. For example, code 303 with message "x"
                // sends "失败:error:303---msg:x".
                sendFeedBack("失败:error:" + code + "---msg:" + message);
            }
        });
    }

    /**
     * Posts a form with name, email and content fields to URL_SERVER + "/feedback"; both result
     * callbacks do nothing, so failures go unnoticed.
     */
    private void sendFeedBack(String error) {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Android");
        params.put("email", "easemob error");
        params.put("content", error);
        OkHttpUtils
                .post()
                .url(Config.URL_SERVER + "/feedback")
                .params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    protected void setPreferencesToken(String token) {
        // The login token is stored under the key "token".
        Session.setString("token", token);
    }
}
