/*
 * Loads the chat record of one live section and keeps it in a public field instead of returning it
 * through a callback. Completion is signalled by posting a TTEvent tagged "chat/record" on the
 * default EventBus, so a subscriber to that event reads mHistoryChatBean once it arrives. A
 * network failure goes to BaseModel's netFailure. A non-1 code or malformed JSON posts nothing, so
 * subscribers simply never hear about that request.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchLiveHistoryChat extends BaseModel {

    /**
     * Null until the first successful response, and overwritten by every later success.
     */
    public HistoryChatBean mHistoryChatBean;

    public void getHistoryData(int section_id){
        Map<String, String> params = new HashMap<>();

        // The params map is empty, so the section id in the path is the whole query; for example,
        // section 42 requests URL_SERVER + "/chat/record/42".
        OkHttpUtils.get()
                .url(Config.URL_SERVER+"/chat/record"+"/"+section_id)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                mHistoryChatBean = (HistoryChatBean) JSONUtil.jsonStrToObject(response,
                                        new TypeToken<HistoryChatBean>(){}.getType());

                                // Posted only after the field is assigned, so a subscriber that
                                // reacts to the event reads the new bean rather than the previous
                                // one.
                                EventBus.getDefault().post(new TTEvent("chat/record"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



}
