/*
 * Requests a user's study records one page at a time and reports the outcome through an InfoHint
 * callback. getStyRecData requires a non-null InfoHint and throws before any request otherwise.
 * When code is 1, the whole response, not just a result field, is parsed into MyCourseHistoryList.
 * Network failures, other codes and unparsable bodies go to failInfo, with an exception message or
 * the raw response.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserStudyRecordBS extends BaseModel {
    public int total_page;


    public void getStyRecData(Context context, final int isfinish, int page, int per_page, final int user_id, final InfoHint infoHint) {
        // The null check comes first so the callbacks below can use infoHint without checks; a
        // null argument throws RuntimeException instead.
        if (null != infoHint) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", Integer.toString(user_id));
            // Only isfinish 1 adds is_study_finish=1. Any other value sends no such filter, so 0
            // and 2 both produce the same request.
            if (1 == isfinish) {
                params.put("is_study_finish", "1");
            }
            params.put("page", Integer.toString(page));
            params.put("per_page", Integer.toString(per_page));
            String url = Config.URL_SERVER + "/user/study_record/v4";
            GetBuilder getBuilder = OkHttpUtils
                    .get()
                    .url(url);
            // The read timeout of 15000 ms (15 seconds) is set on this call only.
            getBuilder.params(params)
                    .addHeader("Authorization","")
                    .build()
                    .readTimeOut(15000)
                    .execute(new CustomCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            // Failures pass the exception message to failInfo. A code other than 1
                            // or an unparsable response also calls failInfo.
                            infoHint.failInfo(e.getMessage());
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The body is logged before parsing, so responses that fail to parse
                            // are still visible in the log.
                            AppLog.largeLog("播放历史response = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (1 == jsonObject.optInt("code")) {
                                    MyCourseHistoryList myCourseHistory = JSONUtil.jsonStrToObject(response,
                                            new TypeToken<MyCourseHistoryList>() {
                                            }.getType());
                                    infoHint.successInfo(myCourseHistory);
                                } else {
                                    // On other codes the raw response body is passed as the error
                                    // message.
                                    infoHint.failInfo(response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors report the exception message, as the
                                // network-failure path does.
                                infoHint.failInfo(e.getMessage());
                            }
                        }
                    });
        } else {
            throw new RuntimeException("InfoHint不能为空");
        }
    }


    /**
     * Callback for getStyRecData. successInfo gets the parsed history on code 1; failInfo gets an
     * exception message or the raw response.
     */
    public interface InfoHint {

        void successInfo(MyCourseHistoryList myCourseHistoryList);

        void failInfo(String errorMsg);
    }
}
