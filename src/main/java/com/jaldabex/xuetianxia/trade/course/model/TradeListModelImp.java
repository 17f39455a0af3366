/*
 * Fetches course data from the server for the trade screens and hands the results back through
 * listener callbacks. getCourseList turns a screen status and a sort choice into GET query
 * parameters. getRecommenCourse loads the home data and reshapes its hot courses into rows via
 * changeData. Both requests run asynchronously through OkHttpUtils. Each treats a JSON code of 1
 * as success and reports connection failures, other codes and JSON parse errors through the
 * listener's fail method; the class keeps no state between calls.
 */
package com.jaldabex.xuetianxia.trade.course.model;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.trade.course.listener.TradeGetListener;
import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeListModelImp implements ITradeListModel {
    @Override
    public void getCourseList(final int status, int page, int per_page, int sortType, String toke, final TradeGetListener tradeGetListener) {
        String uCUrl = Config.URL_SERVER_GET_USER_COURSE;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", toke);
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // Maps the screen status to the server's status parameter: screen -1 (expired) is sent as
        // "-2", while screen -2 (all) and any value not listed send no status at all.
        switch (status) {
            case -2://全部
                AppLog.i("全部订单");
                break;
            case -1://过期
                params.put("status", "-2");
                AppLog.i("过期课程");
                break;
            case 1://待支付
                params.put("status", "1");
                AppLog.i("待支付");
                break;
            case 2://待评价
                params.put("status", "2");
                AppLog.i("待评价");
                break;
            case 3://交易成功
                params.put("status", "3");
                AppLog.i("交易成功");
                break;
        }

        // The all and pending-payment lists are never sorted. For any other status, sortType 0
        // sends sort=learn, 1 sends sort=pay, and any other value sends no sort parameter.
        if (status == -2 || status == 1) {
            //无排序
            AppLog.i("无排序");
        } else {
            if (sortType == 0) {
                //最近学习
                params.put("sort", "learn");
                AppLog.i("最近学习排序");
            } else if (sortType == 1) {
                //下单时间
                params.put("sort", "pay");
                AppLog.i("下单时间排序");
            }
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(uCUrl);
        // The callback runs after the request completes, not before getCourseList returns.
        getBuilder.params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                tradeGetListener.getTradeFail("服务器连接异常", status);
            }

            @Override
            public void onSuccess(final String response) {
                AppLog.largeLog("课程交易数据 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if code is missing or not numeric, and that
                    // lands in the catch below as the IO-error failure.
                    if (jsonObject.getInt("code") == 1) {
                        ArrayList<MyCourseBean> myCourseList = (ArrayList<MyCourseBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<MyCourseBean>>() {
                        }.getType());
                        // Both total pages and total item count come from the pagination object;
                        // the page of courses itself comes from result.
                        int mTotal_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        int order_num = jsonObject.optJSONObject("pagination").optInt("total");
                        AppLog.i(" 数据长度 " + myCourseList.size());
                        tradeGetListener.getTradeSuccess(myCourseList, mTotal_page, status, order_num);
                    } else {
                        tradeGetListener.getTradeFail("服务器返回错误 code = " + jsonObject.getInt("code"), status);
                    }
                } catch (JSONException e) {
                    tradeGetListener.getTradeFail("IO异常", status);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getRecommenCourse(final RecommendListener recommendListener) {
        // Unlike getCourseList, the token here is read from Session rather than passed in, and it
        // goes in an Authorization bearer header instead of a query parameter.
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/index/mobile/v1_6")
                .addHeader("Authorization", "bearer " + Session.getString("token"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        recommendListener.getRecommendFail("获取推荐课程返回异常");
                    }

                    @Override
                    public void onSuccess(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                HomeAllBean homeAllBean = (HomeAllBean) JSONUtil.jsonStrToObject(jsonObject.getString("result"), new TypeToken<HomeAllBean>() {
                                }.getType());
                                // Hot courses are regrouped into rows before delivery, so the
                                // listener receives a list of rows rather than a flat list.
                                ArrayList<ArrayList<HomeAllBean.HotCourses>> resultRecommoned = changeData(homeAllBean.getHot_courses());
                                AppLog.i("resultRecommoned .size = " + resultRecommoned.size());
                                recommendListener.getRecommendSuccess(resultRecommoned);
                            } else {
                                // On a code other than 1, the server's message is passed on; if
                                // message is absent, getString throws and the generic failure text
                                // is sent instead.
                                recommendListener.getRecommendFail(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            recommendListener.getRecommendFail("获取推荐课程返回异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Splits the courses round-robin into three groups and regroups them into rows of up to three
    private ArrayList<ArrayList<HomeAllBean.HotCourses>> changeData(ArrayList arrayList) {
        // Example with 7 courses at positions 0 to 6: group1 gets 0, 3 and 6, group2 gets 1 and 4,
        // and group3 gets 2 and 5.
        ArrayList<HomeAllBean.HotCourses> arrayListGroup1 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup2 = new ArrayList<>();
        ArrayList<HomeAllBean.HotCourses> arrayListGroup3 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            switch (i % 3) {
                case 0:
                    arrayListGroup1.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
                case 1:
                    arrayListGroup2.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
                case 2:
                    arrayListGroup3.add((HomeAllBean.HotCourses) arrayList.get(i));
                    break;
            }
        }
        ArrayList<ArrayList<HomeAllBean.HotCourses>> arrayThreeGroupList = new ArrayList<>();
        // Builds one row per group1 entry, so n courses give ceil(n/3) rows, and an empty input
        // yields an empty result.
        for (int i = 0; i < arrayListGroup1.size(); i++) {
            ArrayList<HomeAllBean.HotCourses> arrayListTemp = new ArrayList<>();
            arrayListTemp.add(arrayListGroup1.get(i));
            // Rows before the last take the group2 and group3 entries at the same index; these
            // exist because those groups are at most one shorter than group1. The last row takes
            // them only when that group is as long as group1. For 7 courses the rows are [0,1,2],
            // [3,4,5] and [6]; for 8 courses the last row is [6,7].
            if (i < arrayListGroup1.size() - 1 && 0 != arrayListGroup2.size()) {
                arrayListTemp.add(arrayListGroup2.get(i));
            }
            if (i == arrayListGroup1.size() - 1 && arrayListGroup2.size() == arrayListGroup1.size()) {
                arrayListTemp.add(arrayListGroup2.get(i));
            }
            if (i < arrayListGroup1.size() - 1 && 0 != arrayListGroup3.size()) {
                arrayListTemp.add(arrayListGroup3.get(i));
            }
            if (i == arrayListGroup1.size() - 1 && arrayListGroup3.size() == arrayListGroup1.size()) {
                arrayListTemp.add(arrayListGroup3.get(i));
            }
            arrayThreeGroupList.add(arrayListTemp);
        }
        AppLog.i("arrayThreeGroupList .size = " + arrayThreeGroupList.size());
        return arrayThreeGroupList;
    }
}
