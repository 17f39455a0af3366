/*
 * Fetches the hot search words from the search server and hands them to the caller's listener.
 * getHotSearch sends an asynchronous GET through OkHttpUtils. The reply is first parsed as a
 * JSONObject only to read its "code". Only when that code is 1 is the same text parsed again into
 * a SearchHotBean and passed to SearchHotImp.getHotSuccess. Any other code shows the server's
 * "message" through T.s, and the listener is not called.
 */
package com.jaldabex.xuetianxia.ui.search.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.SearchHotBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hot search words (courses and schools): GET /search/hot?out_type=array.
 */
public class HotSearchModel extends BaseModel {

    public interface SearchHotImp {
        void getHotSuccess(SearchHotBean searchHotBean);
    }

    public void getHotSearch(final SearchHotImp searchHotImp) {
        OkHttpUtils.get()
                .url(Config.URL_SERVER_SEARCH + "/hot?out_type=array")
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when "code" is absent or not a number, so such a
                            // reply takes the message branch.
                            if (1 == jsonObject.optInt("code")) {
                                SearchHotBean bean = JSONUtil.jsonStrToObject(response, new TypeToken<SearchHotBean>() {
                                }.getType());
                                searchHotImp.getHotSuccess(bean);
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends here, and neither the listener
                            // nor a message is reached.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
