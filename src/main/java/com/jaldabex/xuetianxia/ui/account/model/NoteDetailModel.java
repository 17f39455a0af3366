/*
 * Talks to the server about a single course note: fetching it, deleting it, and following or
 * unfollowing it. getNoteData sends a bearer-authenticated GET and reports through NoteInfoImp.
 * The other three methods take no callback; their only visible result is a toast with the server's
 * message. The two follow calls use the same URL under Config.IS_FOLLOW with the token in the
 * query string and differ only in POST versus DELETE.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailModel extends BaseModel {

    /**
     * Holds the note base URL after getNoteData runs; the note id is appended only to the request
     * URL, not stored here.
     */
    public String noteUrl;

    public void getNoteData(String token, int note_id, final NoteInfoImp infoImp) {
        noteUrl = Config.URL_SERVER_NOTE;

        OkHttpUtils.get()
                .url(noteUrl + "/" + note_id)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure calls getNoteInfoFail. A code other than 1 shows
                        // a toast and also calls getNoteInfoFail.
                        infoImp.getNoteInfoFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // Only the result object is parsed into CourseNoteBean.
                                CourseNoteBean courseNoteBean = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<CourseNoteBean>(){}.getType());
                                infoImp.getNoteInfoSuccess(courseNoteBean);

                            } else {
                                T.s(jsonObject.optString("message"));
                                infoImp.getNoteInfoFail();
                            }
                        } catch (JSONException e) {
                            // Unparsable bodies also call getNoteInfoFail, so every response path
                            // ends in exactly one callback.
                            e.printStackTrace();
                            infoImp.getNoteInfoFail();
                        }
                    }
                });
    }

    /**
     * Callback for getNoteData: success gets the parsed note, and failure carries no detail.
     */
    public interface NoteInfoImp {
        void getNoteInfoSuccess(CourseNoteBean courseNoteBean);

        void getNoteInfoFail();
    }

    /**
     * deleteNote sends the given url as is, with no Authorization header and no callback. Only a
     * non-1 code produces a toast, and network failures produce nothing.
     */
    public void deleteNote(String url){
        OkHttpUtils.delete()
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 != jsonObject.optInt("code")) {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public void getPostFollow(String token,int Note_id){
        String folUrl = Config.IS_FOLLOW;
        OkHttpUtils.post()
                .url(folUrl+"/note"+"/"+Note_id+"?token="+token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The message is shown whatever the code, so success and failure
                            // differ only in the text shown; network failures show nothing.
                            T.s(jsonObject.optString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getDeleteFollow(String token,int Note_id){
        String folUrl = Config.IS_FOLLOW;
        // Same URL as getPostFollow, sent as DELETE.
        OkHttpUtils.delete()
                .url(folUrl+"/note"+"/"+Note_id+"?token="+token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // As with following, the message is shown as a toast regardless of
                            // code.
                            T.s(jsonObject.optString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
