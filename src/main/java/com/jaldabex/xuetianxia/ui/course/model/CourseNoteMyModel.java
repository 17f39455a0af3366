/*
 * Fetches one page of the current user's notes for a section and passes the parsed list and its
 * totals to the caller's callback. Only a response with code 1 reaches the callback. Any other
 * code shows the server's message as a toast, and a network failure or a body that cannot be
 * parsed ends without calling back.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own notes of a section, private ones too (tab "我的"):
 * GET /note?section_id&user_id&with_my_private=1&page&per_page.
 */
public class CourseNoteMyModel extends BaseModel {

    public interface CourseNoteMyImp {
        void getCourseNoteSuccess(ArrayList<CourseNoteBean> list, int total, int total_page);
    }

    /**
     * token goes into the bearer header, while user_id is read from Session under "id". For
     * section 5, page 2 and 10 per page, the query carries section_id=5, user_id,
     * with_my_private=1, page=2 and per_page=10.
     */
    public void fetchNotes(String token, int section_id, int page, int per_page, final CourseNoteMyImp imp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("user_id", Integer.toString(Session.getInt("id")));
        params.put("with_my_private", Integer.toString(1));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        OkHttpUtils.get()
                .url(Config.URL_SERVER_NOTE)
                .addHeader("Authorization", "bearer " + token)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The result field holds the note array and pagination holds the
                            // totals. The totals are read with optInt, so a missing total becomes
                            // 0.
                            if (1 == jsonObject.optInt("code")) {
                                ArrayList<CourseNoteBean> list = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<CourseNoteBean>>() {
                                        }.getType());
                                JSONObject pagination = jsonObject.optJSONObject("pagination");
                                imp.getCourseNoteSuccess(list, pagination.optInt("total"), pagination.optInt("total_page"));
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
