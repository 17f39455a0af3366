/*
 * Backs the SMS-code login screen. reSendCodeMessage asks for a new code with an MD5-signed GET,
 * and verifyCodeLogin posts the phone and code to sms_user_verify. For server codes 2 and 1 a
 * token is taken from the reply and passed to getUserInfo, which fetches the profile from
 * Config.PROBE_LOGIN and calls the view's loginSuccess or loginFail. Code 1 also opens
 * SetOriginPasswordActivity with the old password before the profile fetch. loginChatEase and
 * sendFeedBack log into the chat client and report its failures, as LoginPresenter does.
 */
package com.jaldabex.xuetianxia.ui.login.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.login.contract.LoginSecondContract;
import com.jaldabex.xuetianxia.ui.login.control.LoginSecondActivity;
import com.jaldabex.xuetianxia.ui.login.control.SetOriginPasswordActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSecondPresenter extends BasePresenter<LoginSecondActivity> implements LoginSecondContract.LoginSecondPresenter {
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void reSendCodeMessage(String phone) {
        // The dialog shown here is hidden on both the failure and the success path.
        getIView().showProgressDialog(getIView(), "loading...");

        // rule appears both in the signature and in the URL path, so the two must stay equal.
        String rule = "check_mobile";
        // Mixed into the signature only; it is never sent as a parameter.
        String codekey = "YOUR_SIGN_KEY";
        // The same timestamp is sent as a parameter and hashed into the signature.
        String currentTime = TimeUtil.getCurrentFormatTime();

        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", currentTime);
        // E.g. phone "123" and time T give "appcheck_mobile123" + codekey + T, which is MD5-hashed
        // into the sign parameter.
        String signature = "app" + rule + phone + codekey + currentTime;//签名规则 app 规则 手机号 key 时间戳
        params.put("sign", DeviceUtils.getMD5Code(signature));
        // The rule and phone become path segments, e.g. ".../check_mobile/123".
        String url = Config.URL_SERVER_GET_VERIFY2 + "/" + rule + "/" + phone;

        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        getIView().hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Hidden before parsing so the dialog closes even when the body is not
                            // valid JSON.
                            getIView().hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as sent; any other code, or a missing one read as
                            // 0, toasts the server message.
                            if (1 == jsonObject.optInt("code")) {
                                getIView().getSendCodeSuccess();
                            } else {
                                T.l(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void verifyCodeLogin(final String phone, String checkcode) {
        String url = Config.URL_SERVER + "/account/sms_user_verify";
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", checkcode);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 2 carries the token as the plain "result" string; code 1
                            // carries an object with token and old_password.
                            if (jsonObject.optInt("code") == 2) {
                                String token = jsonObject.optString("result");
                                getUserInfo(token);
                            } else if (jsonObject.optInt("code") == 1) {
                                // 跳设置密码界面
                                String token = jsonObject.optJSONObject("result").optString("token");
                                String old_password = jsonObject.optJSONObject("result").optString("old_password");
                                // The password screen gets old_password and type 1 and is started
                                // first; getUserInfo then runs, so the view can still receive
                                // loginSuccess.
                                Intent intent = new Intent(getIView(), SetOriginPasswordActivity.class);
                                intent.putExtra("old_password", old_password);
                                intent.putExtra("type", 1);
                                getIView().startActivity(intent);
                                getUserInfo(token);

                            } else {
                                // Any other code, including a missing one read as 0, toasts the
                                // server message.
                                T.l(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     *
     * @param token
     */
    public void getUserInfo(final String token) {
        // The token is sent as a query parameter and kept final so the callback can pass it on to
        // loginSuccess.
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        OkHttpUtils.get()
                .url(Config.PROBE_LOGIN)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // "result" holds the user as a JSON string, parsed by JSONUtil
                                // into UserInfoBean via a Gson TypeToken.
                                UserInfoBean mUserInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<UserInfoBean>() {}.getType());
                                getIView().loginSuccess(token, mUserInfoBean);
                            } else {
                                // Any code other than 1 calls loginFail; a transport failure calls
                                // nothing on the view.
                                getIView().loginFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }





    /**
     * 登录聊天服务器
     *
     * @param activity
     */
    public void loginChatEase(final Activity activity) {
        // Reads the chat account from Session keys easemob_name and easemob_psw and posts success
        // work to the activity's UI thread.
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
        // Posts the error text labelled as an Android chat error; both result callbacks are empty,
        // so the report is fire-and-forget.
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

}
