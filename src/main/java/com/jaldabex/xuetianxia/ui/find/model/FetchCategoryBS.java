/*
 * Loads course-category data through two separate GET requests and exposes the parsed results in
 * public fields, not as return values. getData fetches the child categories of the category id
 * given at construction and stores them in categoryChildBeanslist, then posts a TTEvent carrying
 * the request url. getDataList fetches one page of courses and fills courseList, total and
 * totalPage, then posts a TTEvent with a fixed path string. Each field is assigned before its
 * event is posted, so a receiver of the event can read fresh data from the fields. A later
 * successful call overwrites the results of an earlier one.
 */
package com.jaldabex.xuetianxia.ui.find.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.CategoryChildBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCategoryBS extends BaseModel {
    /**
     * Starts empty, so readers see no children before the first successful getData; each success
     * replaces the whole list rather than appending to it.
     */
    public ArrayList<CategoryChildBean> categoryChildBeanslist = new ArrayList<>();
    /**
     * Null until the first successful getDataList; each success replaces it with the page just
     * fetched.
     */
    public ArrayList<CourseBean> courseList;
    /**
     * total and totalPage come from the response's pagination object; optInt makes each 0 when its
     * key is absent.
     */
    public int total;
    public int totalPage;
    private Context context;
    private int id;
    private String type;
    /**
     * Assigned by getData and also used as that request's event payload, so a receiver can compare
     * the event against this field.
     */
    public String url;

    public FetchCategoryBS(Context context, int id, String type) {
        this.context = context;
        this.id = id;
        this.type = type;
    }

    public void getData() {
        showProgressDialog(context, "loading...");
        // Sent as the string "1" in the children query parameter.
        int children = 1;

        url = Config.URL_SERVER_GET_COURSE_CATEGORY;
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("children", children + "");
        // The category id goes into the path and type and children go into the query, e.g. id 7
        // requests url + "/7" with type and children=1 appended.
        OkHttpUtils.get().params(params).url(url + "/" + id).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes even when code is not 1 or
                // the body cannot be parsed.
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    // Only code 1 counts as success; any other code passes the server's message to
                    // T.s and leaves the list unchanged.
                    if (code == 1) {
                        JSONObject result = obj.getJSONObject("result");
                        categoryChildBeanslist = (ArrayList<CategoryChildBean>) JSONUtil.jsonStrToObject(result.getString("children"),
                                new TypeToken<ArrayList<CategoryChildBean>>() {
                                }.getType());
                        // Posted only after the list is assigned, so a receiver reading
                        // categoryChildBeanslist sees the new data.
                        EventBus.getDefault().post(new TTEvent(url));
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing result, children or message key, ends here:
                    // no event is posted and the fields keep their old values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * cureentPage is sent as the page number with no offset applied; role and both status filters
     * are fixed values.
     */
    public void getDataList(int id, int sort_id, String is_live, String is_free, int cureentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        String per_page = Integer.toString(pageSize);//每页多少
        params.put("page", Integer.toString(cureentPage));
        params.put("per_page", per_page);
        params.put("sort_id", Integer.toString(sort_id));
        params.put("role", "student");
        params.put("status", "1");
        params.put("x_status", "1");
        params.put("is_live", is_live);
        params.put("is_free", is_free);
        // An id of 0 leaves out category_id entirely, so the request is not narrowed to one
        // category.
        if (id != 0) {
            params.put("category_id", Integer.toString(id));
        }

        GetBuilder getBuilder = OkHttpUtils.get().url(Config.URL_SERVER_GET_COURSE_INFO);
        getBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 1) {
                        String result = obj.optString("result");
                        courseList = (ArrayList<CourseBean>) JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<CourseBean>>() {
                        }.getType());
                        JSONObject pagination = obj.optJSONObject("pagination");
                        // getInt-free pagination reads: optInt gives 0 for total_page or total
                        // when either key is missing.
                        totalPage = pagination.optInt("total_page");
                        total = pagination.optInt("total");
                        // The event carries a fixed path string instead of url, which lets a
                        // receiver tell this response apart from getData's.
                        EventBus.getDefault().post(new TTEvent("/CourseListActivity/get/list"));
                    } else {
                        T.s(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
