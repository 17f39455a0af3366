/*
 * Creates or updates a bank account that withdrawals are paid to. A constructor captures the token
 * and the account details. postBankAccount POSTs them to bank_account behind a progress dialog.
 * putBankAccount(id) sends a PUT to bank_account/{id} and carries only account_num, in the query
 * string. Both success paths rebuild accountBean field by field from the response's result object
 * and post a TTEvent, tagged "bankAccoutUrl/post" or "bankAccoutUrl/put"; listeners may read
 * accountBean once that event arrives. Both then show the server message whatever the code was.
 */
package com.jaldabex.xuetianxia.ui.income.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostWithDrawBS extends BaseModel{
    private String token ;
    private String account_type;
    private String account_num ;
    private String account_code ;
    private String account_name ;
    private String bank_user_name ;
    private String bank_user_ID ;
    private Context context ;
    /**
     * Null until a create or update succeeds. Each success replaces it with a new object, so a
     * reference taken earlier will not see later responses.
     */
    public AccountBean accountBean ;
    public String bankAccoutUrl ;

    /**
     * Used when no holder name is known. bank_user_name stays null, so postBankAccount leaves that
     * parameter out of the request.
     */
    public PostWithDrawBS(Context context, String token, String account_type, String account_num, String account_code, String account_name){
        this.context = context ;
        this.token = token ;
        this.account_type = account_type ;
        this.account_num = account_num ;
        this.account_code = account_code ;
        this.account_name = account_name ;
    }

    /**
     * The holder name and ID are stored here; postBankAccount sends the holder name with type,
     * number, code and name.
     */
    public PostWithDrawBS(Context context, String token, String account_type, String account_num, String account_code, String account_name, String bank_user_name, String bank_user_ID){
        this.context = context ;
        this.token = token ;
        this.account_type = account_type ;
        this.account_num = account_num ;
        this.account_code = account_code ;
        this.account_name = account_name ;
        this.bank_user_name = bank_user_name ;
        this.bank_user_ID = bank_user_ID ;
    }

    public void postBankAccount(){
        // The dialog opens before the request and closes in both callbacks, so either outcome
        // dismisses it.
        showProgressDialog(context,"正在处理中...");
        bankAccoutUrl = Config.URL_SERVER + "/bank_account" ;
        HashMap<String ,String> params = new HashMap<>() ;
        params.put("account_type",account_type) ;
        params.put("account_num",account_num) ;
        params.put("account_code",account_code) ;
        params.put("account_name",account_name) ;
        // Null only after the six-argument constructor. An empty string from the other constructor
        // is still sent.
        if (bank_user_name != null) {
            params.put("bank_user_name",bank_user_name) ;
        }
        OkHttpUtils.post().params(params).addHeader("Authorization","bearer "+ token).url(bankAccoutUrl).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Closed before parsing, so a JSONException thrown in the try still leaves the
                // dialog dismissed.
                hideProgressDialog();
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    if (1 == jsonObject.optInt("code")){
                        JSONObject result = jsonObject.optJSONObject("result");
                        accountBean = new AccountBean() ;
                        // Each field is copied with opt getters, so an absent key becomes 0 for
                        // ints and "" for strings instead of throwing. created_at and updated_at
                        // are read as ints.
                        accountBean.setId(result.optInt("id")) ;
                        accountBean.setUser_id(result.optInt("user_id")) ;
                        accountBean.setAccount_type(result.optInt("account_type")) ;
                        accountBean.setAccount_num(result.optString("account_num")) ;
                        accountBean.setAccount_code(result.optString("account_code")) ;
                        accountBean.setAccount_name(result.optString("account_name")) ;
                        accountBean.setBank_name(result.optString("bank_name")) ;
                        accountBean.setBank_user_name(result.optString("bank_user_name")) ;
                        accountBean.setBank_user_ID(result.optString("bank_user_ID")) ;
                        accountBean.setBank_user_phone(result.optString("bank_user_phone")) ;
                        accountBean.setX_status(result.optInt("x_status")) ;
                        accountBean.setCreated_at(result.optInt("created_at")) ;
                        accountBean.setUpdated_at(result.optInt("updated_at")) ;

                        EventBus.getDefault().post(new TTEvent("bankAccoutUrl/post")) ;
                    }
                    // Shown for success and for any other code alike, because this line sits after
                    // the if.
                    T.s(jsonObject.optString("message")) ;
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    public void putBankAccount(int id){
        final String postUrl = Config.URL_SERVER + "/bank_account/" + id ;
        // account_num goes into the URL, and the body is a fixed placeholder with no media type,
        // because OkHttp requires a body for PUT. That body carries none of the account fields.
        OkHttpUtils.put().url(postUrl + "?account_num="+ account_num).addHeader("Authorization","bearer "+ token).requestBody(RequestBody.create(null, "anything")).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;
                    if (1 == jsonObject.optInt("code")){
                        JSONObject result = jsonObject.optJSONObject("result");
                        // Same mapping as in postBankAccount. A change to the response shape has
                        // to be made in both places.
                        accountBean = new AccountBean() ;
                        accountBean.setId(result.optInt("id")) ;
                        accountBean.setUser_id(result.optInt("user_id")) ;
                        accountBean.setAccount_type(result.optInt("account_type")) ;
                        accountBean.setAccount_num(result.optString("account_num")) ;
                        accountBean.setAccount_code(result.optString("account_code")) ;
                        accountBean.setAccount_name(result.optString("account_name")) ;
                        accountBean.setBank_name(result.optString("bank_name")) ;
                        accountBean.setBank_user_name(result.optString("bank_user_name")) ;
                        accountBean.setBank_user_ID(result.optString("bank_user_ID")) ;
                        accountBean.setBank_user_phone(result.optString("bank_user_phone")) ;
                        accountBean.setX_status(result.optInt("x_status")) ;
                        accountBean.setCreated_at(result.optInt("created_at")) ;
                        accountBean.setUpdated_at(result.optInt("updated_at")) ;
                        // A tag distinct from the POST path lets a subscriber tell an update from
                        // a creation.
                        EventBus.getDefault().post(new TTEvent("bankAccoutUrl/put")) ;
                    }
                    // As with creation, the server message appears whether or not the code was 1.
                    T.s(jsonObject.optString("message")) ;
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
}
