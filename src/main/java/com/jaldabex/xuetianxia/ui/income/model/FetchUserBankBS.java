/*
 * Holds two calls that both send the bearer token. getBankAccount loads the saved accounts,
 * filtered by role "user" and account_type "2". postWithdraw submits a withdrawal against one of
 * those accounts. Each success path first stores its result and then posts a TTEvent, so listeners
 * can read the data once the event arrives. The list goes to accountBeans with bankUrl as the tag;
 * the remaining balance goes to Session under income_remain with "postwithdraw" as the tag.
 */
package com.jaldabex.xuetianxia.ui.income.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：获取已绑银行卡列表
 */

public class FetchUserBankBS extends BaseModel{
    /**
     * Null until the first successful list response, and replaced as a whole by each later one.
     */
    public ArrayList<AccountBean> accountBeans ;
    public String bankUrl ;
    private String token ;
    private String amount ;
    private String bank_account_id ;

    public FetchUserBankBS(Context context, String token){
        this.token = token ;
    }


    public void getBankAccount(){
        bankUrl = Config.URL_SERVER + "/bank_account" ;
        HashMap<String ,String> params = new HashMap<>() ;
        params.put("role","user") ;
        params.put("account_type","2") ;
        OkHttpUtils.get().url(bankUrl).addHeader("Authorization","bearer " + token).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    if (1 == jsonObject.optInt("code")){
                        // getString, unlike optString, throws JSONException when result is
                        // missing. That lands in the catch, so accountBeans is left as it was and
                        // no event is posted.
                        accountBeans = (ArrayList<AccountBean>) JSONUtil.jsonStrToObject(jsonObject.getString("result"),new TypeToken<ArrayList<AccountBean>>(){}.getType()) ;
                        EventBus.getDefault().post(new TTEvent(bankUrl)) ;
                    }else {
                        T.s(jsonObject.optString("message")) ;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Takes the amount and account id as strings and sends them unchanged as POST form parameters.
     */
    public void postWithdraw(String amount,String bank_account_id){
        HashMap<String ,String> params = new HashMap<>() ;
        params.put("amount",amount) ;
        params.put("bank_account_id",bank_account_id) ;
        OkHttpUtils.post().addHeader("Authorization","bearer " + token).url(Config.URL_SERVER + "/withdraw").params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    if (1 == jsonObject.optInt("code")){
                        // The numeric result is narrowed to float for Session. optDouble yields
                        // NaN when result is absent or not a number.
                        Session.setFloat("income_remain",(float)jsonObject.optDouble("result")) ;
                        EventBus.getDefault().post(new TTEvent("postwithdraw")) ;
                    }
                    // The server message is shown on success as well as on a non-1 code, because
                    // this line sits outside the if.
                    T.s(jsonObject.optString("message")) ;

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

}
