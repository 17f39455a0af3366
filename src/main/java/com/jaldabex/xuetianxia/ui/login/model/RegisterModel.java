/*
 * Verifies an SMS code for a phone number and then loads the user's profile, telling the `Regist`
 * listener whether this was a registration or a login. `postRegist` posts the phone and code. Code
 * 1 returns an object with "token" and "old_password" and leads to `registSuccess`. Code 2 returns
 * a bare token string and leads to `loginSuccess`. Any other code leads to `registFail` with the
 * server message. `getUserInfo` stores the parsed profile in `userInfoBean` and sets the "islogin"
 * session flag before calling back.
 */
package com.jaldabex.xuetianxia.ui.login.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends BaseModel {

    private Context context;

    /**
     * Filled by the last successful `postRegist` response and read by the listener through the
     * callbacks, not only through these fields.
     */
    public String token;
    public UserInfoBean userInfoBean;
    public String old_password;

    public RegisterModel(Context context) {
        this.context = context;
    }


    public void postRegist(String phone, String code,final Regist regist) {
        String url = Config.URL_SERVER + "/account/sms_user_verify";
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);


        OkHttpUtils.post().url(url).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                regist.registFail(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        // For code 1, "result" is an object holding both the token and
                        // "old_password".
                        token = object.optJSONObject("result").optString("token");
                        old_password = object.optJSONObject("result").optString("old_password");
                        getUserInfo(token, old_password,regist, true);
                    } else if(2 == object.optInt("code")){
                        // For code 2, "result" is the token string itself, so it is read directly
                        // and `old_password` is passed as an empty string.
                        token = object.optString("result");
                        getUserInfo(token,"",regist,false);
                    }else {
                        regist.registFail(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here is reported to the listener, whereas the profile
                    // handler below only prints its stack trace.
                    regist.registFail(e.getMessage());
                }
            }
        });
    }

    /**
     * `isRegist` is true only for the code-1 path, and it picks `registSuccess` over
     * `loginSuccess`.
     */
    public void getUserInfo(final String token, final String old_password, final Regist regist, final boolean isRegist) {
        String uInfoUrl = Config.PROBE_LOGIN;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        OkHttpUtils.get()
                .url(uInfoUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        regist.registFail(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            if(1 == code){
                                AppLog.e("gravatar","userInfoBean:"+response);
                                userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(object.optString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                Session.setBoolean("islogin", true);
                                if (isRegist) {
                                    regist.registSuccess(token, old_password, userInfoBean);
                                } else {
                                    regist.loginSuccess(token, userInfoBean);
                                }

                            }else {
                                Session.setBoolean("islogin", false);
                                // A non-1 profile code clears the login flag and also reports the
                                // server message as a registration failure.
                                regist.registFail(object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * `registFail` receives either a network exception message, a server "message" or a JSON parse
     * message.
     */
    public interface Regist {
        void registSuccess(String token, String old_password, UserInfoBean userInfoBean);

        void loginSuccess(String token, UserInfoBean userInfoBean);

        void registFail(String msg);
    }
}
