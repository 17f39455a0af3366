/*
 * Presenter between the trade-list screen and TradeListModelImp. Course-list and recommendation
 * requests go to the model, and the listener results are relayed unchanged to the ITradeListView
 * given at construction. Payment is handled here directly. The chosen courses are posted to the
 * payment endpoint, and on code 1 the parsed payment result and the course list are handed to
 * BuyCourseActivity, which is started for a result. Payment problems surface only as toasts or
 * printed stack traces, never through the view.
 */
package com.jaldabex.xuetianxia.trade.course.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.trade.course.listener.TradeGetListener;
import com.jaldabex.xuetianxia.trade.course.model.TradeListModelImp;
import com.jaldabex.xuetianxia.trade.course.view.ITradeListView;
import com.jaldabex.xuetianxia.trade.search.listener.RecommendListener;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeListPresenterImp implements ITradeListPrsenter {
    private TradeListModelImp tradeListModelImp;
    private ITradeListView iTradeListView;

    /**
     * The view is held for the presenter's whole lifetime and receives every model result; each
     * presenter creates its own model.
     */
    public TradeListPresenterImp(ITradeListView iTradeListView) {
        this.iTradeListView = iTradeListView;
        tradeListModelImp = new TradeListModelImp();
    }

    @Override
    public void getCourseList(int status, int page, int per_page, int sortType, String toke) {
        // Success and failure are relayed unchanged, including the status value echoed back by the
        // model.
        tradeListModelImp.getCourseList(status, page, per_page, sortType, toke, new TradeGetListener() {
            @Override
            public void getTradeSuccess(ArrayList<MyCourseBean> myCourseList, int total_page, int status, int total_num) {
                iTradeListView.getTradeSuccess(myCourseList, total_page, status, total_num);
            }

            @Override
            public void getTradeFail(String info, int status) {
                iTradeListView.getTradeFail(info, status);
            }
        });
    }

    @Override
    public void getRecommedcourse() {
        tradeListModelImp.getRecommenCourse(new RecommendListener() {
            @Override
            public void getRecommendSuccess(ArrayList<ArrayList<HomeAllBean.HotCourses>> recommThreeGroupList) {
                iTradeListView.getRecommendSuccess(recommThreeGroupList);
            }

            @Override
            public void getRecommendFail(String info) {
                iTradeListView.getRecommendFail(info);
            }
        });
    }

    @Override
    public void gotoPay(final ArrayList<MyCourseBean> list, final Activity activity, String toke) {
        // Posts the course ids as a form field, with the passed token in an Authorization bearer
        // header.
        String url = Config.URL_SERVER + "/payment";
        HashMap<String, String> params = new HashMap<>();
        String ids = "";
        // Each id is prefixed with a comma, so ids 5 and 9 give ",5,9", and an empty list sends an
        // empty string.
        for (int i = 0; i < list.size(); i++) {
            ids = ids + "," + list.get(i).getCourse_id();
        }
        params.put("course_ids", ids);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).addHeader("Authorization", "bearer " + toke);
        postFormBuilder.params(params).build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A connection failure only shows the exception text as a toast; the view
                        // is not told.
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(final String response) {
                        AppLog.i("------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when code is missing, so such a response takes the
                            // message branch instead of throwing.
                            if (1 == jsonObject.optInt("code")) {
                                PaymentBean1 paymentBean1 = (PaymentBean1) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<PaymentBean1>() {
                                }.getType());
                                Intent intent = new Intent(activity, BuyCourseActivity.class);
                                // The same course list that was passed in is forwarded to the
                                // payment screen, together with the parsed payment result added
                                // below.
                                intent.putParcelableArrayListExtra("clist", list);
                                // This loop only logs each course's discount expiry and changes
                                // nothing.
                                for (int i = 0; i < list.size(); i++) {
                                    AppLog.i("待支付 " + i + "  课程" + list.get(i).getCourse_name());
                                    if (list.get(i).getCourse().getDiscount() != null) {
                                        if (TextUtils.isEmpty(list.get(i).getCourse().getDiscount().getExpire_at())) {
                                            AppLog.i("是限时优惠---没有截止时间");
                                        } else {
                                            AppLog.i("是限时优惠---截止时间：" + list.get(i).getCourse().getDiscount().getExpire_at());
                                        }
                                    }
                                }
                                intent.putExtra("paymentBean1", paymentBean1);
                                // Started with request code 1, so the calling activity receives
                                // this screen's result under that code.
                                activity.startActivityForResult(intent, 1);
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
