/*
 * Groups the HTTP calls about one user's relation to a live course: their status for the course,
 * creating a buy trade, requesting payment, deleting a trade and looking up a teacher record. Each
 * request runs asynchronously through OkHttpUtils. Its success callback fires only when the
 * server's code is 1. Parsed values go into the public fields, and most FetchLiveWithInterface
 * callbacks carry no data, so the caller reads this instance's fields once the callback fires.
 * fetchLiveWithUser and getOperator both write trade_status and trade_id, so whichever response
 * arrives last decides their value.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchLiveWithUser extends BaseModel {

    /**
     * Set from the "result" object of fetchLiveWithUser; read these after LiveWithSuccess, because
     * that callback passes no values.
     */
    public int author;
    /**
     * Written by fetchLiveWithUser from "trade_status" and also by getOperator from the result's
     * "status".
     */
    public int trade_status;
    public int trade_id;
    public int follow;
    public int last_study_section_id;
    public int last_study_chapter_id;
    /**
     * Changed only when the response holds a course_comment object, otherwise it keeps its earlier
     * value (0 on a fresh instance); if that object lacks avg_score, optDouble yields NaN.
     */
    public float avg_score;

    /**
     * Filled by gotoPay just before livePayWithSuccess, which is how the caller gets the payment
     * data.
     */
    public PaymentBean1 paymentBean;

    /**
     * Here the token goes as a request parameter, while the other authenticated calls send it as a
     * bearer header; for course 7 the path is URL_SERVER_GET_COURSE_INFO + "/7/with/user".
     */
    public void fetchLiveWithUser(int course_id,String token ,final FetchLiveWithInterface fetchLiveWithInterface){
        String withUrl = Config.URL_SERVER_GET_COURSE_INFO;
        Map<String,String> param=new HashMap<>();
        param.put("token",token);
        OkHttpUtils.get().url(withUrl+"/"+course_id+"/with/user").params(param)
                .build().execute(new CustomCallback() {
            // Left empty, so the caller hears about a failed request only through the onError
            // override below.
            @Override
            public void onFailure(Call call, Exception e) {


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Reports a fixed message rather than the exception text.
                fetchLiveWithInterface.LiveWithFail("失败啦");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "code" is missing; the catch below then swallows it and no
                    // callback fires at all.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // All six ints use getInt, so a missing or non-numeric key aborts the
                        // parse after the earlier fields were already overwritten and
                        // LiveWithSuccess is skipped.
                        JSONObject result = jsonObject.getJSONObject("result");
                        author = result.getInt("author");
                        trade_status = result.getInt("trade_status");
                        trade_id = result.getInt("trade_id");
                        follow = result.getInt("follow");
                        last_study_section_id = result.getInt("last_study_section_id");
                        last_study_chapter_id = result.getInt("last_study_chapter_id");
                        if (result.optJSONObject("course_comment")!=null){
                            JSONObject course_comment = result.optJSONObject("course_comment");
                            avg_score = (float) course_comment.optDouble("avg_score");
                        }

                        fetchLiveWithInterface.LiveWithSuccess();
                    } else {
                        // A non-1 code only shows the server message through T.s; LiveWithFail is
                        // not called on this path.
                        T.s(jsonObject.getString("message"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }




    /**
     * Sends a POST with method=buy in the query string, the token as a bearer header and no form
     * fields.
     */
    public void getOperator(int course_id,String token,final FetchLiveWithInterface fetchLiveWithInterface){
        String oprUrl = Config.URL_SERVER_GET_COURSE_INFO+"/"+course_id+"/operation?method=buy";
        OkHttpUtils.post().url(oprUrl)
                .addHeader("Authorization","bearer "+token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                netFailure();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        // optInt turns a missing "status" or "id" into 0.
                        trade_status = jsonObject.optJSONObject("result").optInt("status");
                        trade_id = jsonObject.optJSONObject("result").optInt("id");

                        //创建订单成功就回调显示预约成功
                        fetchLiveWithInterface.liveCreateWithSuccess();

                    } else {
                        // Forwards the server's message; optString gives an empty string when it
                        // is absent.
                        fetchLiveWithInterface.liveCreateWithFail(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The single course id is sent as the "course_ids" form field in decimal, for example 15
     * becomes "15".
     */
    public void gotoPay(String token,int course_id,final FetchLiveWithInterface fetchLiveWithInterface){
        Map<String, String> params = new HashMap<>();
        params.put("course_ids", Integer.toString(course_id));

        OkHttpUtils.post().url(Config.URL_SERVER + "/payment")
                .addHeader("Authorization", "bearer " + token)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The dialog is hidden on any response that reaches onSuccess, before the
                        // code is checked, so both outcomes clear it.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // The "result" value is read back as a string and then mapped to
                                // PaymentBean1 through the Gson type token.
                                paymentBean = (PaymentBean1) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<PaymentBean1>() {}.getType());
                                fetchLiveWithInterface.livePayWithSuccess();
                            } else {
                                fetchLiveWithInterface.livePayFail(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //取消预约
    public void delTradeId(String token,int id ,final FetchLiveWithInterface fetchLiveWithInterface){
        // Sends a DELETE with a placeholder body of no media type; the body content carries no
        // data the code relies on.
        OkHttpUtils.delete().url(Config.URL_SERVER + "/trade/"+id)
                .addHeader("Authorization", "bearer " + token)
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    // Network failure is ignored, and a non-1 code also yields no callback, so the
                    // caller hears about this request only on success.
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (1 == code) {

                                fetchLiveWithInterface.delTradeSuccess();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //get teacher info
    public void fetchTeacherInfo(int orgId,int userId,final FetchLiveWithInterface withInterface){
        // Filters organization users by organization, user id, teacher role inside the
        // organization and student role.
        Map<String, String> params = new HashMap<>();
        params.put("organization_id", Integer.toString(orgId));
        params.put("organization_role", "teacher");
        params.put("role", "student");
        params.put("user_id", Integer.toString(userId));

        OkHttpUtils.get().url(Config.URL_SERVER + "/organization_user")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Only logged; withInterface receives nothing on failure.
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // Only the first element of "result" is used; an empty array makes
                                // get(0) throw JSONException, caught below, so teacherInfoSuccess
                                // is not called.
                                TeacherBean mTeacherBean = (TeacherBean) JSONUtil.
                                        jsonStrToObject(jsonObject.optJSONArray("result").get(0).toString(),
                                                new TypeToken<TeacherBean>(){}.getType());

                                withInterface.teacherInfoSuccess(mTeacherBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Apart from teacherInfoSuccess, the success callbacks carry no data, so the implementer pulls
     * the results from the public fields of the model that called it.
     */
    public interface FetchLiveWithInterface{
        void LiveWithSuccess();
        void LiveWithFail(String msg);

        void delTradeSuccess();

        void liveCreateWithSuccess();
        void liveCreateWithFail(String msg);

        void livePayWithSuccess();
        void livePayFail(String msg);

        void teacherInfoSuccess(TeacherBean mTeacherBean);
    }
}
