/*
 * Fetches advertisements of a given type with an HTTP GET to the server's /advertise endpoint and
 * reports the outcome to the supplied DialogAdListener. The listener is invoked from the request
 * callback rather than by getAd itself. A successful response is parsed as JSON, and only a code
 * of 1 yields a bean list; network errors, other codes and parse errors all report the same fixed
 * failure message.
 */
package com.jaldabex.xuetianxia.newAd.m;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MAdImp implements IMAd {
    @Override
    public void getAd(int type, String token, final DialogAdListener dialogAdListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/advertise")
                .params(params);
        // The Authorization header is added only for a non-empty token, so a null or empty token
        // sends the request without it.
        if (!TextUtils.isEmpty(token)) {
            getBuilder.addHeader("Authorization", "bearer " + token);
        }
        getBuilder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialogAdListener.getAdFailed("获取广告失败");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when code is missing or not numeric, so such responses take
                    // the failure branch.
                    if (1 == jsonObject.optInt("code")) {
                        String result = jsonObject.getString("result");
                        // The result string is turned into an AdvertiseBean list through a Gson
                        // TypeToken for the generic type.
                        ArrayList<AdvertiseBean> bList = (ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<AdvertiseBean>>() {}.getType());
                        dialogAdListener.getAdSuccess(bList);
                    } else {
                        dialogAdListener.getAdFailed("获取广告失败");
                    }
                } catch (JSONException e) {
                    // Invalid JSON or a missing "result" field lands here, and is reported as a
                    // failure.
                    e.printStackTrace();
                    dialogAdListener.getAdFailed("获取广告失败");
                }
            }
        });
    }
}
