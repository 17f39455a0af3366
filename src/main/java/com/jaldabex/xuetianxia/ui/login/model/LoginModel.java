/*
 * Runs phone/password login, third-party social login and SMS verification-code requests against
 * the server, reporting through the `CommonLogin` and `LoginVerifyCode` callbacks or EventBus
 * events. Password login (`getData`) posts the credentials and keeps the returned token. For login
 * type 1 it then calls `getUserInfo`, which loads the profile, sets the "islogin" session flag and
 * calls back. Social login (`getOtherLogin`) stores `code`, `token`, `open_id` and `randomstr` in
 * fields that `getUserInfo` later reads for `otherLoginSuccess`, so these fields are state shared
 * across the two chained requests. `getData` needs the three-argument constructor, because it
 * reads `context`, `phone` and `password`.
 */
package com.jaldabex.xuetianxia.ui.login.model;

import android.content.Context;

import com.bigkoo.alertview.AlertView;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel {

    /**
     * Set only by the three-argument constructor; the no-arg constructor leaves these three null,
     * which suits `getOtherLogin` and `getUserInfo` but not `getData`.
     */
    private Context context;
    private String phone;
    private String password;

    public AlertView alertView;
    public UserInfoBean userInfoBean = new UserInfoBean();

    public String name;
    public String gravatar;
    public String gravatarUrl;
    public String url;
    private String token;
    public String uInfoUrl;
    /**
     * Response code of the last social-login request, written in `getOtherLogin` and later
     * forwarded to `otherLoginSuccess`.
     */
    private int code;
    /**
     * Filled only when a social-login response has a non-1 code and a "result" object.
     */
    private String open_id;
    private String randomstr;

    public String otherUrl;

    public LoginModel() {

    }

    public LoginModel(Context context, String phone, String password) {
        this.context = context;
        this.phone = phone;
        this.password = password;
    }

    public void getData(final int login_type, final CommonLogin commonLogin) {
        url = Config.URL_SERVER_LOGIN;

        // The dialog is hidden in both `onFailure` and `onSuccess`, so it never outlives the
        // request.
        showProgressDialog(context, "loading...");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("phone", phone);
        params.put("password", password);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Unlike the other handlers this uses `getInt`, so a response without
                            // "code" throws a `JSONException` that is caught below, and no
                            // callback or event follows.
                            if (obj.getInt("code") == 1) {
                                token = obj.optString("result");
                                // Type 1 chains straight into the profile request. Any other type
                                // only posts "get/userInfo" and leaves the profile fetch to
                                // whoever handles that event.
                                if (1 == login_type) {
                                    getUserInfo(token, login_type, commonLogin);
                                    T.s("登录成功");
                                } else {
                                    EventBus.getDefault().post(new TTEvent("get/userInfo"));
                                }
                            } else {
                                T.s("账号或密码错误");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the profile for a token and picks the callback pair by `login_type`: 1 uses the
     * `common*` methods, any other value uses the `other*` methods. A network failure calls the
     * matching fail method. A non-1 response code only clears "islogin" and calls no callback.
     */
    public void getUserInfo(final String token, final int login_type, final CommonLogin commonLogin) {
        uInfoUrl = Config.PROBE_LOGIN;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        OkHttpUtils.get()
                .url(uInfoUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (login_type == 1) {
                            commonLogin.commonLoginFail();
                        } else {
                            commonLogin.otherLoginFail();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            if (1 == code) {
                                // Gson, via the `TypeToken`, turns the "result" JSON string into a
                                // `UserInfoBean` that replaces the field.
                                userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(object.optString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                Session.setBoolean("islogin", true);

                                if (login_type == 1) {
                                    commonLogin.commonLoginSuccess(token, userInfoBean);
                                } else {
                                    // `LoginModel.this.code` is required because the local `code`
                                    // declared above shadows the field. The field holds the
                                    // social-login code from `getOtherLogin`, not this profile
                                    // response's code.
                                    commonLogin.otherLoginSuccess(LoginModel.this.code, token, randomstr, open_id, userInfoBean);
                                }

                            } else {
                                Session.setBoolean("islogin", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * `type` is appended directly to `otherUrl` with no separator, so it becomes the last path
     * segment. `api` goes into the "APIAuth" header after the "Auth jaldabex:" prefix.
     */
    public void getOtherLogin(String openid, String api, String type, String name, String gravatar, final CommonLogin commonLogin) {
        otherUrl = Config.URL_SERVER + "/account/social/mobile_login/";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("open_id", openid);
        params.put("name", name);
        params.put("gravatar", gravatar);
        AppLog.e("haha", "获取第三方信息");
        AppLog.e("haha", "openid:" + openid + "---type" + type);
        AppLog.i("openid = " + openid + "   name = " + name + "  gravatar = " + gravatar + " type = " + type + "  type = " + type);
        OkHttpUtils.post()
                .params(params)
                .url(otherUrl + type)
                .addHeader("APIAuth", "Auth jaldabex:" + api)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            AppLog.e("haha", "result:" + obj);
                            // Stored in the field rather than a local, so `getUserInfo` can pass
                            // it on to `otherLoginSuccess`.
                            code = obj.optInt("code");
                            if (1 == code) {
                                token = obj.optString("result");
                                // Type 2 routes the profile result to `otherLoginSuccess` or
                                // `otherLoginFail`.
                                getUserInfo(token, 2, commonLogin);
                            } else {
                                JSONObject result = obj.optJSONObject("result");
                                // No "result" object means there is no `open_id` or `randomstr` to
                                // hand back, so this is reported as a failure.
                                if (result == null) {
                                    commonLogin.otherLoginFail();
                                    return;
                                }
                                open_id = result.optString("open_id");
                                randomstr = result.optString("randomstr");
                                // Reports the non-1 code with null user info, so the listener must
                                // tell this case apart by `code`. `token` is whatever the field
                                // already holds from an earlier call, or null if there was none.
                                commonLogin.otherLoginSuccess(code, token, randomstr, open_id, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void fetchLoginCode(final Context context, String phone, final LoginVerifyCode verifyCode) {
        showProgressDialog(context, "loading...");
        String format = "check_mobile";
        String timeStr = TimeUtil.getCurrentFormatTime();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timeStr);
        // The signature is the MD5 of "app", the action name, the phone, a fixed constant and the
        // timestamp, concatenated in that order. The timestamp is also sent as its own parameter,
        // which lets the server rebuild the same string.
        params.put("sign", DeviceUtils.getMD5Code("app" + format + phone + "SIGN_SALT_PLACEHOLDER" + timeStr));
        // Produces a path of the form `<URL_SERVER_GET_VERIFY2>/check_mobile/<phone>`.
        String url = Config.URL_SERVER_GET_VERIFY2 + "/" + format + "/" + phone;
        OkHttpUtils.get().url(url).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Hidden before parsing, so a malformed response cannot leave the dialog on
                    // screen.
                    hideProgressDialog();
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (1 == code) {
                        verifyCode.getCodeSuccess();
                    } else {
                        // On a non-1 code `getCodeSuccess` is not called; the server's "message"
                        // is passed on instead.
                        T.l(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The `common*` methods serve password login (type 1) and the `other*` methods serve social
     * login. `otherLoginSuccess` also fires for a social account that has no token yet, with null
     * `userInfoBean` and the server's non-1 code.
     */
    public interface CommonLogin {
        void commonLoginSuccess(String token, UserInfoBean userInfoBean);

        void otherLoginSuccess(int code, String token, String randomstr, String open_id, UserInfoBean userInfoBean);

        void commonLoginFail();

        void otherLoginFail();
    }

    /**
     * Has only a success method; failures reach neither the caller nor this listener.
     */
    public interface LoginVerifyCode {
        void getCodeSuccess();
    }
}
