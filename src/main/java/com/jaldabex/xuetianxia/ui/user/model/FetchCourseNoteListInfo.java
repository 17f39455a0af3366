/*
 * Loads two kinds of note lists for a course: notes fetched with the role fixed to student and the
 * caller's private notes included, and notes the user has favorited. Both requests send the token
 * as a bearer Authorization header, map the whole response body into a public field, and then post
 * a fixed TTEvent tag on the default EventBus. Nothing is returned to the caller directly, so
 * subscribers read mMyNoteBean or mCollectionNoteBean from this same instance only after their
 * event arrives.
 */
package com.jaldabex.xuetianxia.ui.user.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.MyCollectionNotes;
import com.jaldabex.xuetianxia.beans.MyNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCourseNoteListInfo extends BaseModel {
    /**
     * Replaced on each successful fetchCourseNoteListInfo; null until the first one succeeds, and
     * it keeps the previous page when a later request fails or returns another code.
     */
    public MyNoteBean mMyNoteBean;
    /**
     * Filled the same way by fetchFavoriteNoteListInfo, just before get/favorite/note is posted.
     */
    public MyCollectionNotes mCollectionNoteBean;
    private Context context;

    public FetchCourseNoteListInfo(Context context) {
        this.context = context;
    }

    public void fetchCourseNoteListInfo(int user_id, int course_id, String token, int page, int per_page) {
        String url = Config.URL_SERVER + "/note";
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "student");
        params.put("course_id", Integer.toString(course_id));
        params.put("user_id", Integer.toString(user_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // with_my_private is sent as 1 on every call, so the request varies only by ids and
        // paging.
        params.put("with_my_private", Integer.toString(1));
        OkHttpUtils
                .get()
                .url(url)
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 for a missing or non-numeric code, so such a
                            // response is ignored without reaching the catch and without posting
                            // an event.
                            if (1 == jsonObject.optInt("code")) {
                                // The whole response envelope is deserialized here, not its result
                                // field.
                                mMyNoteBean = (MyNoteBean) JSONUtil.jsonStrToObject(response, (new TypeToken<MyNoteBean>() {
                                }).getType());
                                // Posted only after the field is assigned, so a subscriber
                                // handling this tag sees the new page.
                                EventBus.getDefault().post(new TTEvent("get/note/course"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON goes through the same netFailure path
                            // as a transport error.
                            netFailure();
                        }
                    }
                });
    }

    public void fetchFavoriteNoteListInfo(int user_id, int course_id, String token, int page, int per_page) {
        String url = Config.URL_SERVER + "/favorite/note";
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", Integer.toString(course_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // only pass user_id when looking at someone else's favorites
        if (user_id != Session.getInt("id")) {
            params.put("user_id", Integer.toString(user_id));
        }
        OkHttpUtils
                .get()
                .url(url)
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
                            if (jsonObject.optInt("code") == 1) {
                                mCollectionNoteBean = (MyCollectionNotes) JSONUtil.jsonStrToObject(response, (new TypeToken<MyCollectionNotes>() {
                                }).getType());
                                EventBus.getDefault().post(new TTEvent("get/favorite/note"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
