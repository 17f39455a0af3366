/*
 * Makes the same course status, buy, payment, trade deletion and teacher calls as
 * FetchLiveWithUser, but its success callbacks hand the parsed values straight to the caller. The
 * public fields are still written, so the instance also keeps the last parsed state. It also adds
 * a gift list fetch with its own callback interface. For server rejections in getOperator and
 * gotoPay it shows the message through T.s instead of calling the fail callbacks, so
 * liveCreateWithFail and livePayFail are never invoked from this class.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchLiveWithUserNew extends BaseModel {

    /**
     * Kept in step with the values passed to LiveWithSuccess; getOperator also overwrites
     * trade_status and trade_id.
     */
    public int author;
    public int trade_status;
    public int trade_id;
    public int follow;
    public int last_study_section_id;
    public int last_study_chapter_id;
    /**
     * Changed only when course_comment is present, so a response without it passes on the score
     * from an earlier call, or 0 on a fresh instance.
     */
    public float avg_score;

    /**
     * Holds the last bean parsed by gotoPay, the same object passed to livePayWithSuccess.
     */
    public PaymentBean1 paymentBean;

    public void fetchLiveWithUser(int course_id,String token ,final FetchLiveWithInterface fetchLiveWithInterface){
        String withUrl = Config.URL_SERVER_GET_COURSE_INFO;
        Map<String,String> param=new HashMap<>();
        param.put("token",token);
        // For course 7 this requests URL_SERVER_GET_COURSE_INFO + "/7/with/user" with the token as
        // a request parameter, not a header.
        OkHttpUtils.get().url(withUrl+"/"+course_id+"/with/user").params(param)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The onFailure above is empty, so this fixed message is the only failure signal
                // from this request.
                fetchLiveWithInterface.LiveWithFail("失败啦");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "code" throws here and the catch swallows it, so neither callback
                    // fires.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // getInt on every key means one missing key stops the parse after the
                        // earlier fields were updated, and the success callback is skipped.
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

                        // Passes the fields rather than fresh locals, so avg_score may carry over
                        // from an earlier response as noted on the field.
                        fetchLiveWithInterface.LiveWithSuccess(author,trade_status,trade_id,follow,last_study_section_id,
                                last_study_chapter_id,avg_score);
                    } else {
                        // A non-1 code only shows a message; LiveWithFail is reserved for the
                        // onError path.
                        T.s(jsonObject.getString("message"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }




    public void getOperator(int course_id,String token,final FetchLiveWithInterface fetchLiveWithInterface){
        // POST with method=buy in the query, token in the bearer header and no form body.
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
                        // Missing "status" or "id" read as 0 through optInt, and 0 is what then
                        // reaches liveCreateWithSuccess.
                        trade_status = jsonObject.optJSONObject("result").optInt("status");
                        trade_id = jsonObject.optJSONObject("result").optInt("id");

                        //创建订单成功就回调显示预约成功
                        fetchLiveWithInterface.liveCreateWithSuccess(trade_status,trade_id);

                    } else {
                        // Unlike FetchLiveWithUser, the rejection is shown to the user here
                        // instead of going to liveCreateWithFail.
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void gotoPay(String token,int course_id,final FetchLiveWithInterface fetchLiveWithInterface){
        Map<String, String> params = new HashMap<>();
        // A single id in decimal form, for example course 15 gives course_ids "15".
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
                        // Hidden before the code check, so the dialog closes on both accepted and
                        // rejected responses; network failures go to netFailure instead.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // "result" is converted back to a string and mapped onto
                                // PaymentBean1, which is stored and then passed to the callback.
                                paymentBean = (PaymentBean1) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<PaymentBean1>() {}.getType());
                                fetchLiveWithInterface.livePayWithSuccess(paymentBean);
                            } else {
                                // Rejections are shown through T.s, so livePayFail is not called.
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //取消预约
    public void delTradeId(String token,int id ,final FetchLiveWithInterface fetchLiveWithInterface){
        // DELETE to "/trade/{id}" with a placeholder body that has no media type and carries no
        // data.
        OkHttpUtils.delete().url(Config.URL_SERVER + "/trade/"+id)
                .addHeader("Authorization", "bearer " + token)
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    // Failures and non-1 codes are silent; only delTradeSuccess can reach the
                    // caller.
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
        // Narrows organization users to one organization and user, with teacher as the
        // organization role and student as the role.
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
                        // Logged only; no callback fires on failure.
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // Uses just the first array entry; an empty "result" array throws
                                // on get(0), the catch swallows it and teacherInfoSuccess is
                                // skipped.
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

    //get reward list info
    public void fetchRewardList(final FetchRewardInterface fetchRewardInterface){
        // A plain GET against URL_SERVER_RED with no token and no parameters.
        OkHttpUtils.get().url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/mkt_gift")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // getFail covers only network failure; a non-1 code shows the message
                        // instead, and malformed JSON triggers neither callback.
                        fetchRewardInterface.getFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                // The "result" string is mapped to an ArrayList of GiftBean
                                // through a generic type token, so the list arrives already typed.
                                ArrayList<GiftBean> giftList = (ArrayList<GiftBean>) JSONUtil.
                                        jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<GiftBean>>(){}.getType());
                                fetchRewardInterface.getSuc(giftList);
                            }else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Kept apart from FetchLiveWithInterface, so the gift list can be loaded without implementing
     * the course callbacks.
     */
    public interface FetchRewardInterface{
        void getSuc(ArrayList<GiftBean> sList);
        void getFail();
    }



    /**
     * Each success callback here carries its data, so the implementer does not need to read this
     * model's fields.
     */
    public interface FetchLiveWithInterface{
        void LiveWithSuccess(int author, int trade_status, int trade_id, int follow, int last_study_section_id, int last_study_chapter_id,float avg_score);
        void LiveWithFail(String msg);

        void delTradeSuccess();

        void liveCreateWithSuccess(int trade_status,int trade_id);
        void liveCreateWithFail(String msg);

        void livePayWithSuccess(PaymentBean1 paymentBean);
        void livePayFail(String msg);

        void teacherInfoSuccess(TeacherBean mTeacherBean);
    }
}
