/*
 * Drives the login screen: password login through LoginModel, social login through the Umeng share
 * API, logout, and the chat-server session. Social login runs in two Umeng stages: doOauthVerify
 * authorises, then getPlatformInfo fetches profile fields, which are signed with HMAC-SHA1 by
 * APIAuth and sent through LoginModel.getOtherLogin, whose result goes to the view's
 * otherLoginSuccess. The name, gravatar and apiAuth fields are state written by the latest profile
 * callback and read by the callbacks after it. Logout clears the push alias, the session and
 * search history before logging out of chat, and chat-login failures are posted to the server's
 * feedback endpoint.
 */
package com.jaldabex.xuetianxia.ui.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.login.contract.LoginContract;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.model.LoginModel;
import com.jaldabex.xuetianxia.ui.login.model.OtherLoginInfo;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginPresenter extends  BasePresenter<LoginActivity> implements LoginContract.LoginPresenter {

    /**
     * Type code passed to LoginModel.getData to select password login.
     */
    private final int COMMON_LOGIN = 0x01;//一般的登录类型 通过密码登录
    private final int AIXIN_LOGIN = 0x02;

    /**
     * Name of the SharedPreferences file holding course search history, which logout wipes.
     */
    private String HISTORY = "SEARCH_HISTORY_COURSE";
    private SharedPreferences search_history_preferences;

    /**
     * Used both to build the SecretKeySpec and to look up the Mac, so the two always agree.
     */
    private final String HMAC_SHA1 = "HmacSHA1";
    /**
     * Signing key for APIAuth, turned into bytes with getBytes() in the platform default charset.
     */
    private final String key = "YOUR_HMAC_KEY";

    private LoginModel mLoginModel;

    /**
     * name and gravatar are written by the profile callback and read later to build the signed
     * string and the view callback.
     */
    private String name;
    private String gravatar; //头像
    /**
     * Starts empty and is set to "qq" or "weibo" by platform; for any other platform it keeps the
     * value from the previous login.
     */
    String apiAuth = "";
    private OtherLoginInfo info;


    /**
     * The shared LoginModel serves social login; password login builds its own LoginModel on each
     * call.
     */
    public LoginPresenter() {
        info = new OtherLoginInfo(iView);
        mLoginModel = new LoginModel();
    }

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void login(String phone, String password) {
        // Each call builds a new LoginModel bound to the view and credentials; only
        // commonLoginSuccess is acted on, forwarding token and user to the view, and the other
        // three callbacks do nothing.
        new LoginModel(getIView(), phone, password)
                .getData(COMMON_LOGIN, new LoginModel.CommonLogin() {
                    @Override
                    public void commonLoginSuccess(String token, UserInfoBean userInfoBean) {
                        getIView().loginSuccess(token,userInfoBean);
                    }
                    @Override
                    public void commonLoginFail() {

                    }

                    @Override
                    public void otherLoginSuccess(int code, String token, String randomstr, String open_id, UserInfoBean userInfoBean) {

                    }

                    @Override
                    public void otherLoginFail() {

                    }
                });
    }

    /**
     * 其他登录
     * @param mShareAPI
     * @param platform
     * @param activity
     */
    public void getInfo(final UMShareAPI mShareAPI, SHARE_MEDIA platform, final Activity activity) {
        // Stage one authorises with the platform; the auth map it returns is not read, and only
        // success moves on to the profile fetch. Error and cancel both hide the progress dialog
        // and show a cancel toast.
        mShareAPI.doOauthVerify(getIView(), platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                getIView().hideProgressDialog();
                T.l("取消授权");
            }

            @Override
            public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Stage two fetches the profile, using the passed activity rather than the view as
                // context.
                mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {

                    // openid and unionid live in this listener, so each profile fetch starts them
                    // as null.
                    private String openid;
                    private String unionid;

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        if (map != null) {
                            Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                            // Wrapping the map lets optString return "" for absent keys instead of
                            // null.
                            JSONObject jsonObject = new JSONObject(map);
                            AppLog.i("社交平台信息   map:" + map.toString());
                            // Only QQ and SINA fill fields; for another platform openid stays null
                            // and name, gravatar and apiAuth keep their earlier values.
                            switch (platform) {
                                case QQ:
                                    apiAuth = "qq";
                                    openid = jsonObject.optString("openid");
                                    name = jsonObject.optString("name");
                                    gravatar = jsonObject.optString("iconurl");
                                    AppLog.e("haha", "id:" + openid + "---name:" + name + "---gravatar:" + gravatar);
                                    break;
                                case SINA:
                                    apiAuth = "weibo";
                                    unionid = jsonObject.optString("status");
                                    openid = jsonObject.optString("uid");
                                    name = jsonObject.optString("screen_name");
                                    gravatar = jsonObject.optString("iconurl");
                                    break;
                            }
                            // Signed text is the path, a newline, then unencoded name, open_id and
                            // gravatar; e.g. qq, "Tom", "abc", "u" gives
                            // "/api/v1/account/social/mobile_login/qq\nname=Tom&open_id=abc&gravatar=u".
                            String url = "/api/v1/account/social/mobile_login/" + apiAuth + "\nname=" + name + "&open_id=" + openid + "&gravatar=" + gravatar;
                            mLoginModel.getOtherLogin(openid, APIAuth(url), apiAuth, name, gravatar, new LoginModel.CommonLogin() {

                                @Override
                                public void commonLoginSuccess(String token, UserInfoBean userInfoBean) {

                                }

                                @Override
                                public void commonLoginFail() {

                                }

                                @Override
                                public void otherLoginSuccess(int code, String token, String randomstr, String open_id, UserInfoBean userInfoBean) {
                                    // gravatar and apiAuth are read from the fields when this
                                    // callback runs, not when the request was made.
                                    getIView().otherLoginSuccess(code, token, randomstr, open_id, gravatar, apiAuth, userInfoBean);
                                }

                                @Override
                                public void otherLoginFail() {
                                    // Failure only hides the dialog; no message is shown.
                                    getIView().hideProgressDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        getIView().hideProgressDialog();
                        // Shows the Umeng error code i in the toast.
                        T.l("错误码：" + i);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        getIView().hideProgressDialog();
                        T.l("取消获取信息");
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                getIView().hideProgressDialog();
                T.l("取消授权");
            }
        });
    }

    /**
     * HMAC-SHA1 加签，Base64 结果中的 + 和 / 替换为 - 和 _
     *
     * @param data 待签名的内容
     * @return 签名
     */
    public String APIAuth(String data) {
        // Signs the default-charset bytes of data with HMAC-SHA1; the 20-byte digest becomes 28
        // Base64 chars ending in one "=", and Base64.DEFAULT also adds a trailing newline.
        String result = "";
        byte[] srtbyte = key.getBytes();
        byte[] data1 = data.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(srtbyte, HMAC_SHA1);
        Mac mac = null;
        try {
            mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        byte[] rawHmac = mac.doFinal(data1);
        result = Base64.encodeToString(rawHmac, Base64.DEFAULT);
        // Swaps "+" for "-" and "/" for "_" to give the URL-safe alphabet; the "=" padding and the
        // trailing newline are left in place.
        result = result.replace("+", "-");
        result = result.replace("/", "_");
        return result;
    }
    /**
     * 退出登录
     */
    public void logout(Context context) {
        // An empty alias with no callback clears this device's JPush alias.
        JPushInterface.setAlias(context, "",null);
        Session.clearSession();
        // commit() writes synchronously, so history is gone before chat logout begins.
        search_history_preferences = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor history_editor = search_history_preferences.edit();
        history_editor.clear().commit();

        //退出环信聊天服务器
        logoutEaseChat();
    }

    /**
     * 登录聊天服务器
     *
     * @param activity
     */
    public void loginChatEase(final Activity activity) {
        // Same chat login as the bind presenter, but a failure here also posts a feedback report.
        EMClient.getInstance().login(Session.getString("easemob_name"), Session.getString("easemob_psw"), new EMCallBack() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        DemoDBManager.getInstance().closeDB();
                        AppLog.e("main", "登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                AppLog.e("main", "code :" + code + "---登录聊天服务器失败！ 303是因为网络代理问题，换个网络");
                // Sends the SDK error code and message to the feedback endpoint.
                sendFeedBack("失败:error:" + code + "---msg:" + message);
            }
        });
    }


    /**
     * 失败 反馈
     */
    private void sendFeedBack(String error) {
        // Fixed name and email values label the report as an Android chat error; both result
        // callbacks are empty, so the post is fire-and-forget.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Android");
        params.put("email", "easemob error");
        params.put("content", error);
        OkHttpUtils.post()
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

    /**
     * 退出聊天服务器
     *
     */
    private void logoutEaseChat() {
        // The callbacks are empty, so a failed chat logout is ignored; session and history were
        // already cleared by then.
        EMClient.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {

            }
        });
    }

}
