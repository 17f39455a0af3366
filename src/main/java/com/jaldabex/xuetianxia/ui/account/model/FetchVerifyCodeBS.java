/*
 * Requests a verification code for a phone number under a given rule, signing the request with a
 * timestamp and an MD5 hash. getData shows a progress dialog and sends a GET to a URL that embeds
 * the rule and phone. It hides the dialog whether the call fails or succeeds. Code 1 posts a
 * TTEvent tagged verifyCode/get on the default EventBus; any other code shows a centered snackbar
 * on the supplied view.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.SnackbarUtils;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchVerifyCodeBS extends BaseModel {

    private String rule;
    private String phone;
    private String url;

    private Context context;

    public FetchVerifyCodeBS(Context context, String rule, String phone) {
        this.context = context;
        this.rule = rule;
        this.phone = phone;
    }

    public void getData(final View view) {
        showProgressDialog(context,"loading...");
        // The timestamp is taken once and used in both the timestamp parameter and the signed
        // string, so the two always match.
        String currentTime = TimeUtil.getCurrentFormatTime();
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", currentTime);
        // The sign is the MD5 of the literal app, the rule, the phone, a fixed string and the
        // timestamp, joined in that order with no separators.
        params.put("sign", DeviceUtils.getMD5Code("app" + rule + phone + "SIGN_SECRET_PLACEHOLDER" + currentTime));
        // Rule and phone become path segments; for rule r and phone 12345 the URL ends in
        // /r/12345.
        url = Config.URL_SERVER_GET_VERIFY2 + "/" + rule + "/" + phone;
        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(url);
        getBuilder.params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Hiding first makes sure the dialog closes even if the body fails to
                            // parse.
                            hideProgressDialog();
                            if (1 == new JSONObject(response).optInt("code")) {
                                EventBus.getDefault().post(new TTEvent("verifyCode/get"));
                            } else {
                                // Every non-1 code shows the same message asking the user to retry
                                // after 60 seconds, whatever the server's reason. The snackbar is
                                // centered, with an 8dp corner radius and 70dp side margins
                                // converted to pixels.
                                SnackbarUtils
                                        .Short(view, "请在60秒之后重新获取")
                                        .messageCenter()
                                        .gravityFrameLayout(Gravity.CENTER)
                                        .radius(DeviceUtils.dip2px(context, 8))
                                        .margins(DeviceUtils.dip2px(context, 70), 0, DeviceUtils.dip2px(context, 70), 0).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
