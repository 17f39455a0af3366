/*
 * Binds a social account to an existing token and handles WeChat app login, then loads the user
 * profile. Both bind methods post `randomstr` and `open_id` to `/account/social/<type>?token=...`.
 * On code 1 they call `getUserInfo` with type 2 or 3, and that type decides which listener is
 * notified. `getWechatLogin` exchanges a WeChat code: on success it loads the profile. Otherwise
 * it stores the returned identity in public fields and posts "post/wechaturl" for a subscriber to
 * read them. All `onFailure` handlers are empty, so network errors produce no callback.
 */
package com.jaldabex.xuetianxia.ui.login.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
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

public class OtherLoginInfo {
    public String gravatarUrl;
    public String token;
    public String gravatar;
    public String randomstr;
    public String name;
    /**
     * Written by `getUserInfo` on every successful profile response.
     */
    public UserInfoBean mUserInfoBean;
    public Context mContext;
    public int code;
    public String open_id;

    public OtherLoginInfo(Context context) {
        this.mContext = context;
    }

    public void bindSocialAccount(String type, final String token, String randomstr, String openId, final BindFirstAccount bindFirstAccount) {
        // The token travels in the query string, while `randomstr` and `open_id` go in the POST
        // form body.
        String url = Config.URL_SERVER + "/account/social/" + type + "?token=" + token;

        HashMap<String, String> params = new HashMap<>();
        params.put("randomstr", randomstr);
        params.put("open_id", openId);

        OkHttpUtils.post().params(params).url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        // Type 2 reports through `bindFirstAccount`; the second-listener argument
                        // is null and is not read on that branch.
                        getUserInfo(token, 2, bindFirstAccount,null);
                    } else {
                        T.l(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bindSocialAccount2(String type , final String token , String randomstr , String openId , final BindSecondAccount bindSecondAccount){
        String url = Config.URL_SERVER + "/account/social/" + type + "?token=" + token;

        HashMap<String, String> params = new HashMap<>();
        params.put("randomstr", randomstr);
        params.put("open_id", openId);

        OkHttpUtils.post().params(params).url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        // Type 3 reports through `bindSecondAccount`; the first listener is passed
                        // as null and is not read on that branch.
                        getUserInfo(token, 3, null,bindSecondAccount);
                    } else {
                        T.l(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatch by `login_type`: 1 posts "/bind/get/userInfo" and uses neither listener, 3 calls
     * `bindSecondAccount`, and any other value calls `bindFirstAccount`. The listener matching the
     * type must be non-null. A non-1 response code only clears "islogin".
     */
    public void getUserInfo(final String token, final int login_type, final BindFirstAccount bindFirstAccount , final BindSecondAccount bindSecondAccount) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        OkHttpUtils.get()
                .url(Config.PROBE_LOGIN)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            if (1 == code) {
                                mUserInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(object.optString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                Session.setBoolean("islogin", true);
                                if (login_type == 1) {
                                    // The event carries no data; a subscriber reads the profile
                                    // from `mUserInfoBean`, which is assigned just above.
                                    EventBus.getDefault().post(new TTEvent("/bind/get/userInfo"));
                                } else if(login_type == 3) {
                                    bindSecondAccount.bindSecondAccountSuccess();
                                } else {
                                    bindFirstAccount.bindFirstAccountSuccess(token, mUserInfoBean);
                                }
                            } else {
                                Session.setBoolean("islogin", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getWechatLogin(String mCode, final BindFirstAccount bindFirstAccount) {
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/account/social/login/wechat_app?code=" + mCode)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("获取微信登录信息 response = " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Kept in the public field so the subscriber to "post/wechaturl" can
                            // see which code the server returned.
                            code = obj.optInt("code");
                            if (1 == code) {
                                token = obj.optString("result");
                                getUserInfo(token, 2, bindFirstAccount, null);
                            } else {
                                // `getJSONObject` throws when "result" is missing, so the catch
                                // below stops the handler before any field is written or the event
                                // is posted.
                                open_id = obj.getJSONObject("result").optString("open_id");
                                randomstr = obj.optJSONObject("result").optString("randomstr");
                                gravatar = obj.optJSONObject("result").optString("gravatar");
                                name = obj.optJSONObject("result").optString("name");

                                // Posted only after `open_id`, `randomstr`, `gravatar` and `name`
                                // are assigned, because the event carries none of them.
                                EventBus.getDefault().post(new TTEvent("post/wechaturl"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Receives the token and the freshly parsed profile after a WeChat login or a
     * `bindSocialAccount` success.
     */
    public interface BindFirstAccount {
        void bindFirstAccountSuccess(String token, UserInfoBean userInfoBean);
    }

    public interface BindSecondAccount {
        void bindSecondAccountSuccess();
    }
}
