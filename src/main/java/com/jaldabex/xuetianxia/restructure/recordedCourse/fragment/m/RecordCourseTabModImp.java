/*
 * Loads and submits data for the recorded-course tabs over HTTP with OkHttpUtils: a course's
 * teacher, related courses, one page of comments, and a new comment. Each method fills a parameter
 * map, sends one request, and in its CustomCallback parses the body as JSON, treating a "code" of
 * 1 as success. JSONUtil with Gson TypeTokens turns the result into beans. The methods keep no
 * state of their own; outcomes are reported only through the listener the caller supplies.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.m;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.base.BaseModel;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseTabListener;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordCourseTabModImp extends BaseModel {


    /**
     * 获取某课程老师信息
     */
    public void getTeacherInfo(int organization_id, int user_id, final RecordCourseTabListener.GetTeacherInfoListener listener) {
        // Base server address; the endpoint path is appended below.
        String url_server = Config.URL_SERVER;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("organization_id", Integer.toString(organization_id));
        // Role values are fixed, so only the organization and user ids vary between calls.
        hashMap.put("organization_role", "teacher");
        hashMap.put("role", "student");
        hashMap.put("user_id", Integer.toString(user_id));
        OkHttpUtils.get().url(url_server + "/organization_user").params(hashMap).
                build().
                execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Network or transport errors are prefixed with a readable message before
                        // reaching the listener.
                        listener.getTeacherInfoFailed("获取教师信息失败:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        TeacherBean mTeacherBean;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                // Only the first element of the "result" array is used; with two
                                // entries, the second is ignored.
                                String result = jsonObject.optJSONArray("result").get(0).toString();
                                // An anonymous TypeToken subclass keeps the generic type at
                                // runtime so Gson knows to build a TeacherBean.
                                mTeacherBean = (TeacherBean) JSONUtil.jsonStrToObject(result, new TypeToken<TeacherBean>() {
                                }.getType());
                                listener.getTeacherInfoSuccess(mTeacherBean);
                            } else {
                                // The failure text includes the code, e.g. a code of 0 gives
                                // "获取教师信息失败 code =0".
                                listener.getTeacherInfoFailed("获取教师信息失败 code =" + jsonObject.optInt("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.getTeacherInfoFailed("获取教师信息失败:" + e.getMessage());
                        }

                    }
                });
    }

    /**
     * 获取推荐课程信息
     *
     * @param course_id
     */
    public void getRecommendCourse(int course_id, final RecordCourseTabListener.GetRecommendListener listener) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Page 1 with 4 per page, so at most four related courses are requested.
        hashMap.put("page", "1");
        hashMap.put("per_page", "4");

        OkHttpUtils.get().url(Config.URL_SERVER + "/course/" + course_id + "/relative").
                params(hashMap).
                build().
                execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        listener.getRecommendFailed("获取推荐课程失败：" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.optString("result");
                                // The raw ArrayList cast relies on the TypeToken having produced
                                // CourseBean elements.
                                ArrayList<CourseBean> recommendCourseList = (ArrayList) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<CourseBean>>() {
                                }.getType());
                                // A null or empty list goes to getRecommendEmpty, so
                                // getRecommendSuccess is only ever called with at least one
                                // course.
                                if (recommendCourseList == null || recommendCourseList.size() == 0) {
                                    listener.getRecommendEmpty();
                                } else {
                                    listener.getRecommendSuccess(recommendCourseList);
                                }
                            } else {
                                // A non-1 code reports failure with that code appended.
                                listener.getRecommendFailed("获取推荐课程失败 code =" + jsonObject.optInt("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 获取课程评价
     *
     */
    public void getComment(int courseID, final boolean isRefresh, int page ,final RecordCourseTabListener.GetCommentListener listener) {
        // The comment endpoint is a complete URL constant instead of a path appended to
        // URL_SERVER.
        String courseCommentUrl = Config.URL_SERVER_GET_COURSE_COMMENT;

        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("course_id", Integer.toString(courseID));
        params.put("role", "student");
        params.put("page", Integer.toString(page));
        // Ten comments per page; the page number comes from the caller.
        params.put("per_page", "10");

        OkHttpUtils.get()
                .url(courseCommentUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        listener.getCommentFailed(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                CourseCommentsBean mCourseCommentBean;
                                // The whole response is parsed, not just "result", because the
                                // bean carries both the comment list and the pagination block.
                                mCourseCommentBean = (CourseCommentsBean) JSONUtil.jsonStrToObject(response, new TypeToken<CourseCommentsBean>() {
                                }.getType());
                                if (mCourseCommentBean.getResult() != null) {
                                    // The total page count reported by the server is passed along
                                    // with this page's comments.
                                    listener.getCommentSuccess(mCourseCommentBean.getResult(),mCourseCommentBean.getPagination().getTotal_page());
                                } else {
                                    // A code of 1 with no result is still treated as failure.
                                    listener.getCommentFailed("获取错误");
                                }
                            } else {
                                // The server's message is joined with the code, e.g. "xxcode = 0".
                                listener.getCommentFailed(jsonObject.optString("message") + "code = " + jsonObject.getInt("code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 提交评论
     *
     */
    public void postComment(String token , int courseId ,
                            String userMessage , int rating , final RecordCourseTabListener.PostCommentListener courseTabListener) {
        // A raw HashMap is used, so values are not type-checked; each one put below is a String.
        HashMap map = new HashMap();

        map.put("course_id",Integer.toString(courseId));
        map.put("content",userMessage);
        // One rating fills all three score fields, e.g. rating 4 sends "4" for description,
        // quality and satisfaction.
        map.put("description_score",Integer.toString(rating));
        map.put("quality_score",Integer.toString(rating));
        map.put("satisfaction_score",Integer.toString(rating));
        map.put("role","student");

        OkHttpUtils.post()
                .url(Config.URL_SERVER + "/course_comment")
                .addHeader("Authorization","bearer " + token)
                .params(map)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        courseTabListener.postCommentFailed(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // Success passes a fixed 1 together with the raw response body.
                                courseTabListener.postCommentSuccess(1,response);
                            } else {
                                courseTabListener.postCommentFailed("提交失败 coce = " + jsonObject.optInt("code"));
                            }
                            // Runs after either branch, passing the server's "message" text
                            // whatever the code was.
                            T.s(jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
