/*
 * Holds the data behind a student's home page: the user profile, study records, favorite courses,
 * followed users, fans, and the follow state toward another user. Each public method sends one
 * request and, when code is 1, stores the parsed data in a public field of this instance before
 * calling the matching listener, so listeners read their data from these fields rather than from
 * arguments. All calls share the same instance, so a later request of the same kind overwrites the
 * earlier result. Following and unfollowing also adjust the following_count kept in Session.
 */
package com.jaldabex.xuetianxia.ui.user.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.FavoriteUserBean;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.beans.StudentHomeHistoryBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 数据传递
public class FetchUserInfo extends BaseModel {
    /**
     * Set from the status lookup by fetchFollow and forced to true or false by a successful
     * postFollow or deleteFollow, so it reflects whichever of those answered last.
     */
    public boolean is_follow;
    /**
     * Parsed from the result field of /user/{id}; assigned just before fetchUserInfoSuccess.
     */
    public UserInfoBean mUserInfoBean;
    /**
     * Holds the entire study_record response envelope, not only its result list.
     */
    public StudentHomeHistoryBean mCourseList;
    public MyCollectionCourseBean mCollectionCourseList;//收藏的课程
    public int mFollowing_total;//已关注总数
    public int mFollowing_total_page;//已关注总页数
    public int mFollowed_total_page;//关注我的人总页数

    /**
     * Users this user follows, parsed from result by getFollowingTeacher; the two counters above
     * come from the same response's pagination block.
     */
    public ArrayList<FavoriteUserBean> favoriteUserList;
    /**
     * Fans parsed by getAllFans; their total goes to Session as follower_count rather than into a
     * field here.
     */
    public ArrayList<FavoriteUserBean> favoriteFansList;


    /**
     * Answers fetchUserInfo: success after mUserInfoBean is set, res404 when the error payload or
     * message reports a 404, and fetchUserInfoFail only when a successful body cannot be parsed.
     */
    public interface StudentHomeFetchUserInfo {
        void fetchUserInfoSuccess();

        void res404();

        void fetchUserInfoFail();
    }

    public void fetchUserInfo(int user_id, final StudentHomeFetchUserInfo fetchUserInfo) {
        // No token or header is sent; the user id is part of the path.
        String url = Config.URL_SERVER + "/user/" + user_id;
        OkHttpUtils.get().url(url)
                .build()
                .execute(new CustomCallback() {
                    // Error bodies are expected as JSON text in the exception message; a
                    // status_code of 404 maps to res404, and other codes call no listener method.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            if (404 == jsonObject.optInt("status_code")) {
                                fetchUserInfo.res404();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // When the message is not JSON, any occurrence of 404 in the text
                            // still counts, e.g. a message reading HTTP 404 Not Found triggers
                            // res404.
                            if (e.getMessage().contains("404")) {
                                fetchUserInfo.res404();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The profile is mapped from the result field only, unlike
                            // getStyRecData and getCollection, which map the whole body.
                            if (1 == jsonObject.optInt("code")) {
                                mUserInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                fetchUserInfo.fetchUserInfoSuccess();
                            } else {
                                // A code other than 1 only shows the server message; none of the
                                // three listener methods is called.
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fetchUserInfo.fetchUserInfoFail();
                        }
                    }
                });

    }


    //获取学习记录
    public interface StudentHomeStyRecData {
        /**
         * Answers getStyRecData; a code other than 1 shows the message and calls neither method.
         */
        void styRecDataSuccess();

        void styRecDataFail();

    }

