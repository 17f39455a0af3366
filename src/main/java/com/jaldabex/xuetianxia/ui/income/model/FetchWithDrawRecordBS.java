/*
 * Loads one page of withdrawal records and hands the list and total page count straight to a
 * caller-supplied WithDrawRecordImp, not through EventBus. getWithDrawRecord builds page, per_page
 * and an optional status parameter and sends them with the bearer token. When the code is 1, it
 * also keeps the list and page count in public fields before calling back.
 */
package com.jaldabex.xuetianxia.ui.income.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.WithDrawBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：获取提现记录
 */

public class FetchWithDrawRecordBS extends BaseModel{
    public ArrayList<WithDrawBean> drawBeans ;
    public String withUrl ;
    /**
     * Read from the response's pagination object; it is 0 when that object has no total_page key.
     */
    public int total_page ;

    /**
     * Called only when the response code is 1. A failed request or a non-1 code never reaches it,
     * so callers get no signal in those cases.
     */
    public interface WithDrawRecordImp{
        void getData(ArrayList<WithDrawBean> drawBeans,int total_page) ;
    }

    public FetchWithDrawRecordBS(Context context){

    }

    public void getWithDrawRecord(String token, int page, int per_page, String status, final WithDrawRecordImp drawRecordImp){
        withUrl = Config.URL_SERVER + "/withdraw" ;
        HashMap<String ,String> params = new HashMap<>() ;
        params.put("role","user") ;
        // Sent as given. For example, page 2 with per_page 10 sends page=2 and per_page=10.
        params.put("page",Integer.toString(page)) ;
        params.put("per_page",Integer.toString(per_page)) ;
        // status "0" means all records, so no filter is sent
        if (!"0".equals(status)){
            params.put("status",status) ;
        }

        OkHttpUtils.get().url(withUrl).addHeader("Authorization","bearer " + token).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    if (1 == jsonObject.optInt("code")){
                        // optString does not throw. A missing result reaches JSONUtil as an empty
                        // string instead of going to the catch.
                        drawBeans = (ArrayList<WithDrawBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"),new TypeToken<ArrayList<WithDrawBean>>(){}.getType()) ;
                        total_page = jsonObject.optJSONObject("pagination").optInt("total_page") ;
                        drawRecordImp.getData(drawBeans,total_page);
                    }else {
                        T.s(jsonObject.optString("message")) ;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }
}
