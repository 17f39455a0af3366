/*
 * Requests the user's organization summary and stores four string values from its "result" object
 * in the public fields apply, invite, manage and create. It then posts a TTEvent "summary/get" on
 * the default EventBus to tell subscribers the fields are up to date. The fields keep their last
 * values between calls, so they should be read after that event.
 */
package com.jaldabex.xuetianxia.ui.school.control.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserSchoolSummary {
    /**
     * All four fields stay null until the first response with code 1.
     */
    public String apply;
    public String invite;
    public String manage;
    public String create;

    public void fetchSummary(String token){

        String fetchSummaryUrl=Config.URL_SERVER+"/organization_user/summary";
        OkHttpUtils.get()
                .url(fetchSummaryUrl)
                .addHeader("Authorization","bearer "+token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed request is only logged; no event is posted and the fields keep
                        // their earlier values.
                        AppLog.e("haha", e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Any code other than 1 shows the server's message as a toast and
                            // leaves the fields unchanged.
                            if (jsonObject.optInt("code")==1){
                                // optString returns an empty string for a key missing from result.
                                apply=jsonObject.optJSONObject("result").optString("apply");
                                invite=jsonObject.optJSONObject("result").optString("invite");
                                manage=jsonObject.optJSONObject("result").optString("manage");
                                create=jsonObject.optJSONObject("result").optString("create");

                                // Posted only after all four fields are assigned, so subscribers
                                // always see a full set.
                                EventBus.getDefault().post(new TTEvent("summary/get"));
                            }
                            else T.s(jsonObject.optString("message"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });
        }
    }
