/*
 * Looks up the bank behind a card number and keeps the answer in public fields. The constructor
 * stores the number, and getBankInfo sends it as the card_num query parameter to the card_info
 * endpoint. The response arrives asynchronously in the callback, which fills card_type, bank_name
 * and bank_code and then posts a TTEvent tagged "BankBindActivity/card_info". Subscribers should
 * read the fields only after that event arrives.
 */
package com.jaldabex.xuetianxia.ui.income.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBankInfoBS extends BaseModel{
    private String card_info_url ;
    private String card_num ;
    /**
     * Set from result.card_type on every successful response. The string "0" marks a number the
     * server rejects; then bank_name and bank_code keep their earlier values and no event is
     * posted.
     */
    public String card_type ;
    public String bank_code ;
    public String bank_name ;


    public FetchBankInfoBS(Context context, String card_num){
        this.card_num = card_num ;
    }

    public void getBankInfo(){
        card_info_url = Config.URL_SERVER + "/card_info" ;
        HashMap<String ,String> params = new HashMap<>() ;
        params.put("card_num",card_num) ;
        OkHttpUtils.get().url(card_info_url).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s("网络请求失败，请稍后重试") ;
            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    // Only a code of 1 counts as success. optInt returns 0 when the key is absent,
                    // so a response with no code falls to the branch that shows the server
                    // message.
                    if (1==jsonObject.optInt("code")){
                        JSONObject result = jsonObject.optJSONObject("result") ;
                        card_type = result.optString("card_type") ;
                        if ("0".equals(card_type)){
                            T.s("请输入正确银行卡号") ;
                        }else {
                            bank_name = result.optString("bank_name") ;
                            bank_code = result.optString("bank_code") ;
                            EventBus.getDefault().post(new TTEvent("BankBindActivity/card_info")) ;
                        }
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
