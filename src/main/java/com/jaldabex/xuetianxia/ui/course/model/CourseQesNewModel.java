/*
 * Fetches one page of a section's questions for a chosen tab and reports the parsed response, or a
 * failure, to a CourseQesNewImp. fetchQuestions maps the tab index to the type parameter through
 * TYPES and sends a GET without an Authorization header. Code 1 leads to getQesNewSuccess. A
 * network error, any other code, or broken JSON leads to getQesNewFail.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of a section, by tab: GET /question?section_id&type=new|hot|unanswered&page&per_page.
 */
public class CourseQesNewModel extends BaseModel {

    /** The tabs 最新, 热门, 等待回答 in order. */
    private static final String[] TYPES = {"new", "hot", "unanswered"};

    public interface CourseQesNewImp {
        void getQesNewSuccess(OtherQesListBean bean);

        void getQesNewFail();
    }

    /**
     * flag must be 0, 1 or 2 because it indexes TYPES directly (0 gives "new", 2 gives
     * "unanswered"); any other value throws ArrayIndexOutOfBoundsException before a request is
     * made.
     */
    public void fetchQuestions(int flag, int section_id, int page, int per_page, final CourseQesNewImp imp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("type", TYPES[flag]);
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // Unlike the note request, no Authorization header is sent.
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/question")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        imp.getQesNewFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // The whole response, not only its "result" field, is parsed into
                                // the bean, so the bean's fields mirror the top-level JSON.
                                OtherQesListBean bean = JSONUtil.jsonStrToObject(response, new TypeToken<OtherQesListBean>() {
                                }.getType());
                                imp.getQesNewSuccess(bean);
                            } else {
                                // The server's message is toasted first, and then the listener is
                                // still told of the failure.
                                T.s(jsonObject.optString("message"));
                                imp.getQesNewFail();
                            }
                        } catch (JSONException e) {
                            // Broken JSON is reported the same way as a network or server failure.
                            imp.getQesNewFail();
                        }
                    }
                });
    }
}
