package com.jaldabex.xuetianxia.ui.course.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows (favorites) a course or stops following it: POST / DELETE IS_FOLLOW/course/{id}, the
 * token in the query.
 */
public class CourseFollowModel extends BaseModel {

    public interface FollowInterface {
        void postFollowSuccess();

        void deleteFollowSuccess();
    }

    public void getPostFollow(String token, int courseId, FollowInterface followInterface) {
        OkHttpUtils.post().url(Config.IS_FOLLOW + "/course/" + courseId + "?token=" + token)
                .build()
                .execute(callback(followInterface, true));
    }

    public void getDeleteFollow(String token, int courseId, FollowInterface followInterface) {
        OkHttpUtils.delete().url(Config.IS_FOLLOW + "/course/" + courseId + "?token=" + token)
                .build()
                .execute(callback(followInterface, false));
    }

    private CustomCallback callback(final FollowInterface followInterface, final boolean follow) {
        return new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 changes the follow state; any other code shows the
                    // server's message.
                    if (1 == jsonObject.optInt("code")) {
                        if (follow) {
                            followInterface.postFollowSuccess();
                        } else {
                            followInterface.deleteFollowSuccess();
                        }
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
