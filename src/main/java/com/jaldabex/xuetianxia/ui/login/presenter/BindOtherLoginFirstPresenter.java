/*
 * Handles the first step of attaching a social-platform login to a phone account. smsUserVerify
 * posts the phone number and SMS code to the server's sms_user_verify endpoint and branches on the
 * returned code: 0 shows the server message, 1 sends the view to the second bind screen with a
 * token and old password, and 2 passes the returned bind token to OtherLoginInfo.bindSocialAccount
 * and reports the result to the view's bindLoginSuccess. loginChatEase separately logs into the
 * Hyphenate chat client with credentials read from Session.
 */
package com.jaldabex.xuetianxia.ui.login.presenter;

import android.app.Activity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.login.contract.BindOtherLoginFirstContract;
import com.jaldabex.xuetianxia.ui.login.control.BindOtherLoginFirstActivity;
import com.jaldabex.xuetianxia.ui.login.model.OtherLoginInfo;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOtherLoginFirstPresenter extends BasePresenter<BindOtherLoginFirstActivity> implements BindOtherLoginFirstContract.BindOtherLoginFirstPresenter {

    /**
     * Replaced by a new OtherLoginInfo each time a verify response returns code 2, and held here
     * while bindSocialAccount's callback is pending.
     */
    private OtherLoginInfo mOtherLoginInfo;

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void sendVerifyCode(String phone) {

    }

    @Override
    public void bindLogin(String phone, String verifyCode) {

    }

    /**
     * Only phone and checkcode are sent; open_id, apiAuth and randomstr are final so the code-2
     * branch can hand them to bindSocialAccount once the response arrives.
     */
    @Override
    public void smsUserVerify(final String phone, String checkcode, final String mBind_gravatar, final String open_id, final String apiAuth, final String randomstr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", checkcode);

        OkHttpUtils.post()
                .url(Config.URL_SERVER + "/account/sms_user_verify")
                .params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A transport failure only shows a toast; no view method is called.
                        T.l("网络连接失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when "code" is missing or not a number, so a
                            // malformed reply lands in case 0 and toasts the message, which is
                            // empty if absent; a code such as 3 matches no case and nothing
                            // happens.
                            switch (jsonObject.optInt("code")) {
                                case 0:
                                    T.l(jsonObject.optString("message"));
                                    break;
                                case 1:
                                    // In case 1 "result" is an object carrying token and
                                    // old_password, which go with the phone to the next bind
                                    // screen.
                                    String token = jsonObject.optJSONObject("result").optString("token");
                                    String mOld_password = jsonObject.optJSONObject("result").optString("old_password");
                                    getIView().enterBindSecondActivity(phone, token, mOld_password);
                                    break;
                                case 2:
                                    // In case 2 "result" is a plain string, not an object, and is
                                    // used directly as the bind token.
                                    String bindToken = jsonObject.optString("result");
                                    mOtherLoginInfo = new OtherLoginInfo(getIView());
                                    mOtherLoginInfo.bindSocialAccount(apiAuth, bindToken, randomstr, open_id, new OtherLoginInfo.BindFirstAccount() {
                                        @Override
                                        public void bindFirstAccountSuccess(String token, UserInfoBean userInfoBean) {
                                            getIView().bindLoginSuccess(token, userInfoBean);
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            // An unparseable body is only printed; the view is not told.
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
        // Reads the chat account from Session keys easemob_name and easemob_psw, so they must be
        // saved before this is called; success work is posted to the activity's UI thread.
        EMClient.getInstance().login(Session.getString("easemob_name"), Session.getString("easemob_psw"), new EMCallBack() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Loads groups and conversations into the chat client, then closes
                        // DemoDBManager's database.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        DemoDBManager.getInstance().closeDB();
                        AppLog.e("main", "登录聊天服务器成功！");
                    }
                });
            }


            @Override
            public void onError(final int code, final String message) {
                // Failures are only logged here; unlike the other presenters nothing is sent to
                // the feedback endpoint.
                AppLog.e("main", "code :" + code + "---登录聊天服务器失败！ 303是因为网络代理问题，换个网络");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

}
