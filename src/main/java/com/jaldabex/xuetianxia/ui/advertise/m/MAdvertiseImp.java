/*
 * Fetches the ads of one type over HTTP and turns the JSON reply into AdvertiseBean objects. A GET
 * request carries the type as a query parameter to the server's advertise endpoint. A reply is
 * accepted only when its code field is 1; its result field is then parsed into a list and passed
 * to the listener. Every other outcome reaches the listener's failure method with a message naming
 * the type.
 */
package com.jaldabex.xuetianxia.ui.advertise.m;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.AdvertiseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MAdvertiseImp implements IMAdvertise {

    @Override
    public void getAdvertise(final int type, final GetAdvertiseListener getAdvertiseListener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));

        OkHttpUtils.get().url(Config.URL_SERVER + "/advertise").params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                getAdvertiseListener.getAdvertiseFailed("获取广告失败 广告类型[type]= " + type + "异常名称 :" + e.getMessage());
            }

            @Override
            public void onSuccess(String responseStr) {

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // optInt yields 0 when code is missing or not numeric, so such replies take
                    // the failure branch.
                    if (1 == jsonObject.optInt("code")) {
                        String resultStr = jsonObject.getString("result");
                        // The anonymous TypeToken subclass keeps the generic element type, so the
                        // parsed list holds AdvertiseBean objects.
                        TypeToken<ArrayList<AdvertiseBean>> token = new TypeToken<ArrayList<AdvertiseBean>>() {
                        };
                        ArrayList<AdvertiseBean> advertiseBeanArrayList = (ArrayList<AdvertiseBean>) JSONUtil.jsonStrToObject(resultStr, token.getType());
                        getAdvertiseListener.getAdvertiseSuccess(advertiseBeanArrayList);
                    } else {
                        getAdvertiseListener.getAdvertiseFailed("获取广告失败 广告类型[type]= " + type + " code= " + jsonObject.optInt("code"));
                    }
                } catch (JSONException e) {
                    getAdvertiseListener.getAdvertiseFailed("获取广告失败 广告类型[type]= " + type + "异常名称 :" + e.getMessage());
                    e.printStackTrace();
                }
            }

        });

    }


}
