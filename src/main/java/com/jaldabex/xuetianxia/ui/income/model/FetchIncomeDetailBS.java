/*
 * Fetches the teacher's income detail using the bearer token and parses it into a
 * TeacherIncomeBean. getIncomeDetail sets incomeUrl and sends the GET. When the code is 1, the
 * callback stores the bean and posts a TTEvent whose tag is incomeUrl itself, so subscribers must
 * match on that URL string. A failed request posts no event.
 */
package com.jaldabex.xuetianxia.ui.income.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.TeacherIncomeBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchIncomeDetailBS extends BaseModel {
    public TeacherIncomeBean teacherIncomeBean ;
    private String token ;
    public String incomeUrl ;


    public FetchIncomeDetailBS(Context context, String token){
        this.token = token ;
    }


    public void getIncomeDetail(){
        incomeUrl = Config.URL_SERVER + "/teacher/income/detail" ;
        OkHttpUtils.get().url(incomeUrl).addHeader("Authorization","bearer " + token).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response) ;

                    if(1 ==jsonObject.optInt("code")){
                        // The whole response string, including code and message, goes to JSONUtil
                        // here. The other fetchers in this package pass only the result field.
                        teacherIncomeBean = (TeacherIncomeBean) JSONUtil.jsonStrToObject(response,new TypeToken<TeacherIncomeBean>(){}.getType()) ;
                        EventBus.getDefault().post(new TTEvent(incomeUrl)) ;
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
