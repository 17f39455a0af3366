/*
 * Loads one course's details with role=student and passes the parsed CourseBean to the caller
 * through FetchLiveInfoInterface. LiveInfoFail covers two cases: a response whose code is not 1,
 * or an errored request that carries a 404 status. A network failure goes to BaseModel's
 * netFailure, and malformed JSON triggers no callback. The last code and bean are also kept in
 * public fields.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoModel extends BaseModel {

    /**
     * Code of the last parsed response, assigned only when the body parses as JSON and has a
     * "code" key.
     */
    public int code;
    public CourseBean mCourseBean;

    public void fetchLiveInfo(int course_id,final FetchLiveInfoInterface fetchLiveInfoInterface){
        String courseInfoUrl = Config.URL_SERVER_GET_COURSE_INFO;

        Map<String, String> params = new HashMap<>();
        params.put("role", "student");

        OkHttpUtils.get().url(courseInfoUrl+"/"+course_id)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base handling runs first, before this override looks for a 404.
                        super.onError(call, e, id);
                        try {
                            // The error message is treated as a JSON body; only status_code 404
                            // reports failure, and any other status gives the caller no callback.
                            JSONObject jsonObject1 = new JSONObject(e.getMessage());
                            if (404 == jsonObject1.optInt("status_code")) {
                                fetchLiveInfoInterface.LiveInfoFail();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // When the message is not JSON, a plain substring check is the
                            // fallback; a message such as "code 404" matches, as does any text
                            // containing those digits.
                            if (e.getMessage().contains("404")) {
                                fetchLiveInfoInterface.LiveInfoFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("获取直播课程信息 = "+response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // getInt throws when "code" is absent, and the catch below swallows it
                            // without calling either callback.
                            code = jsonObject.getInt("code");

                            if (code == 1) {
                                // optString returns an empty string when "result" is missing, and
                                // that string is still handed to the parser.
                                String result = jsonObject.optString("result");
                                mCourseBean = (CourseBean) JSONUtil.
                                        jsonStrToObject(result, new TypeToken<CourseBean>(){}.getType());

                                fetchLiveInfoInterface.LiveInfoSuccess(mCourseBean);
                            }else {
                                fetchLiveInfoInterface.LiveInfoFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }







    /**
     * Success delivers the parsed bean, while failure carries no reason, so both 404 errors and
     * non-1 codes look the same to the implementer.
     */
    public interface FetchLiveInfoInterface{
        void LiveInfoSuccess(CourseBean mCourseBean);
        void LiveInfoFail();
    }
}
