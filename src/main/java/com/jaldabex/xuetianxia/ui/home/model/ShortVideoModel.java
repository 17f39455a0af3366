/*
 * Wraps the short-video endpoints under Config.URL_SERVER: four paged video lists, one video's
 * details, deleting a work, liking, following, report types and reports, and comment listing and
 * posting. Each method builds a parameter map, sends one asynchronous request through OkHttpUtils,
 * mostly with a bearer token in the Authorization header, and answers through one of the listener
 * interfaces declared at the bottom. A transport failure reaches the listener's fail method with
 * the exception text. A response whose code is not 1 never reaches any fail method: some methods
 * pass the server message to T.s, and the like, follow, report-type and report methods ignore it,
 * so the listener may hear nothing. The class declares no fields of its own.
 */
package com.jaldabex.xuetianxia.ui.home.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.FirstLevelBean;
import com.jaldabex.xuetianxia.beans.MyCommentBean;
import com.jaldabex.xuetianxia.beans.ReportTypeBean;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoModel extends BaseModel {
    /**
     * 获取短视频列表
     *
     * @param per_page 每页个数
     * @param page     当前页
     * @param user_id  用户id，为0时改传本地保存的last_id
     * @param type     为2时才传给后台
     */
    public void getVideoList(int page, int per_page, int user_id, String token, int type, final ShortVideoListener shortVideoListener) {
        // page and per_page are always sent, then exactly one of user_id or last_id.
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // A user_id of 0 means no specific user, so the last_id saved in Session is sent instead,
        // defaulting to 0 when none is stored, e.g. user_id 0 with a saved last_id of 42 sends
        // last_id=42 and no user_id.
        if (user_id != 0) {
            params.put("user_id", Integer.toString(user_id));
        } else {
            params.put("last_id", Integer.toString(Session.getInt("last_id", 0)));
        }
        // type is added only when it equals 2; any other value leaves the key out of the request.
        if (type == 2) {
            params.put("type", Integer.toString(type));
        }

        // Logs each parameter before sending; HashMap iteration order is unspecified, so the
        // logged order may differ from the order the keys were put.
        for (Map.Entry<String,String> entry:params.entrySet()){
            AppLog.i("走接口="+entry.getKey()+"："+entry.getValue());
        }

        GetBuilder builder = OkHttpUtils.get().url(Config.URL_SERVER + "/video");
        // The header value is "bearer " plus the token; a null token becomes the literal text
        // "bearer null" through string concatenation.
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                shortVideoListener.getListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws JSONException when code is missing or not numeric, sending
                    // control to the catch below, whereas the like, follow and report methods use
                    // optInt and treat a missing code as 0.
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<ShortVideoListBean> recommendList = (ArrayList<ShortVideoListBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<ShortVideoListBean>>() {
                        }.getType());
                        // totalPage is read from the pagination object, with optInt giving 0 when
                        // total_page is absent.
                        JSONObject pagination = obj.optJSONObject("pagination");
                        int totalPage = pagination.optInt("total_page");
                        // The listener receives the parsed list together with the page count, and
                        // decides itself whether more pages remain.
                        shortVideoListener.getListSuccess(recommendList, totalPage);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the listener gets neither its success nor its
                    // fail callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取喜欢列表
     *
     * @param page 当前页
     */
    public void getFavoriteList(int page, String token, final ShortVideoListener shortVideoListener) {
        // Only page is sent; unlike getVideoList there is no per_page, user_id or type.
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // Parsing and callbacks match getVideoList, so one ShortVideoListener implementation can
        // serve all four list methods.
        GetBuilder builder = OkHttpUtils.get().url(Config.URL_SERVER + "/video/my_like");
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                shortVideoListener.getListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<ShortVideoListBean> favoriteList = (ArrayList<ShortVideoListBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<ShortVideoListBean>>() {
                        }.getType());
                        JSONObject pagination = obj.optJSONObject("pagination");
                        int totalPage = pagination.optInt("total_page");
                        shortVideoListener.getListSuccess(favoriteList, totalPage);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取我的作品列表
     *
     * @param page 当前页
     */
    public void getMyWorkList(int page, String token, final ShortVideoListener shortVideoListener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // Same flow as getFavoriteList against the path /video/my.
        GetBuilder builder = OkHttpUtils.get().url(Config.URL_SERVER + "/video/my");
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                shortVideoListener.getListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<ShortVideoListBean> favoriteList = (ArrayList<ShortVideoListBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<ShortVideoListBean>>() {
                        }.getType());
                        JSONObject pagination = obj.optJSONObject("pagination");
                        int totalPage = pagination.optInt("total_page");
                        shortVideoListener.getListSuccess(favoriteList, totalPage);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除作品
     *
     * @param token 用户token
     */
    public void delWork(String token, int vid, final DelWorkListener delWorkListener) {
        // A DELETE with the video id in the path and an empty string body, e.g. vid 15 targets
        // /video/15.
        OkHttpUtils.delete().url(Config.URL_SERVER + "/video/" + vid)
                .requestBody("")
                .addHeader("Authorization", "bearer " + token).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                delWorkListener.delWorkFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // delWorkSuccess is called only for code 1, while the server message goes to
                    // T.s for every code, so it is passed on after both success and refusal.
                    if (obj.getInt("code") == 1) {
                        delWorkListener.delWorkSuccess();
                    }
                    T.s(obj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取关注的视频列表
     *
     * @param per_page 每页个数
     * @param page     当前页
     */
    public void getFollowVideoList(int page, int per_page, String token, final ShortVideoListener shortVideoListener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // page and per_page are the only parameters; who is followed is decided from the token.
        params.put("per_page", Integer.toString(per_page));

        GetBuilder builder = OkHttpUtils.get().url(Config.URL_SERVER + "/vfollow");
        builder.params(params)
                .addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                shortVideoListener.getListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<ShortVideoListBean> recommendList = (ArrayList<ShortVideoListBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<ShortVideoListBean>>() {
                        }.getType());
                        JSONObject pagination = obj.optJSONObject("pagination");
                        int totalPage = pagination.optInt("total_page");
                        shortVideoListener.getListSuccess(recommendList, totalPage);

                    } else if (obj.getInt("code") == 1001) {
                        String msg = obj.optString("result");
                        if ("".equals(msg)) {
                            ArrayList<ShortVideoListBean> recommendList = new ArrayList<>();
                            shortVideoListener.getListSuccess(recommendList, -1);
                        }
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * vid获取单条视频信息
     *
     * @param token 用户token
     * @param id    vid
     */
    public void getPickerInfo(int id, String token, final PictureInfoListener listener) {
        Map<String, String> params = new HashMap<>();
        // The video id travels as the id query parameter here, not in the path as in delWork.
        params.put("id", Integer.toString(id));
        GetBuilder getBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/video/info").addHeader("Authorization", "bearer " + token);
        getBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                listener.getPictureFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        // Parsed into a single bean rather than a list, because this endpoint
                        // returns one video.
                        ShortVideoListBean shortVideoListBean = (ShortVideoListBean) JSONUtil.jsonStrToObject(result, new TypeToken<ShortVideoListBean>() {
                        }.getType());
                        listener.getPictureInfoSuccess(shortVideoListBean);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param token 用户token
     * @param id    vid
     */
    public void postGiveHeart(final String token, final int id, final int is_like, final GiveHeartListener giveHeartListener) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", Integer.toString(id));
        // is_like is forwarded unchanged as operate; the method does not check which values are
        // allowed.
        params.put("operate", Integer.toString(is_like));
        String url = Config.URL_SERVER + "/give_hearts/change";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).addHeader("Authorization", "bearer " + token);

        postFormBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                giveHeartListener.postGiveHeartFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt yields 0 when code is missing, so such a body, like any code other
                    // than 1, produces no callback and no message.
                    if (obj.optInt("code") == 1) {
                        giveHeartListener.postGiveHeartSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param token     用户token
     * @param id        to_uid
     * @param is_follow 1 关注，否则取消关注
     */
    public void postFollow(final String token, final int id, final int is_follow, final FollowListener followListener) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", Integer.toString(id));
        // is_follow is sent as operate; on the client only the value 1 counts as following and
        // every other value is treated as unfollowing.
        params.put("operate", Integer.toString(is_follow));
        AppLog.i("operate=" + is_follow);

        String url = Config.URL_SERVER + "/vfollow/change";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).addHeader("Authorization", "bearer " + token);
        postFormBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                followListener.postFollowFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("code") == 1) {
                        // The message is chosen from the requested operation, not from anything in
                        // the response, e.g. is_follow 0 passes the unfollow text to T.s.
                        if (is_follow == 1) {
                            T.s("已关注");
                        } else {
                            T.s("取消关注成功");
                        }
                        followListener.postFollowSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取举报类型
     */
    public void getReportType(final String token, final ReportTypeListener reportTypeListener) {
        String url = Config.URL_SERVER + "/report/get_type";
        GetBuilder getBuilder = OkHttpUtils.get().url(url).addHeader("Authorization", "bearer " + token);
        // No query parameters are sent; only the Authorization header is added.
        getBuilder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                reportTypeListener.getReportTypeFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any code other than 1 ends silently, with neither the success nor the fail
                    // callback.
                    if (obj.optInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<ReportTypeBean> reportTypeBeanList = (ArrayList<ReportTypeBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<ReportTypeBean>>() {
                        }.getType());
                        reportTypeListener.getReportTypeSuccess(reportTypeBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 举报
     *
     * @param type   举报类型
     * @param reason 举报原因
     */
    public void postReport(final String token, final int vid, int type, String reason, String table, final ReportListener reportListener) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", Integer.toString(vid));
        params.put("type", Integer.toString(type));
        params.put("reason", reason);
        // type, reason and table are forwarded exactly as given, with no checks on their values.
        params.put("table", table);

        String url = Config.URL_SERVER + "/report/add";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).addHeader("Authorization", "bearer " + token);
        postFormBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                reportListener.postReportFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Success needs code 1; any other code produces no callback and no message.
                    if (obj.optInt("code") == 1) {
                        reportListener.postReportSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(int vid, final CommentListListener commentListListener) {
        // Only vid is sent and no Authorization header is added, unlike most methods here; no page
        // parameter is sent and no pagination is read.
        Map<String, String> params = new HashMap<>();
        params.put("vid", Integer.toString(vid));
        GetBuilder getBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/viewpoint");
        getBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                commentListListener.getCommentListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<FirstLevelBean> commentList = (ArrayList<FirstLevelBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<FirstLevelBean>>() {
                        }.getType());
                        commentListListener.getCommentListSuccess(commentList);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加评论接口
     *
     * @param vid     vid
     * @param isReply 是否是二级回复
     * @param to_uid  被回复者id
     * @param content 回复内容
     */
    public void postCommentAdd(String token, int vid, boolean isReply, int to_uid, String content,
                               int point_id, int reply_id, final CommentAddListener commentAddListener) {
        // Logs every argument before choosing which ones to send.
        AppLog.i("vid=" + vid + "isReply=" + isReply + " to_uid=" + to_uid + "content" + content +
                " point_id=" + point_id + " reply_id=" + reply_id);
        Map<String, String> params = new HashMap<>();
        // A top-level comment with to_uid, point_id and reply_id all -1 sends only vid and
        // content; any other mix, or isReply true, also sends the three ids, e.g. isReply false
        // with to_uid 5 and the other two -1 sends all five keys, including point_id=-1 and
        // reply_id=-1.
        if (!isReply) {
            if (to_uid == -1 && point_id == -1 && reply_id == -1) {
                params.put("vid", Integer.toString(vid));
                params.put("content", content);
            } else {
                params.put("vid", Integer.toString(vid));
                params.put("content", content);
                params.put("to_uid", Integer.toString(to_uid));
                params.put("point_id", Integer.toString(point_id));
                params.put("reply_id", Integer.toString(reply_id));
            }
        } else {
            // A reply always sends all five keys, whatever values the ids have.
            params.put("vid", Integer.toString(vid));
            params.put("content", content);
            params.put("to_uid", Integer.toString(to_uid));
            params.put("point_id", Integer.toString(point_id));
            params.put("reply_id", Integer.toString(reply_id));
        }


        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Config.URL_SERVER + "/viewpoint/add");
        postFormBuilder.params(params).addHeader("Authorization", "bearer " + token)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                commentAddListener.postCommentAddFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only code 1 calls postCommentAddSuccess; any other code passes the server
                    // message to T.s without calling the fail method.
                    if (obj.getInt("code") == 1) {
                        commentAddListener.postCommentAddSuccess();
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 我的评论
     *
     * @param pageNO   当前页
     * @param pageSize 每页个数
     */
    public void getMyCommentList(int pageNO, int pageSize, final MyCommentListListener myCommentListListener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(pageNO));
        params.put("per_page", Integer.toString(pageSize));

        // The token is read from Session under the key token when the builder is created, instead
        // of being passed in like the other methods.
        GetBuilder getBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/viewpoint/to_my").addHeader("Authorization", "bearer " + Session.getString("token"));
        getBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e(e.toString());
                myCommentListListener.getMyCommentListFail(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        ArrayList<MyCommentBean> commentList = (ArrayList<MyCommentBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<MyCommentBean>>() {
                        }.getType());
                        JSONObject pagination = obj.optJSONObject("pagination");
                        // Page count comes from pagination, as in the video lists, with optInt
                        // giving 0 for a missing total_page.
                        int totalPage = pagination.optInt("total_page");
                        myCommentListListener.getMyCommentListSuccess(commentList, totalPage);
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by getVideoList, getFavoriteList, getMyWorkList and getFollowVideoList; totalPage is -1
     * only in the follow-list 1001 case and 0 when pagination lacks total_page.
     */
    public interface ShortVideoListener {
        void getListSuccess(ArrayList<ShortVideoListBean> list, int totalPage);

        /**
         * Receives the exception's toString from a transport failure, never a server message.
         */
        void getListFail(String exception);
    }

    /**
     * delWorkSuccess follows code 1; delWorkFail follows a transport failure only.
     */
    public interface DelWorkListener {
        void delWorkSuccess();

        void delWorkFail(String exception);
    }

    /**
     * getPictureFail is called only from the transport-failure path, so a non-1 code leaves the
     * listener waiting.
     */
    public interface PictureInfoListener {
        void getPictureInfoSuccess(ShortVideoListBean bean);

        void getPictureFail(String exception);
    }

    /**
     * Success needs code 1; postGiveHeartFail follows a transport failure only.
     */
    public interface GiveHeartListener {
        void postGiveHeartSuccess();

        void postGiveHeartFail(String exception);
    }

    /**
     * postFollowSuccess is called after the operation's message has been passed to T.s.
     */
    public interface FollowListener {
        void postFollowSuccess();

        void postFollowFail(String exception);
    }

    /**
     * Receives the parsed report types only for code 1.
     */
    public interface ReportTypeListener {
        void getReportTypeSuccess(ArrayList<ReportTypeBean> list);

        void getReportTypeFail(String exception);
    }

    public interface ReportListener {
        void postReportSuccess();

        void postReportFail(String exception);
    }

    /**
     * The list holds FirstLevelBean items as parsed from result.
     */
    public interface CommentListListener {
        void getCommentListSuccess(ArrayList<FirstLevelBean> list);

        void getCommentListFail(String exception);
    }

    public interface CommentAddListener {
        void postCommentAddSuccess();

        void postCommentAddFail(String exception);
    }

    /**
     * totalPage comes from pagination, as in ShortVideoListener.
     */
    public interface MyCommentListListener {
        void getMyCommentListSuccess(ArrayList<MyCommentBean> list, int totalPage);

        void getMyCommentListFail(String exception);
    }
}
