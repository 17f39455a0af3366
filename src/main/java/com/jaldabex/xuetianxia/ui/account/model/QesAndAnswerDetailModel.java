/*
 * Wraps the question-and-answer endpoints under Config.URL_SERVER: loading a question with a page
 * of its answers, deleting a question, adding and removing it as a favorite, and posting top-level
 * answers and replies. Each method builds a request with an "Authorization: bearer <token>" header
 * and handles the reply in a CustomCallback. A JSON code of 1 means success, and any other code
 * sends the server's message to T.s. Success is reported through a small per-operation interface,
 * except in delQes, which posts a TTEvent on the default EventBus instead. The two posting methods
 * build their result beans by hand from the response and fill in the author from Session values
 * rather than from the response.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.QueDetailsBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QesAndAnswerDetailModel extends BaseModel {

    /**
     * Receives the parsed question detail; it is called only when the response code is 1.
     */
    public interface QesDetailImp {
        void getQesDetailSuccess(QueDetailsBean queDetailsBean);
    }

    /**
     * Fetches question qesId with one page of its answers: page and per_page select the page, and
     * top_id is sent as top_user_id. The id is appended to the path, so qesId 42 gives
     * .../question/42?top_user_id=..&page=..&per_page=.. as the request. A network failure is only
     * logged, so detailImp is not called in that case or for a non-1 code.
     */
    public void getQesDetails(int qesId, int page, int per_page, int top_id, String token, final QesAndAnswerDetailModel.QesDetailImp detailImp) {
        String url = Config.URL_SERVER + "/question/";
        HashMap<String, String> params = new HashMap<>();
        params.put("top_user_id", Integer.toString(top_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        OkHttpUtils.get().url(url + qesId)
                .params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when code is missing or not numeric, so such
                            // responses take the else branch.
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // The whole response body, not just its result field, is mapped
                                // onto QueDetailsBean through a Gson TypeToken.
                                QueDetailsBean queDetailsBean = (QueDetailsBean) JSONUtil.jsonStrToObject(response,
                                        new TypeToken<QueDetailsBean>() {
                                        }.getType());
                                detailImp.getQesDetailSuccess(queDetailsBean);
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed, and the caller gets
                            // no callback.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Deletes question id with a DELETE that carries an empty body. It takes no callback
     * parameter. On code 1 it sends a fixed success message to T.s and posts a TTEvent tagged
     * "/question/id/delete", so a screen that needs to react must subscribe to EventBus for that
     * tag.
     */
    public void delQes(String tokens, int id) {
        String url = Config.URL_SERVER + "/question/";
        OkHttpUtils.delete().url(url + id)
                .requestBody("")
                .addHeader("Authorization", "bearer " + tokens)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        T.s("删除成功");
                        // Any subscriber has to compare against this exact string.
                        EventBus.getDefault().post(new TTEvent("/question/id/delete"));
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only after the favorite was added with code 1.
     */
    public interface PostFavQesDetailImp {
        void postSuccess();
    }

    /**
     * Called only after the favorite was removed with code 1.
     */
    public interface DeleteFavQesDetailImp {
        void delSuccess();
    }

    /**
     * Adds question id to the favorites with a POST to /favorite/question/<id> that sends no form
     * fields. On code 1 it sends a fixed confirmation to T.s before calling postSuccess.
     */
    public void postQesFavorite(int id, String tokens, final QesAndAnswerDetailModel.PostFavQesDetailImp detailImp) {
        String url = Config.URL_SERVER + "/favorite/question/";
        OkHttpUtils.post().url(url + id)
                .addHeader("Authorization", "bearer " + tokens)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        T.s("已收藏");
                        detailImp.postSuccess();
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The reverse of postQesFavorite: a DELETE with an empty body to the same path. On code 1 it
     * sends a fixed message to T.s and then calls delSuccess.
     */
    public void deleteQesFavorite(int id, String tokens, final QesAndAnswerDetailModel.DeleteFavQesDetailImp detailImp) {
        String url = Config.URL_SERVER + "/favorite/question/";
        OkHttpUtils.delete().url(url + id)
                .requestBody("")
                .addHeader("Authorization", "bearer " + tokens)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        T.s("取消收藏");
                        detailImp.delSuccess();
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Receives the newly created top-level answer.
     */
    public interface PostFirstAns {
        void postFirstAnsSuccess(QueDetailsBean.ResultBean.AnswersBean.DataBean bean);
    }

    /**
     * Holds the last answer built by postQes. It is replaced on each success and shared by every
     * call on this instance.
     */
    private QueDetailsBean.ResultBean.AnswersBean.DataBean answersBean;

    /**
     * Posts an answer to /question with section_id, content, pid and to_user_id as form params,
     * and pid is sent as given. The created record is read back from the response's result object
     * and handed to postFirstAns.
     */
    public void postQes(String tokens, int section_id, String answer_Content, final int pid, int to_user_id, final QesAndAnswerDetailModel.PostFirstAns postFirstAns) {
        String url = Config.URL_SERVER + "/question";
        HashMap<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("content", answer_Content);
        params.put("pid", Integer.toString(pid));
        params.put("to_user_id", Integer.toString(to_user_id));
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + tokens)
                .params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        // Inside result, each optInt or optString falls back to 0 or an empty
                        // string when a field is absent, so a partial result still yields a bean.
                        JSONObject result = jsonObject.optJSONObject("result");
                        answersBean = new QueDetailsBean.ResultBean.AnswersBean.DataBean();
                        answersBean.setId(result.optInt("id"));
                        answersBean.setSection_id(result.optInt("section_id"));
                        answersBean.setUser_id(result.optInt("user_id"));
                        answersBean.setTo_user_id(result.optInt("to_user_id"));
                        answersBean.setRecord_time(result.optInt("record_time"));
                        answersBean.setContent(result.optString("content"));
                        answersBean.setAnswer_count(result.optInt("answer_count"));
                        answersBean.setBrowse_count(result.optInt("browse_count"));
                        answersBean.setBest_answer(result.optInt("best_answer"));
                        answersBean.setX_status(result.optInt("x_status"));
                        answersBean.setCreated_at(result.optString("created_at"));
                        answersBean.setUpdated_at(result.optString("updated_at"));

                        // The author comes from the Session keys user_Id, name and gravatar, not
                        // from the response.
                        QueDetailsBean.ResultBean.AnswersBean.DataBean.UserBean userBean = new QueDetailsBean.ResultBean.AnswersBean.DataBean.UserBean();
                        userBean.setId(Session.getInt("user_Id"));
                        userBean.setName(Session.getString("name"));
                        userBean.setGravatar(Session.getString("gravatar"));
                        answersBean.setUser(userBean);
                        postFirstAns.postFirstAnsSuccess(answersBean);
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the newly created reply.
     */
    public interface PostSecondAns {
        void postSecondAnsSuccess(QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean childrenBean);
    }

    /**
     * Holds the last reply built by second and is replaced on each success.
     */
    private QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean childrenBean;

    /**
     * Posts a reply to the same endpoint with the same parameters as postQes. The difference is in
     * how the result is read: it becomes a ChildrenBean that also keeps pid and carries both the
     * replying user and the to_user the reply is aimed at.
     */
    public void second(String tokens, int section_id, String answer_Content, final int pid, int to_user_id, final QesAndAnswerDetailModel.PostSecondAns postSecondAns) {
        String url = Config.URL_SERVER + "/question";
        HashMap<String, String> params = new HashMap<>();
        params.put("section_id", Integer.toString(section_id));
        params.put("content", answer_Content);
        params.put("pid", Integer.toString(pid));
        params.put("to_user_id", Integer.toString(to_user_id));
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + tokens)
                .params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        childrenBean = new QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean();
                        childrenBean.setId(result.optInt("id"));
                        childrenBean.setSection_id(result.optInt("section_id"));
                        childrenBean.setUser_id(result.optInt("user_id"));
                        childrenBean.setPid(result.optInt("pid"));
                        childrenBean.setTo_user_id(result.optInt("to_user_id"));
                        childrenBean.setRecord_time(result.optInt("record_time"));
                        childrenBean.setContent(result.optString("content"));
                        childrenBean.setAnswer_count(result.optInt("answer_count"));
                        childrenBean.setBrowse_count(result.optInt("browse_count"));
                        childrenBean.setBest_answer(result.optInt("best_answer"));
                        childrenBean.setX_status(result.optInt("x_status"));
                        childrenBean.setCreated_at(result.optString("created_at"));
                        childrenBean.setUpdated_at(result.optString("updated_at"));

                        // The replying user comes from Session, here including phone, which
                        // postQes does not copy.
                        QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean.UserBean userBean = new QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean.UserBean();
                        userBean.setId(Session.getInt("user_Id"));
                        userBean.setName(Session.getString("name"));
                        userBean.setGravatar(Session.getString("gravatar"));
                        userBean.setPhone(Session.getString("phone"));
                        childrenBean.setUser(userBean);

                        QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean.ToUserBean toUserBean = new QueDetailsBean.ResultBean.AnswersBean.DataBean.ChildrenBean.ToUserBean();
                        // Unlike the author, the addressee is read from the to_user object in the
                        // response.
                        JSONObject to_user = result.optJSONObject("to_user");

                        toUserBean.setId(to_user.optInt("id"));
                        toUserBean.setName(to_user.optString("name"));
                        toUserBean.setGravatar(to_user.optString("gravatar"));
                        toUserBean.setPhone(to_user.optString("phone"));
                        childrenBean.setTo_user(toUserBean);
                        postSecondAns.postSecondAnsSuccess(childrenBean);
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
