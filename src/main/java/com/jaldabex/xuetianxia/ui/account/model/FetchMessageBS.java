/*
 * Loads one page of the user's messages from the server, using the context, token, page and page
 * size fixed at construction. getMessageData shows a progress dialog and sends a
 * bearer-authenticated GET. On code 1 it stores the parsed list and total page count in public
 * fields, then posts a TTEvent carrying the request URL on the default EventBus. Subscribers learn
 * of new data only from that event and must read messageBeans and total_page from this same
 * instance. Both callbacks hide the dialog, and failures post no event.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.MessageBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchMessageBS extends BaseModel {

    /**
     * Set on each getMessageData call and used both as the request URL and as the string passed to
     * TTEvent.
     */
    public String mUrl;
    public int total_page;
    /**
     * Starts empty and is replaced, not appended to, by each successful load.
     */
    public ArrayList<MessageBean> messageBeans = new ArrayList<>();



    private Context context;
    private String token;
    private int page;
    private int per_page;

    public FetchMessageBS(Context context, String token, int page, int per_page) {
        this.context = context;
        this.token = token;
        this.page = page;
        this.per_page = per_page;

    }

    public void getMessageData() {
        showProgressDialog(context,"loading...");
        mUrl = Config.URL_SERVER + "/message";
        HashMap<String, String> params = new HashMap<>();
        // page and per_page come from the constructor and have no setters, so another page needs a
        // new instance.
        params.put("role", "user");
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        GetBuilder builder = OkHttpUtils
                .get()
                .url(mUrl)
                .addHeader("Authorization", "bearer " + token);
        builder.params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The dialog is hidden before parsing, so it closes even when the body is
                        // not valid JSON.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when code is missing, which lands in the catch and
                            // posts nothing. Any other code shows the server's message field as a
                            // toast.
                            if (jsonObject.getInt("code") == 1) {
                                messageBeans = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<MessageBean>>() {
                                        }.getType());
                                // The fields are filled before the event is posted, so a
                                // subscriber reading them sees this page's data.
                                total_page =
                                        jsonObject.optJSONObject("pagination").optInt("total_page");
                                TTEvent event = new TTEvent(mUrl);
                                EventBus.getDefault().post(event);
                            } else {
                                com.jaldabex.xuetianxia.util.T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }




}
