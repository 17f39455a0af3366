/*
 * Calls the server's follow endpoints for another user: one checks whether the token's user
 * already follows the target, one follows and one unfollows. Each request sends the token as a
 * bearer Authorization header. On a response with code 1 it updates is_follow and then calls the
 * matching success method of the caller's listener. Network failures go to the base model's
 * netFailure. Follow and unfollow replies with another code show a retry toast, while a status
 * check with another code does nothing.
 */
package com.jaldabex.xuetianxia.ui.teacher.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchTeacherFans extends BaseModel {

    /**
     * Follow state written by each successful response, so it reflects whichever reply completed
     * last.
     */
    public boolean is_follow;

    public void fetchFollow(String token, int target_ids, final FetchFollow fetchFollow){
        String url = Config.URL_SERVER + "/favorite/user/status";
        HashMap<String, String> params = new HashMap<>();
        // The target id goes in the query string here, but in the URL path for follow and
        // unfollow.
        params.put("target_ids", Integer.toString(target_ids));
        OkHttpUtils.get().url(url).
                addHeader("Authorization", "bearer " + token).params(params).
                build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                netFailure();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // An empty result array means not following; one or more entries means
                        // following.
                        is_follow = jsonArray.length() == 0 ? false : true;
                        fetchFollow.fetchFollowSuccess(is_follow);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    public void postFollow(String token, int target_ids, final PostFollow postFollow){
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids ;
        OkHttpUtils.post().url(url).addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                netFailure();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        is_follow = true;
                        T.s("已关注");
                        // The stored following count changes before the listener is called, so
                        // postFollowSuccess can read the new value.
                        Session.setInt("following_count",Session.getInt("following_count",0) +1);
                        postFollow.postFollowSuccess();
                    }else{
                        T.s("请重新关注");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void deleteFollow(String token, int target_ids, final DeleteFollow deleteFollow){
        // Same URL as postFollow; the DELETE method makes it an unfollow.
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids ;
        OkHttpUtils.delete().url(url).addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                netFailure();
            }
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        is_follow = false;
                        T.s("取消关注成功");
                        // Mirrors the increment in postFollow, so a follow followed by an unfollow
                        // leaves the stored count unchanged.
                        Session.setInt("following_count",Session.getInt("following_count",0) -1);
                        deleteFollow.deleteFollowSuccess();
                    }else{
                        T.s("请重新操作");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Listener interfaces for the three requests; in this class the success methods run only on a
     * code 1 reply.
     */
    public interface FetchFollow{
        void fetchFollowSuccess(boolean isFollow);
        void fetchFollowFail();
    }
    public interface PostFollow{
        void postFollowSuccess();
        void postFollowFail();
    }
    public interface DeleteFollow{
        void deleteFollowSuccess();
        void deleteFollowFail();
    }
}
