/*
 * Sends the HTTP requests behind the recorded-course screen: chapter list, course details, the
 * user's relation to the course, teacher notice, follow and unfollow, study-progress upload, video
 * URLs, order creation and course purchase. Each method builds a request with OkHttpUtils,
 * executes it asynchronously, and parses the body in a CustomCallback. Results reach the caller
 * only through the listener passed in, never as return values. The body's "code" field equal to 1
 * is the success test throughout. The token travels either as an "Authorization: bearer" header or
 * as a "token" query or form parameter, depending on the endpoint.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.m;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.base.BaseModel;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. Each method keeps only its arguments, captured by the anonymous
 * callback, so calls do not share state through this object.
 */
public class RecordCourseModleImp extends BaseModel {

    //课程章节网络请求
    public void getCourseChapter(final String token, final int courseId, final RecordCourseListener.GetCourseChapterListner listner) {

        String courselistUrl = Config.URL_SERVER_GET_COURSE_DESC;

        // Sent as query parameters on the GET. The order fields ask for chapters sorted by "sort"
        // in ascending order.
        HashMap params = new HashMap<String, String>();
        params.put("course_id", String.valueOf(courseId));
        params.put("role", "student");
        params.put("order_field", "sort");
        params.put("order_method", "asc");
        GetBuilder builder = OkHttpUtils.get().url(courselistUrl);

        // The token is concatenated as-is. A null token produces the header "bearer null" rather
        // than failing here.
        GetBuilder splicedBUilder = builder.addHeader("Authorization", "bearer " + token);

        splicedBUilder.params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Unlike the other onError overrides in this class, this one runs
                        // CustomCallback's own onError handling before reporting to the listener.
                        super.onError(call, e, id);
                        listner.getCourseChapterFailed(e.getMessage());
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Exception.getMessage() can be null, so the listener must accept a null
                        // message.
                        listner.getCourseChapterFailed(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            // getInt throws JSONException when "code" is missing or not numeric,
                            // so such a body ends in the catch below.
                            if(1 == jsonObject.getInt("code")){

                                // The whole response body is deserialized into ChapterBean, not
                                // just its "result" member as in getRecordCourseInfo.
                                ChapterBean chaperBean = (ChapterBean) JSONUtil.jsonStrToObject(response.toString(), new TypeToken<ChapterBean>() {}.getType());
                                listner.getCourseChapterSuccess(chaperBean);

                            }else {
                                // On a code other than 1, the server message is shown and the
                                // failure callback is called.
                                com.jaldabex.xuetianxia.util.T.s(jsonObject.getString("message"));
                                // If "message" is absent, getString on the previous line throws
                                // first, so the catch block reports instead and this line is
                                // skipped.
                                listner.getCourseChapterFailed(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON reaches the failure callback.
                            listner.getCourseChapterFailed(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取课程详情
    public void getRecordCourseInfo(int courseId,final RecordCourseListener.GetCourseInfoListner listner) {
        String courseInfoUrl = Config.URL_SERVER_GET_COURSE_INFO;

        // The course id is a path segment. For example, id 42 gives URL_SERVER_GET_COURSE_INFO +
        // "/42". No parameters or auth header are sent.
        GetBuilder getBuilder = OkHttpUtils.get().url(courseInfoUrl + "/" + courseId);

        getBuilder
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listner.getCourseInfoFail(e.getMessage());
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        listner.getCourseInfoFail(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {

                        JSONObject jsonObject = null;
                        try {

                            jsonObject = new JSONObject(response);

                            AppLog.i("获取课程信息 response = " + response);

                            // getInt makes "code" mandatory. A missing code throws and is reported
                            // through the catch.
                            int code = jsonObject.getInt("code");

                            // On a code other than 1, the fail callback is called.
                            if (1 == code) {

                                // Only the "result" member is passed to the deserializer.
                                // optString yields "" when it is absent.
                                String result = jsonObject.optString("result");

                                CourseBean courseBean = (CourseBean) JSONUtil.jsonStrToObject(result, new TypeToken<CourseBean>() {
                                }.getType());

                                listner.getCourseInfoSuccess(courseBean);
                            } else {
                                listner.getCourseInfoFail(jsonObject.optString("message"));
                            }


                        } catch (JSONException e) {
                            // A body that is not JSON reaches the fail callback.
                            listner.getCourseInfoFail(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取具体用户与课程的关系
    public void getUserRelationWithCourse(String token, int courseId, final RecordCourseListener.GetUserRelationWithCourseLisnter lisnter) {
        String url = Config.URL_SERVER_GET_COURSE_INFO;

        HashMap param = new HashMap();
        param.put("token", token);

        // For course 42 the path is ".../42/with/user", with the token sent as a query parameter
        // rather than a header.
        GetBuilder getBuilder = OkHttpUtils.get().url(url + "/" + courseId + "/with/user");

        getBuilder.params(param)
                .build()
                .execute(new CustomCallback() {
                    // No onError override here, so that path is left to CustomCallback's own
                    // handling.
                    @Override
                    public void onFailure(Call call, Exception e) {
                        lisnter.getUserRelationWithCourseFail(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (1 == code) {

                                // getJSONObject throws if "result" is missing or not an object,
                                // turning the response into a failure callback.
                                JSONObject result = jsonObject.getJSONObject("result");

                                int author = result.getInt("author");//是否是该课程的教师
                                // author, trade_status and follow are read with getInt, so any one
                                // of them missing aborts the whole success path into the catch.
                                int trade_status = result.getInt("trade_status");

                                int follow = result.getInt("follow");//是否已经被关注
                                // The last-studied section and chapter are optional and default to
                                // -1 when the server omits them.
                                int last_study_section_id = result.optInt("last_study_section_id", -1);
                                int last_study_chapter_id = result.optInt("last_study_chapter_id", -1);

                                // getString makes trade_expire_at mandatory, like the integer
                                // fields above.
                                String trade_expire_at = result.getString("trade_expire_at");

                                // avg_score stays 0 when there is no "course_comment" object. When
                                // the object exists without "avg_score", org.json's optDouble
                                // gives NaN, which the cast keeps as Float.NaN.
                                float avg_score = 0;
                                if (null != result.optJSONObject("course_comment")) {
                                    avg_score = (float) result.optJSONObject("course_comment").optDouble("avg_score");
                                }

                                // The argument order differs from the extraction order:
                                // trade_status comes before author.
                                lisnter.getUserRelationWithCourseSuccess(trade_status, author, follow, last_study_section_id, last_study_chapter_id, avg_score, trade_expire_at);

                            } else {
                                lisnter.getUserRelationWithCourseFail(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            lisnter.getUserRelationWithCourseFail(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取教师通知
    public void getTeacherNotice (int courseId, final RecordCourseListener.GetTeacherNoticeLisnter lisnter){

        // For course 7 the URL is URL_SERVER + "/course/7", sent without a token.
        GetBuilder builder = OkHttpUtils.get().url(Config.URL_SERVER + "/course" + "/" + courseId);
        builder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                lisnter.getTeacherNoticeFailed(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt defaults to 0, so a body without "code" takes the failure branch
                    // instead of throwing.
                    int code = jsonObject.optInt("code", 0);

                    if(1 == code){

                        JSONObject obj = jsonObject.optJSONObject("result");
                        String notice = obj.optString("notice");

                        // An empty notice is reported through its own callback rather than as
                        // success or failure.
                        if(!CommonUtils.isEmpty(notice)){
                            lisnter.getTeacherUpdateNoticeSuccess(notice);
                        }else {
                            lisnter.getTeacherNoticeEmpty();
                        }

                    } else {
                        // The failure text carries the code, e.g. "... code =  0" when the field
                        // is missing.
                        lisnter.getTeacherNoticeFailed("获取教师通知失败 code =  " + jsonObject.optInt("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //点击关注
    public void getPostFollow(String token, int course_id, final RecordCourseListener.FllowInterface fllowInterface) {

        String folUrl = Config.IS_FOLLOW;

        // A form POST with no body fields; the token rides in the query string. For course 7 and
        // token "abc" the URL is IS_FOLLOW + "/course/7?token=abc".
        PostFormBuilder builder = OkHttpUtils.post().url(folUrl + "/course" + "/" + course_id + "?token=" + token);

        builder.build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // The follow callbacks carry no message, so the caller learns only that
                        // the change did not happen.
                        fllowInterface.changeFollowStatusFailed();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "code" reads as 0 and counts as failure.
                            if(1 == jsonObject.optInt("code")){
                                fllowInterface.postFollowSuccess();
                            }else {
                                fllowInterface.changeFollowStatusFailed();
                            }
                        } catch (JSONException e) {
                            fllowInterface.changeFollowStatusFailed();
                            e.printStackTrace();
                        }
                    }
                });


    }

    //点击退关
    public void getDeleteFollow(String token, int course_id, final RecordCourseListener.FllowInterface fllowInterface) {

        String folUrl = Config.IS_FOLLOW;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        // Unfollow uses the same URL as follow but with the DELETE method. Both share
        // changeFollowStatusFailed, so that callback alone does not tell the caller which
        // operation failed.
        OkHttpUtils.delete().url(folUrl + "/course" + "/" + course_id + "?token=" + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        fllowInterface.changeFollowStatusFailed();
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success here calls deleteFollowSuccess, the counterpart of
                            // postFollowSuccess in getPostFollow.
                            if(1 == jsonObject.optInt("code")){
                                fllowInterface.deleteFollowSuccess();
                            }else {
                                fllowInterface.changeFollowStatusFailed();
                            }
                        } catch (JSONException e) {
                            fllowInterface.changeFollowStatusFailed();
                            e.printStackTrace();
                        }
                    }
                });

    }

    //提交课程学习记录  token  section_id   record_time
    public void postCurrrentSectionRecord(String token, int section_id, Long recordTime, final RecordCourseListener.PostSectionRecordInterface postSectionRecordInterface) {

        //提交的学习记录时间加 1s
        String recUrl = Config.URL_SERVER_GET_COURSE_DESC + "/" + section_id + "/study_record" +
                "?token=" + token + "&" + "record_time=" + Long.toString((recordTime +  1L));

        AppLog.i("提交观看记录 section_id = " + section_id);

        // For section 5, token "t" and recordTime 120, the URL is URL_SERVER_GET_COURSE_DESC +
        // "/5/study_record?token=t&record_time=121". A null recordTime throws NullPointerException
        // when it is unboxed for the addition, before any request is made.
        PostFormBuilder builder = OkHttpUtils.post().url(recUrl);

        builder.build().execute(new CustomCallback() {
                                    @Override
                                    public void onFailure(Call call, Exception e) {
                                        AppLog.i("-------A");
                                        postSectionRecordInterface.postRecordFailed("提交节观看进度【失败】" + e.getMessage());
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        AppLog.i("-------B");
                                        postSectionRecordInterface.postRecordFailed("提交节观看进度【失败】" + e.getMessage());

                                    }

                                    @Override
                                    public void onSuccess(String reponse) {
                                        postSectionRecordInterface.postRecordFailed("提交节观看进度【成功】");
                                    }
                                }
        );
    }

    //获取课程的播放URL   token  section__id
    public void getSectionPlayUrl(String token_str, int section_id, final RecordCourseListener.GetVideoURLInterface listener) {
        // For section 5 the URL is URL_SERVER_GET_COURSE_DESC + "/5/videos", with token and role
        // sent as query parameters.
        String url = Config.URL_SERVER_GET_COURSE_DESC + "/" + section_id + "/videos";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token_str);
        params.put("role", "student");

        AppLog.i("获取视频播放URL地址 url =" + url);
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.i("-------------A");
                listener.getVideoUrlError(e.getMessage());


            }

            @Override
            public void onSuccess(String response) {
                AppLog.i("-------------B");
                AppLog.i("response = " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");

                    // Both values are set up before the code check, so a non-1 code still reaches
                    // the listener with an empty list and a record time of 0.
                    ArrayList<String> video_url_list = new ArrayList<>();
                    Long record_time = 0L;

                    if (1 == code) {

                        JSONObject result = jsonObject.optJSONObject("result");

                        /*
                        * 视频分辨率  H M L
                        * */
                        JSONObject video_url_s = result.optJSONObject("urls");

                        // The list order is fixed: index 0 is "H", 1 is "M", 2 is "L". A missing
                        // key adds "" rather than being skipped, so the list always has three
                        // entries on success.
                        video_url_list.add(video_url_s.optString("H"));
                        video_url_list.add(video_url_s.optString("M"));
                        video_url_list.add(video_url_s.optString("L"));

                        // optString of an object member yields its text form, or "" when the key
                        // is absent. It is used here only to test whether "record" is present.
                        if (!CommonUtils.isEmpty(result.optString("record"))) {
                            record_time = result.optJSONObject("record").optLong("record_time");
                        } else {
                            record_time = 0L;
                        }

                    }

                    // The listener receives the raw code and decides for itself. For example, code
                    // 0 arrives as (0, [], 0).
                    listener.getVideoUrlSuccess(code, video_url_list, record_time);

                } catch (JSONException e) {
                    AppLog.i("-------------C");
                    e.printStackTrace();
                }
            }
        });
    }

    /*******************创建订单..........开始**********************/
    public void createPayment(String token, int course_id, final RecordCourseListener.CreatePaymentResultInterface createPaymentResultInterface) {

        HashMap<String, String> params = new HashMap<>();
        // The parameter name is plural, but a single course id is sent as its decimal string.
        params.put("course_ids", Integer.toString(course_id));

        // POST to URL_SERVER + "/payment", authenticated by bearer header rather than a token
        // parameter.
        PostFormBuilder builder1 = OkHttpUtils.post()
            .url(com.jaldabex.xuetianxia.api.Config.URL_SERVER + "/payment")  //创建订单接口
            .addHeader("Authorization", "bearer " + token);


        builder1.params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        createPaymentResultInterface.createPaymentFail("订单创建失败 " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("response  =" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (1 == jsonObject.optInt("code")) {
                                // Only the "result" member is deserialized into PaymentBean1 and
                                // handed to the listener.
                                PaymentBean1 paymentBean1 = (PaymentBean1) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<PaymentBean1>() {}.getType());
                                createPaymentResultInterface.createPaymentSuccess(paymentBean1);
                            } else {
                                // A non-1 code produces a message that includes that code, e.g.
                                // "... code = 0".
                                createPaymentResultInterface.createPaymentFail("订单创建失败 code = " + jsonObject.optInt("code"));
                            }

                        } catch (JSONException e) {
                            createPaymentResultInterface.createPaymentFail("订单创建失败 JSONException" + e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*******************创建订单    结束............**********************/

    /*******************调动接口   将课程与学生关联起来.......开始**********************/
    public void createCourseWithUser(String token, int course_id, final RecordCourseListener.CreateCourseWithUserInterface listener) {
        // For course 42 the URL is URL_SERVER_GET_COURSE_INFO + "/42/operation". The form field
        // method=buy selects the action.
        String oprUrl = Config.URL_SERVER_GET_COURSE_INFO + "/" + course_id + "/operation";
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "buy");

        PostFormBuilder builder = OkHttpUtils.post().url(oprUrl);

        // Parameters and the bearer header are added to the same builder before build(), so both
        // go out with the POST.
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null.
                        listener.createCourseWithUserFail(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (1 == jsonObject.optInt("code")) {

                                // The listener gets the integer "status" from "result", which
                                // optInt turns into 0 when absent.
                                int status = jsonObject.optJSONObject("result").optInt("status");

                                listener.createCourseWithUserSuccess(status);
                            } else {
                                // As in the other methods, the failure text embeds the returned
                                // code for the caller to show or log.
                                listener.createCourseWithUserFail("创建用户与课程关系失败 code = " + jsonObject.optInt("code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*******************调动接口   将课程与学生关联起来...........结束******************/

}
