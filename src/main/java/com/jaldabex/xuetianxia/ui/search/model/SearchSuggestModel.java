/*
 * Fetches search suggestions for a keyword and passes them to a SearchSuggest listener. getSuggest
 * sends a GET to the search server URL with search_type as the last path segment and keyword as
 * the only parameter. On code 1 it parses "result" into a list of Data items, each holding an id
 * and a name. Failed requests, non-1 codes and parse errors never reach the listener, and no
 * progress dialog is shown.
 */
package com.jaldabex.xuetianxia.ui.search.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestModel extends BaseModel {

    public String url;

    public interface SearchSuggest {
        void getSearchSuccess(ArrayList<Data> dList);
    }

    /**
     * Each element of the "result" array maps onto one Data, with id and name filled from the JSON
     * fields of the same names.
     */
    public class Data{
        public String id;
        public String name;
    }

    public void getSuggest(String search_type, String key_word, final SearchSuggest searchSuggest) {
        url = Config.URL_SERVER_SEARCH;
        GetBuilder builder = OkHttpUtils.get();
        builder.url(url + "/" + search_type);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("keyword",key_word);
        RequestCall request = builder.params(params).build();

        request.execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 for a missing code, which takes the else branch; a missing
                    // message there throws and is caught below.
                    if(1 == (jsonObject.optInt("code"))){
                        ArrayList<Data> dList = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                new TypeToken<ArrayList<Data>>() {}.getType());
                        searchSuggest.getSearchSuccess(dList);
                    }else{
                        T.s(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
