/*
 * Requests one page of the user's course orders, sending the token, page and page size as query
 * parameters and optionally narrowing by status, then hands the parsed list back through
 * CourseBuyList. When code is 1, the result array becomes MyCourseBean objects, the pagination
 * total is posted on the default EventBus as an order-count event, and only then is the listener
 * called with the list, the total page count and the status it asked for. Any other code only
 * shows the server message.
 */
package com.jaldabex.xuetianxia.ui.user.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseBuyModel extends BaseModel {

    /**
     * Receives each successful page; status is passed back exactly as the caller gave it
     * (including -2 and 3), so one listener serving several lists can tell which request answered.
     */
    public interface CourseBuyList {
        void getCourseSuccess(ArrayList<MyCourseBean> course, int totalPage, int status);
    }

    public void getCourseList(final int status, int page, int per_page, String token, final CourseBuyList courseBuyList) {
        String uCUrl = Config.URL_SERVER_GET_USER_COURSE;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // -2 requests every status; 3 also covers status 2
        if (status != -2) {
            if (status == 3) {
                params.put("status", "2,3");
            } else {
                params.put("status", Integer.toString(status));
            }
        }
        OkHttpUtils
                .get()
                .url(uCUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.largeLog("课程交易数据 = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when code is missing, which drops into
                            // the catch below, so neither the event nor the listener fires.
                            if (jsonObject.getInt("code") == 1) {
                                ArrayList<MyCourseBean> myCourseList = (ArrayList<MyCourseBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<MyCourseBean>>() {
                                }.getType());
                                int mTotal_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                int order_num = jsonObject.optJSONObject("pagination").optInt("total");
                                // The tag joins the requested status and the total order count,
                                // e.g. status 3 with a pagination total of 12 posts ordernum_3_12;
                                // for status 3 the tag still reads 3 even though both 2 and 3 were
                                // requested.
                                EventBus.getDefault().post(new TTEvent("ordernum_" + status + "_" + order_num));
                                courseBuyList.getCourseSuccess(myCourseList, mTotal_page, status);
                                AppLog.i(" 数据长度 " + myCourseList.size() + "");
                            } else {
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
