/*
 * Requests the probe-login endpoint with a GET through OkHttpUtils and shows a BaseModel progress
 * dialog while the request runs. The dialog is closed in both the failure and the success
 * callback. A success body is parsed as JSON, and a parse error only prints a stack trace.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class probeLoginModel extends BaseModel {
    private Context context;
    public String url;
    public probeLoginModel(Context context) {
        this.context = context;
    }
    public void getData() {
        showProgressDialog(context, "loading...");
        // url is reassigned on every getData call, so any value a caller stored in it beforehand
        // is replaced before the request is built.
        url = Config.PROBE_LOGIN;
        OkHttpUtils.get().url(url)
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
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when code is missing or not numeric, so such a body
                            // takes the same path as any code other than 1.
                            if (jsonObject.optInt("code") == 1) {
                                jsonObject.optJSONObject("result");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
