/*
 * Loads one organization's details as seen with role=student and stores the parsed "result" object
 * in the public mOrganizationBean. When that is done, it posts a TTEvent "get/organization/info"
 * on the default EventBus, so subscribers should read the field only after that event. The Context
 * given to the constructor is used for the progress dialog.
 */
package com.jaldabex.xuetianxia.ui.school.control.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.FindOrganizationBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchOrganizationInfo extends BaseModel {
    private Context context;
    /**
     * Stays null until the first successful fetch; each success replaces it.
     */
    public FindOrganizationBean mOrganizationBean;


    public FetchOrganizationInfo(Context context) {
        this.context=context;
    }

    public void fetchOrganizationInfo(int org_id,String token){
        showProgressDialog(context, "");
        String url=Config.URL_SERVER+"/organization/"+org_id+"?role=student";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Failures go to netFailure; no event is posted and mOrganizationBean
                        // keeps its earlier value.
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 updates the bean and posts the event; any other code
                            // does nothing more after the progress dialog is hidden.
                            if (1 == jsonObject.optInt("code")) {
                                //机构详情所有数据
                                mOrganizationBean = JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<FindOrganizationBean>() {
                                }.getType());

                                // The event is posted after the assignment, so subscribers see the
                                // new bean.
                                EventBus.getDefault().post(new TTEvent("get/organization/info"));


                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });



    }
}
