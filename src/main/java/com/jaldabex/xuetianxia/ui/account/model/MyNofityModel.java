/*
 * Loads pages of user messages and marks messages as read on the server, reporting results through
 * small callback interfaces. getMessageData sends a bearer-authenticated GET. On code 1 it passes
 * the parsed list and total page count to MessageImp; other codes show the server message as a
 * toast. putReaded sends a PUT with every parameter, token included, in the query string, and
 * calls UserNotifyImp once the server answers. Network failures reach neither callback.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.MessageBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNofityModel extends BaseModel {

    public void getMessageData(String token, int page, int per_page,final MessageImp messageImp) {
            String mUrl = Config.URL_SERVER + "/message";
            HashMap<String, String> params = new HashMap<>();
            params.put("role", "user");
            params.put("page", Integer.toString(page));
            params.put("per_page", Integer.toString(per_page));
            OkHttpUtils
                    .get()
                    .url(mUrl)
                    .addHeader("Authorization", "bearer " + token).params(params)
                    .build()
                    .execute(new CustomCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            hideProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt throws if code is missing; the exception is caught and
                                // printed, so neither the callback nor the toast follows.
                                if (jsonObject.getInt("code") == 1) {
                                    ArrayList<MessageBean> messageBeans = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                            new TypeToken<ArrayList<MessageBean>>() {
                                            }.getType());
                                    // A success response must include a pagination object;
                                    // total_page defaults to 0 when that object lacks the key.
                                    int total_page =
                                            jsonObject.optJSONObject("pagination").optInt("total_page");
                                            messageImp.getMsgSuccess(messageBeans, total_page);
                                } else {
                                    com.jaldabex.xuetianxia.util.T.s(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }


    public void putReaded(int id, int allRead, String token,final UserNotifyImp userNotifyImp){

        // allRead is appended as a decimal number; for id 5, allRead 0 and token t the query is
        // ?token=t&role=user&ids=5&all=0. Only one id goes into ids.
        String url = Config.URL_SERVER + "/message/disable" + "?token=" + token + "&role=user" + "&ids=" + Integer.toString(id) + "&all=" + allRead;
        // OkHttp requires a body for PUT, so a fixed placeholder body with no media type is sent,
        // and all parameters stay in the query string.
        OkHttpUtils.put()
                .url(url)
                .requestBody(RequestBody.create(null, "anybody"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // putSuccess is called for any response passed to onSuccess; the body and
                        // its code are not read.
                        userNotifyImp.putSuccess();
                    }
                });
    }
    /**
     * Receives one parsed page and pagination.total_page after a code-1 response.
     */
    public interface MessageImp {
        void getMsgSuccess(ArrayList<MessageBean> messageBeans,int total_page);
    }

    public interface UserNotifyImp {
        void putSuccess();
    }


}
