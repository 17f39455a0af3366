/*
 * Fetches an agreement text from the server's named-config endpoint, keeps it in the public
 * `value` field and announces its arrival with an EventBus `TTEvent`. Both fetch methods write the
 * same field, so only the event tag ("REGISTER_LICENSE" or "PAY_LICENSE") tells a subscriber which
 * agreement `value` currently holds. Requests run asynchronously. A failure is only logged, and
 * nothing is posted when the code is not 1 or parsing fails, so subscribers hear nothing in those
 * cases.
 */
package com.jaldabex.xuetianxia.ui.login.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchRegisterAgreementBS {
    /**
     * Agreement text from whichever fetch succeeded last; it stays null until the first successful
     * response.
     */
    public String value;

    public void fetchRegisterAgreementData() {
        String url = Config.URL_SERVER + "/config/name/REGISTER_LICENSE";
        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    // Only a response code of 1 counts as success; a missing "code" reads as 0
                    // through `optInt` and is ignored.
                    if (1 == code) {
                        value = obj.optJSONObject("result").optString("value");
                        // Posted after `value` is assigned, so a subscriber that reads the field
                        // on this event sees the new text.
                        EventBus.getDefault().post(new TTEvent("REGISTER_LICENSE"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void fetchPayAgreementData(){
        String url = Config.URL_SERVER + "/config/name/PAY_LICENSE";
        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    if (1 == code) {
                        value = obj.optJSONObject("result").optString("value");
                        // Same order as the register fetch: `value` is written first, then the
                        // event is posted.
                        EventBus.getDefault().post(new TTEvent("PAY_LICENSE"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
