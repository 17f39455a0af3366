/*
 * Drives the registration screen by requesting SMS verification codes over HTTP, handing
 * registration itself to a RegisterModel, and logging the user into the Hyphenate chat server.
 * Each outcome of the code request and of registration is passed back to the attached view from
 * getIView(), which also shows and hides the progress dialog around the code request.
 * loginChatEase reads the chat name and password from Session, so they must be stored there before
 * it is called.
 */
package com.jaldabex.xuetianxia.ui.login.presenter;

import android.app.Activity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.login.contract.RegisterContract;
import com.jaldabex.xuetianxia.ui.login.control.RegisterActivity;
import com.jaldabex.xuetianxia.ui.login.model.RegisterModel;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterActivity> implements RegisterContract.RegisterPresenter {
    /**
     * Replaced by a new RegisterModel on each call to regist, bound to the current view.
     */
    private RegisterModel mRegisterModel;

    /**
     * Returns null; the only model this presenter uses is created directly in regist rather than
     * through a model map.
     */
    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    /**
     * 发送验证码
     */
    @Override
    public void sendVerifyCode(String phone, int type) {

        // The dialog is shown before the request, and both callbacks below hide it first.
        getIView().showProgressDialog(getIView(), "loading...");

        // Type 1 asks for "check_mobile", and types 2 and 3 both ask for "check_mobile_exists".
        // Any other type leaves mode null, which string concatenation writes as "null" in both the
        // sign and the URL.
        String mode = null;
        switch (type) {
            case 1:
                mode = "check_mobile";
                break;
            case 2:
                mode = "check_mobile_exists";
                break;
            case 3:
                mode = "check_mobile_exists";
                break;
        }
        String currentTime = TimeUtil.getCurrentFormatTime();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", currentTime);
        // The sign is the MD5 of "app" + mode + phone + a fixed string + the same timestamp sent
        // as a parameter, so the timestamp put above and the one hashed here must match.
        params.put("sign", DeviceUtils.getMD5Code("app" + mode + phone + "YOUR_SIGN_SECRET" + currentTime));
        String url = Config.URL_SERVER_GET_VERIFY2 + "/" + mode + "/" + phone;
        OkHttpUtils.get().url(url).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                getIView().hideProgressDialog();
                getIView().sendCodeFail(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    getIView().hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 counts as success, and the server's message is passed to the
                    // view in both cases.
                    if (1 == jsonObject.optInt("code")) {
                        getIView().sendCodeSuccess(jsonObject.optString("message"));
                    } else {
                        getIView().sendCodeFail(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported to the view as a failure carrying
                    // the parse error message.
                    getIView().sendCodeFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void regist(String phone, String verifyCode) {
        mRegisterModel = new RegisterModel(getIView());
        // The three callbacks only forward to the view of the same name; loginSuccess lets the
        // model report an existing account as a login instead of a new registration.
        mRegisterModel.postRegist(phone, verifyCode, new RegisterModel.Regist() {
            @Override
            public void registSuccess(String token, String old_password, UserInfoBean userInfoBean) {
                getIView().registSuccess(token, old_password, userInfoBean);
            }

            @Override
            public void registFail(String msg) {
                getIView().registFail(msg);
            }

            @Override
            public void loginSuccess(String msg, UserInfoBean userInfoBean) {
                getIView().loginSuccess(msg, userInfoBean);
            }
        });
    }

    public void loginChatEase(final Activity activity) {
        EMClient.getInstance().login(Session.getString("easemob_name"), Session.getString("easemob_psw"), new EMCallBack() {
            @Override
            public void onSuccess() {
                //必须保证在UI线程中调用
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the chat groups and conversations into the SDK only after a
                        // successful login.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        AppLog.e("main", "登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A failed chat login is only logged; the view is not told.
                AppLog.e("main", "登录聊天服务器失败！");
            }
        });
    }
}
