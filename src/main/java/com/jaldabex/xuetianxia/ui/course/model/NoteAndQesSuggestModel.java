/*
 * Runs a keyword search for notes or questions and hands the parsed matches to a listener.
 * getSuggest builds a like-filter on one column and sends a GET to the search path for the given
 * type. On a response code of 1 it parses result into a list of NoteData or QesData, stores it in
 * stringArrayList and passes it on. Other codes show the server message as a toast instead.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记和提问搜索数据返回model；因为返回数据类型不同，所以用泛型Object， 实际相应参数的类为qesData和noteData；
 */


public class NoteAndQesSuggestModel extends BaseModel {
    /**
     * Receives the parsed list, whose elements are NoteData when the search type was note and
     * QesData otherwise.
     */
    public interface NAndQesSuggImp {
        void getSuggestSuccess(ArrayList<Object> objectList);
    }

    public ArrayList<Object> stringArrayList;


    public void getSuggest(final String search_type, String key_word, final NAndQesSuggImp suggImp) {
        String getSearchPath = Config.URL_SERVER;
        HashMap<String, String> params = new HashMap<>();
        // Notes are matched on their content and any other type on its title; e.g. type note and
        // word abc send field content, operation like and value abc to .../note/search.
        if (search_type.equals("note")) {
            params.put("column[0][field]", "content");
        } else {
            params.put("column[0][field]", "title");
        }

        params.put("column[0][operation]", "like");
        params.put("column[0][value]", key_word);

        OkHttpUtils.get()
                .url(getSearchPath + "/" + search_type + "/search")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret_code = jsonObject.optInt("code");
                            if (1 == ret_code) {
                                if ("note".equals(search_type)) {
                                    // The raw cast lets one field hold either list type, so the
                                    // element class is known only from search_type.
                                    stringArrayList = (ArrayList) JSONUtil.jsonStrToObject(jsonObject
                                            .optString("result"), new TypeToken<ArrayList<NoteData>>() {
                                    }.getType());
                                } else {
                                    stringArrayList = (ArrayList) JSONUtil.jsonStrToObject(jsonObject
                                            .optString("result"), new TypeToken<ArrayList<QesData>>() {
                                    }.getType());
                                }
                                suggImp.getSuggestSuccess(stringArrayList);
                            } else {
                                // getString throws if message is absent, and that JSONException
                                // lands in the catch below, as does unparsable JSON.
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    public class QesData {

        public int id;
        public String title;
    }

    public class NoteData {

        public int section_id;
        public int id;
        public String content;

    }

}
