/*
 * Loads one page of search results for a stored query and hands the parsed list to a
 * SearchResultImp. The constructor captures the query, and getSearchResult shows a progress
 * dialog, sends a GET to the search server URL with the type as the last path segment and detail,
 * keyword, page and per_page as parameters, then parses the reply. On code 1 the "result" array
 * becomes the public courseListBeans list and pagination.last_page becomes last_page, and both are
 * passed to the callback. url, courseListBeans and last_page are public and are overwritten by
 * each successful call.
 */
package com.jaldabex.xuetianxia.ui.search.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.SearchListBean;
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

public class SearchResultModel extends BaseModel {
    private String type;
    private String detail;
    private Context context;
    private String keyword;
    private String labels;
    private int category_id;
    private int sort_id;
    private int page;
    private int per_page;
    public String url;
    public int last_page;
    public ArrayList<SearchListBean> courseListBeans = new ArrayList<>();

    /**
     * Receives the outcome of getSearchResult; searchResultSuccess gets the same list and page
     * count that were just stored in the public fields.
     */
    public interface SearchResultImp {
        void searchResultSuccess(ArrayList<SearchListBean> courseListBeans, int last_page);

        void searchResultFail();
    }

    public SearchResultModel() {
    }

    public SearchResultModel(Context context,String type, String detail, String keyword, int page, int per_page,
                             int category_id, int sort_id, String labels) {
        this.context = context;
        this.type = type;
        this.detail = detail;
        this.keyword = keyword;
        this.page = page;
        this.per_page = per_page;
        this.category_id = category_id;
        this.sort_id = sort_id;
        this.labels = labels;
    }

    /**
     * Both callbacks hide the progress dialog, so it closes on failure, on success and on a non-1
     * code. Only code 1 reaches searchResultSuccess; other codes show the server message instead,
     * and a failed request reaches searchResultFail.
     */
    public void getSearchResult(final SearchResultImp resultImp) {
        showProgressDialog(context,"loading...");
        url = Config.URL_SERVER_SEARCH;
        GetBuilder builder = OkHttpUtils.get();
        // For type "course" the request goes to URL_SERVER_SEARCH + "/course".
        builder.url(url + "/" + type);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("detail",detail);
        params.put("keyword",keyword);
        // Numbers travel as decimal strings, so page 2 with 20 per page sends page=2 and
        // per_page=20.
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        RequestCall request = builder.params(params).build();

        request.execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                resultImp.searchResultFail();
            }

            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("code")==1){
                        courseListBeans = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                new TypeToken<ArrayList<SearchListBean>>() {}.getType());
                        // The page count sits inside the nested pagination object, and optInt
                        // yields 0 when last_page is absent.
                        last_page = jsonObject.optJSONObject("pagination").optInt("last_page");
                        resultImp.searchResultSuccess(courseListBeans,last_page);
                    }else {
                        T.s(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
