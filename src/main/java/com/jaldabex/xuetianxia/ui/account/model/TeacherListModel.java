/*
 * Loads one page of the teacher list from /teacher, with optional filters for grade, subject and
 * gender. It hands either the parsed TeacherListBean or an error text to the caller's InfoHint. A
 * network failure and an unparsable body both pass the exception message to failInfo.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.TeacherListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListModel extends BaseModel {
    public int total_page;

    /**
     * failInfo receives either an exception message or, for a non-1 code, the whole response body.
     */
    public interface InfoHint {
        void successInfo(TeacherListBean teacherListBean);

        void failInfo(String string);
    }

    /**
     * 获取教师列表
     */

    public void getTeacherList(Context ctx, String paramKey, int page, int per_page, String
            grade_id, String subject_id, String gender, final TeacherListModel.InfoHint
                                       infoHint) {
        // paramKey is the bare token, and the "bearer " prefix is added here.
        String paramValue = "bearer " + paramKey;
        String url = Config.URL_SERVER + "/teacher";
        // A null infoHint fails fast with a RuntimeException before any request is sent, since
        // each branch of the callback calls it.
        if (infoHint == null)
            throw new RuntimeException("InfoHint不能为空");
        HashMap<String, String> params = new HashMap<>();
        // A filter is sent only when its value is non-empty, so null or "" for grade_id,
        // subject_id or gender means no filter on that field. page and per_page are always sent.
        if (!TextUtils.isEmpty(grade_id)) {
            params.put("grade_id", grade_id);
        }
        if (!TextUtils.isEmpty(subject_id)) {
            params.put("subject_id", subject_id);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url).addHeader("Authorization", paramValue).params(params).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        infoHint.failInfo(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String result) {
                        AppLog.largeLog("教师列表 = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            // Any code other than 1 is reported through failInfo with the raw
                            // response body.
                            if (code == 1) {
                                // The full response body is mapped onto TeacherListBean through a
                                // Gson TypeToken.
                                TeacherListBean teacherListBean = (TeacherListBean) JSONUtil
                                        .jsonStrToObject(result, new TypeToken<TeacherListBean>() {
                                        }.getType());
                                infoHint.successInfo(teacherListBean);
                            } else {
                                infoHint.failInfo(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            infoHint.failInfo(e.getMessage());
                        }
                    }
                });
    }
}
