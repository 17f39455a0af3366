/*
 * Fetches trade search results and recommended courses from the server with asynchronous
 * OkHttpUtils GET requests. Each callback parses a JSON envelope whose integer "code" of 1 means
 * success, with the data under "result". Any other code forwards the server's "message" to the
 * listener's failure method. A network failure or a JSONException is reported instead as a fixed
 * text. The recommendation path regroups the hot-course list through changeData before handing it
 * on, and the class keeps no state between calls.
 */
package com.jaldabex.xuetianxia.trade.search.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;
import com.jaldabex.xuetianxia.trade.search.listener.SearchTradeListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeSearchMImp implements ITradeSearchM {

    @Override
    public void doTradeSerach(String keyword, String token, int page, final SearchTradeListener searchTradeListener) {
        //访问网络，搜索订单
        String uCUrl = Config.URL_SERVER_GET_USER_COURSE;
        // Sent as query parameters: the page size is fixed at 10 and "status" is sent as 3 on
        // every search, so callers only choose keyword, token and page.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(10));
        params.put("name", keyword);
        params.put("status", String.valueOf(3));
        OkHttpUtils
                .get()
                .url(uCUrl)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    // Transport-level failure; the exception is not passed on, the listener only
                    // gets the fixed text.
                    @Override
                    public void onFailure(Call call, Exception e) {
                        searchTradeListener.serachFailed("搜索订单返回异常");
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.largeLog("搜索订单 返回数据 = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "code" is missing or not numeric,
                            // which lands in the catch below and becomes a generic failure.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // The TypeToken subclass keeps the generic element type so the
                                // "result" array is parsed as a list of MyCourseBean rather than
                                // raw maps.
                                ArrayList<MyCourseBean> myCourseBeanList = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<MyCourseBean>>() {
                                        }.getType());
                                searchTradeListener.serachSuccess(myCourseBeanList);
                            } else {
                                // A missing "message" also throws here and is reported through the
                                // catch with the fixed text instead.
                                searchTradeListener.serachFailed(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            searchTradeListener.serachFailed("搜索订单返回异常");
                        }
                    }
                });
    }

    @Override
    public void getRecommenCourse(final RecommendListener listener) {
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/index/mobile/v1_6")
                .addHeader("Authorization", "bearer " + Session.getString("token"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        listener.getRecommendFail("获取推荐课程返回异常");
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                // getString, unlike optString in the search, throws when "result"
                                // is absent, so that case is reported as a failure.
                                HomeAllBean homeAllBean = JSONUtil.jsonStrToObject(jsonObject.getString("result"),
                                        new TypeToken<HomeAllBean>() {
                                        }.getType());

                                // The listener receives rows of up to three courses, not the flat
                                // list from the response.
                                ArrayList<ArrayList<HomeAllBean.HotCourses>> resultRecommoned = changeData(homeAllBean.getHot_courses());
                                AppLog.i("resultRecommoned .size = " + resultRecommoned.size());
                                listener.getRecommendSuccess(resultRecommoned);

                            } else {
                                listener.getRecommendFail(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.getRecommendFail("获取推荐课程返回异常");
                        }
                    }
                });
    }

    /**
     * 列表数据是用三个求余 归类的--
     * 0的一堆 1的一堆 2的一堆
     * 然后再循环拿出来 每组里面 index = 0 的一条 index  = 1 两条-- 类推 知道三条数据 填充一个
     *
     * @param hotCourses
     * @return
     */
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> changeData(ArrayList hotCourses) {
        // The three buckets collect items by index modulo 3, so bucket 1 is never shorter than the
        // others and is at most one longer.
        ArrayList<HomeAllBean.HotCourses> arrayListGroup1 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup2 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup3 = new ArrayList<>();

        // Round-robin split: for 7 items, group 1 gets indices 0,3,6, group 2 gets 1,4 and group 3
        // gets 2,5. An empty list leaves all three empty, and the method returns an empty list.
        for (int i = 0; i < hotCourses.size(); i++) {
            switch (i % 3) {
                case 0:
                    arrayListGroup1.add((HomeAllBean.HotCourses) hotCourses.get(i));
                    break;
                case 1:
                    arrayListGroup2.add((HomeAllBean.HotCourses) hotCourses.get(i));
                    break;
                case 2:
                    arrayListGroup3.add((HomeAllBean.HotCourses) hotCourses.get(i));
                    break;
            }
        }
        //再把离散的数据 从新封装到 以三条数据为一组的 二维的集合中
        ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList<>();
        // One row per group-1 entry. Row i takes group1[i], then group2[i] and group3[i] when they
        // exist, which puts the items back in their original order three at a time.
        for (int i = 0; i < arrayListGroup1.size(); i++) {
            ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<>();
            arrayListTemp.add(arrayListGroup1.get(i));

            // For every row but the last, group 2 is non-empty and at most one shorter than group
            // 1, so index i always exists there.
            if (i < arrayListGroup1.size() - 1 && arrayListGroup2.size() != 0) {
                arrayListTemp.add(arrayListGroup2.get(i));
            }
            // On the last row group 2 has index i only when it is as long as group 1. For 8 items
            // the rows are [0,1,2], [3,4,5], [6,7]; for 7 the last row is just [6].
            if (i == arrayListGroup1.size() - 1 && arrayListGroup2.size() == arrayListGroup1.size()) {
                arrayListTemp.add(arrayListGroup2.get(i));
            }

            // Same rule as for group 2: before the last row, index i always exists in a non-empty
            // group 3.
            if (i < arrayListGroup1.size() - 1 && arrayListGroup3.size() != 0) {
                arrayListTemp.add(arrayListGroup3.get(i));
            }
            // For 9 items group 3 matches group 1 in length, so the last row is full: [6,7,8].
            if (i == arrayListGroup1.size() - 1 && arrayListGroup3.size() == arrayListGroup1.size()) {
                arrayListTemp.add(arrayListGroup3.get(i));
            }
            arrayThreeGroupList.add(arrayListTemp);
        }
        AppLog.i("arrayThreeGroupList .size = " + arrayThreeGroupList.size());
        return arrayThreeGroupList;
    }
}
