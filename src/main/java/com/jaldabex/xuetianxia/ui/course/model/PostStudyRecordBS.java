/*
 * Sends a study-time record for one section to the server as a POST without a body and ignores the
 * reply.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class PostStudyRecordBS extends BaseModel {

    private int section_id;
    private String token;
    private long recordTime;

    public PostStudyRecordBS(Context context, int section_id, String token, long recordTime) {
        this.section_id = section_id;
        this.token = token;
        this.recordTime = recordTime;
    }

    public void postSRecord() {
        // The token and time go in the query string, and the time sent is one more than
        // recordTime: 120 becomes record_time=121.
        String recUrl = Config.URL_SERVER_GET_COURSE_DESC + "/" +  section_id +
                "/study_record?token=" + token + "&record_time=" + Long.toString(recordTime +1);
        // All three callbacks are empty, so success, HTTP errors and network failures all end
        // without notice.
        OkHttpUtils.post().url(recUrl).build().execute(new CustomCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String reponse) {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }
}
