/*
 * Sends the two password-change requests: a forgotten-password reset identified by phone and
 * verification code, and a change for a signed-in user that needs the old password. Both are PUTs
 * with a form body whose values pass through CommonUtils.encode and are added with addEncoded. The
 * forgotten-password flow reports success only by posting a TTEvent on EventBus, while the
 * signed-in flow calls a ResetImp. Both pass the server message to T.s.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户重置/忘记密码
 *
 */

public class UserBSResetPass extends BaseModel {
    public String token;
    /**
     * Needed only to resolve the forgotten-password path from string resources.
     */
    private Context context;


    public UserBSResetPass(Context context) {
        this.context = context;
    }

    /**
     * Builds the URL from Config.URL_SERVER plus the resource app_config_path_api_forget_pass and
     * sends phone, password and code with no Authorization header. code is compared as a string,
     * and optString turns a numeric 1 into "1", so both a number and a string match.
     */
    public void getForget(String phone, String password, String varifyCode) {
        String url = Config.URL_SERVER + context.getResources().getString(R.string.app_config_path_api_forget_pass);
        RequestBody formBody = new FormBody.Builder()
                .addEncoded("phone", CommonUtils.encode(phone))
                .addEncoded("password", CommonUtils.encode(password))
                .addEncoded("code", CommonUtils.encode(varifyCode))
                .build();
        OkHttpUtils.put().url(url).requestBody(formBody).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("1")) {
                        // Success is announced only through this TTEvent tag; the message below is
                        // shown whether or not code is 1.
                        EventBus.getDefault().post(new TTEvent("put/reset/password"));
                    }
                    T.s(jsonObject.optString("message"));
                } catch (JSONException e) {
                    // Here a non-JSON body also sends the exception text to T.s, and no event is
                    // posted.
                    e.printStackTrace();
                    T.s(e.toString());
                }
            }
        });
    }


    /**
     * Invoked only after the server returns code 1.
     */
    public interface ResetImp {
        void resetSuccess();
    }

    /**
     * Changes the signed-in user's password, which requires old_password. resetSuccess fires only
     * on code 1, while the server message is shown either way, and a failed request is shown too.
     */
    public void getReset(String password, String old_password, String tokens, final ResetImp resetImp) {
        // Unlike in getForget, this path is fixed in code, and the request carries the bearer
        // token.
        String url = Config.URL_SERVER + "/account/password/reset";
        RequestBody formBody = new FormBody.Builder()
                .addEncoded("password", CommonUtils.encode(password))
                .addEncoded("old_password", CommonUtils.encode(old_password))
                .build();
        OkHttpUtils.put().url(url)
                .addHeader("Authorization", "bearer " + tokens)
                .requestBody(formBody).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("haha", e.toString());
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                resetImp.resetSuccess();
                            }
                            T.s(jsonObject.optString("message"));
                        } catch (JSONException e) {
                            // A non-JSON body is only printed, so neither resetSuccess nor T.s is
                            // called.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