    /**
     * Shows a loading dialog before the request and hides it first thing in both handlers below.
     * The query asks for pc records with is_study_finish set to 0 for the given user, paged by
     * page and per_page.
     */
    public void getStyRecData(Context context, final int user_id, int page, final int per_page, final StudentHomeStyRecData styRecData) {
        showProgressDialog(context, "loading...");
        String styUrl = Config.URL_SERVER_USER + "/study_record";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Integer.toString(user_id));
        params.put("type", "pc");
        params.put("is_study_finish", "0");
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils
                .get()
                .url(styUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                        // Unlike getCollection, a transport failure here skips netFailure and goes
                        // straight to styRecDataFail after hiding the dialog.
                        styRecData.styRecDataFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                mCourseList = (StudentHomeHistoryBean) JSONUtil.jsonStrToObject(response, (new TypeToken<StudentHomeHistoryBean>() {
                                }).getType());
                                if (3 == per_page) {
                                    styRecData.styRecDataSuccess();
                                } else {
                                    styRecData.styRecDataSuccess();
                                }
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            styRecData.styRecDataFail();
                        }
                    }

                });

    }


    //获取收藏课程
    public interface StudentHomeCollection {
        void collectionSuccess();

        void collectionFail();

    }

    /**
     * Fetches one page of the user's favorite courses; the body is mapped whole into
     * mCollectionCourseList before collectionSuccess. A transport failure triggers both netFailure
     * and collectionFail, while a malformed body only prints the stack trace.
     */
    public void getCollection(int user_id, int page, final int per_page, final StudentHomeCollection collection) {
        String colUrl = Config.URL_SERVER + "/favorite/course";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Integer.toString(user_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils
                .get()
                .url(colUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                        collection.collectionFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                mCollectionCourseList = (MyCollectionCourseBean) JSONUtil.jsonStrToObject(response, (new TypeToken<MyCollectionCourseBean>() {
                                }).getType());
                                if (3 == per_page) {
                                    collection.collectionSuccess();
                                } else {
                                    collection.collectionSuccess();
                                }
                            } else {
                                // getString throws if message is absent, which lands in the catch
                                // with no listener call.
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取已关注的老师数据
    public interface StudentHomeFollowingTeacher {
        void followingTeacherSuccess();

        void followingTeacherFail();

    }

    /**
     * Sends the token as a query parameter rather than an Authorization header, unlike the
     * follow-status, follow and unfollow calls below.
     */
    public void getFollowingTeacher(String token, int user_id, int page, final int per_page, final StudentHomeFollowingTeacher followingTeacher) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", Integer.toString(user_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/favorite/user")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        netFailure();
                        followingTeacher.followingTeacherFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code other than 1 is dropped with no toast and no listener call.
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.optString("result");
                                favoriteUserList = (ArrayList<FavoriteUserBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<FavoriteUserBean>>() {
                                }.getType());
                                // Both counters read the same pagination object, e.g. {total_page:
                                // 3, total: 25} sets mFollowing_total_page to 3 and
                                // mFollowing_total to 25; optInt gives 0 for a missing key.
                                mFollowing_total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                mFollowing_total = jsonObject.optJSONObject("pagination").optInt("total");
                                if (3 == per_page) {
                                    followingTeacher.followingTeacherSuccess();
                                } else {
                                    followingTeacher.followingTeacherSuccess();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 获取关注我的人的列表数据
    public interface StudentHomeAllFans {
        void allFansSuccess();

        void allFansFail();

    }

    /**
     * Same request shape as getFollowingTeacher, but against /favorite/fans; on success,
     * favoriteFansList and mFollowed_total_page are replaced.
     */
    public void getAllFans(String token, int user_id, int page, final int per_page, final StudentHomeAllFans allFans) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", Integer.toString(user_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/favorite/fans")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A transport failure reports through both netFailure and allFansFail; a
                        // code other than 1 or bad JSON calls neither.
                        netFailure();
                        allFans.allFansFail();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.optString("result");
                                favoriteFansList = (ArrayList<FavoriteUserBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<FavoriteUserBean>>() {
                                }.getType());
                                mFollowed_total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                // The fans total is written to Session as follower_count,
                                // overwriting any earlier value, e.g. a total of 7 stores 7.
                                Session.setInt("follower_count", jsonObject.optJSONObject("pagination").optInt("total"));
                                allFans.allFansSuccess();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    // 获取用户关注状态
    public interface StudentHomeFetchFollow {
        void fetchFollowSuccess();

        void fetchFollowFail();
    }

    /**
     * Looks up the follow state toward a single id, sent as a decimal string in target_ids, with
     * the token as a bearer header.
     */
    public void fetchFollow(String token, int target_ids, final StudentHomeFetchFollow fetchFollow) {
        String url = Config.URL_SERVER + "/favorite/user/status";
        HashMap<String, String> params = new HashMap<>();
        params.put("target_ids", Integer.toString(target_ids));
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any code other than 1, and any error or failure, leaves is_follow
                            // unchanged and calls neither listener method.
                            if (object.optInt("code") == 1) {
                                JSONArray array = object.optJSONArray("result");
                                // A non-empty result array counts as following: [] sets false,
                                // while an array holding an entry for the target sets true.
                                is_follow = array.length() == 0 ? false : true;
                                fetchFollow.fetchFollowSuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 添加关注用户
    public interface StudentHomePostFollow {
        void postFollowSuccess();

        void postFollowFail();

    }

    public void postFollow(String token, int target_ids, final StudentHomePostFollow postFollow) {
        // Following is a POST and unfollowing a DELETE to the same /favorite/user/{id} path, each
        // with a bearer token and no body parameters.
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On transport failure only netFailure runs, and is_follow stays as it
                        // was.
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 1) {
                                // Local state changes only after the server confirms with code 1:
                                // is_follow flips, a toast is shown, and the saved following_count
                                // rises by one, read with a default of 0, e.g. 4 becomes 5.
                                is_follow = true;
                                T.s("已关注");
                                Session.setInt("following_count", Session.getInt("following_count", 0) + 1);
                                postFollow.postFollowSuccess();
                            } else {
                                T.s("请重新关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 取消关注用户
    public interface StudentHomeDeleteFollow {
        void deleteFollowSuccess();

        void deleteFollowFail();

    }

    public void deleteFollow(String token, int target_ids, final StudentHomeDeleteFollow deleteFollow) {
        String url = Config.URL_SERVER + "/favorite/user/" + target_ids;
        OkHttpUtils.delete()
                .url(url)
                .addHeader("Authorization", "bearer " + token)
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
                            // A code other than 1 leaves is_follow and the saved count as they
                            // were and only shows a toast.
                            if (jsonObject.optInt("code") == 1) {
                                is_follow = false;
                                T.s("取消关注成功");
                                // Mirrors postFollow: the saved following_count drops by one, e.g.
                                // 5 becomes 4, before deleteFollowSuccess runs.
                                Session.setInt("following_count", Session.getInt("following_count", 0) - 1);
                                deleteFollow.deleteFollowSuccess();
                            } else {
                                T.s("请重新操作");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
