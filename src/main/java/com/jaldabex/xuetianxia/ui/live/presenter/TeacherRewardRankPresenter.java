/*
 * Loads one page of the sponsorship ranking for a course from the marketing server and hands the
 * parsed GiftRankBean to TeacherRewardRankActivity. getRankData is the only request method. It
 * builds the query, adds an Authorization header from the stored token, and parses the reply in
 * the asynchronous callback.
 */
package com.jaldabex.xuetianxia.ui.live.presenter;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.GiftRankBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.live.view.TeacherRewardRankActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRewardRankPresenter extends BasePresenter<TeacherRewardRankActivity> {
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... params) {
        return null;
    }

    /**
     * target_type is fixed at 1 and target_id is the course. For example, page 2, per_page 20 and
     * course_id 7 send target_type=1, target_id=7, page=2, per_page=20.
     */
    public void getRankData(int page, int per_page, int course_id, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_type", "1");
        params.put("target_id", Integer.toString(course_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils.get()
                .url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/sponsor/rank")
                .params(params)
                .addHeader("Authorization", "bearer "+getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Failures are only logged, and the view receives no callback.
                        AppLog.e("haha",e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when "code" is missing or not numeric. Such a body
                            // falls to the message branch instead of throwing.
                            if(jsonObject.optInt("code") == 1) {
                                GiftRankBean giftRankBean = JSONUtil.jsonStrToObject(response,new TypeToken<GiftRankBean>(){}.getType());
                                iView.setData(giftRankBean);

                            } else
                                T.s(jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
