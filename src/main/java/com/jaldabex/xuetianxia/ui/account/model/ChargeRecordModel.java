/*
 * Fetches a user's charge history and consume history from the server as paged GET requests and
 * hands each parsed page to a caller-supplied callback. Both methods send a bearer token header, a
 * date range from a fixed start date to today, and page and per_page. The charge request also
 * filters on pay_status, and the consume request on role. Responses are JSON whose code must be 1;
 * the result array is parsed with Gson type tokens and pagination.total_page is passed along.
 * Network failures, other codes and parse errors never reach the callback.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordModel {
    //获取充值记录
    public void getChargeRecordData(String token, int page, int per_page, final ChargeRecordImp recordImp) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        // The end date is today in yyyy-MM-dd form, so each call covers everything from the fixed
        // start date up to the day it runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date();
        params.put("start_date", "2016-01-01");
        params.put("end_date", sdf.format(d));
        // Only charge records with pay_status 1 are requested; the consume request sends no such
        // filter.
        params.put("pay_status","1");
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        url = Config.URL_SERVER + "/charge";
        // The token goes into an Authorization header with a bearer prefix; for token abc the
        // header value is "bearer abc".
        GetBuilder builder = OkHttpUtils.get().url(url)
                .addHeader("Authorization", "bearer " + token);
        builder.params(params)
                .build()
                .execute(new CustomCallback() {
                    // Network failures are dropped here, so the callback is never called and the
                    // caller gets no signal.
                    @Override
                    public void onFailure(Call call, Exception e) {}
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as success; any other code, or a missing code
                            // (optInt gives 0), ends without a callback.
                            if (jsonObject.optInt("code") == 1) {
                                // The result field is read as a string and parsed into the list
                                // type given by the TypeToken; the anonymous subclass keeps the
                                // generic element type available at runtime.
                                ArrayList<ChargeRecordBean> cList = JSONUtil.jsonStrToObject(
                                        jsonObject.optString("result"),
                                        new TypeToken<ArrayList<ChargeRecordBean>>() {
                                        }.getType());
                                // A successful response must also carry a pagination object;
                                // total_page defaults to 0 when that object lacks the key.
                                int total_page =
                                        jsonObject.optJSONObject("pagination").optInt("total_page");
                                recordImp.getChargeSuccess(cList, total_page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取消费记录
    public void getConsumeRecordData(String token, int page, int per_page, final ConsumeRecordImp recordImp) {
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date();
        params.put("start_date", "2016-01-01");
        params.put("end_date", sdf.format(d));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // The consume request adds role=student and, unlike the charge request, sends no
        // pay_status.
        params.put("role", "student");
        String url = Config.URL_SERVER + "/user/bill";
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    // As with charge records, failures are dropped and the consume callback is not
                    // called.
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Same rule as the charge path: only code 1 reaches the callback, and
                            // pagination must be present.
                            if (jsonObject.optInt("code") == 1) {
                                ArrayList<ConsumeBean> cList = JSONUtil.jsonStrToObject(
                                        jsonObject.optString("result"),
                                        new TypeToken<ArrayList<ConsumeBean>>() {
                                        }.getType());
                                int total_page =
                                        jsonObject.optJSONObject("pagination").optInt("total_page");
                                recordImp.getConsumeSuccess(cList, total_page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Callback for getChargeRecordData, called once per successful page with the parsed list and
     * pagination.total_page.
     */
    public interface ChargeRecordImp{
        void getChargeSuccess(ArrayList<ChargeRecordBean> cList,int total_page);
    }

    /**
     * Callback for getConsumeRecordData, with the same contract as ChargeRecordImp but for
     * ConsumeBean lists.
     */
    public interface ConsumeRecordImp{
        void getConsumeSuccess(ArrayList<ConsumeBean> cList,int total_page);
    }
}
