package com.jaldabex.xuetianxia.ui.pay.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchPaymentBS extends BaseModel {
    private Context context;
    private String token;
    private String payment_id;
    public int code;
    public String message;
    public String url;
    private int pay_confirm;

    public FetchPaymentBS(){

    }

    public FetchPaymentBS(Context context,String payment_id, String token,int pay_confirm) {
        this.payment_id = payment_id;
        this.token = token;
        this.pay_confirm = pay_confirm;
    }

    /**
     * Fetches one payment by id, sending the token as a bearer header. The result lands in the
     * public fields code and message, which are set when a response parses or the request fails.
     */
    public void confirmPayment() {
        // The event tag below is built from this url, so subscribers compare against
        // Config.URL_SERVER + "/payment/get".
        url = Config.URL_SERVER + "/payment/";
        OkHttpUtils
                .get()
                .addHeader("Authorization", "bearer " + token)
                .url(url + payment_id)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        code = 0;
                        message = e.getMessage();
                        EventBus.getDefault().post(new TTEvent(url + "get"));
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i(" 验证之间的关系 response = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");

                            message = jsonObject.optString("message");
                            // Posted for any parsed response, whatever code holds, and when the
                            // request fails. Nothing is posted when the JSON does not parse.
                            EventBus.getDefault().post(new TTEvent(url + "get"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
