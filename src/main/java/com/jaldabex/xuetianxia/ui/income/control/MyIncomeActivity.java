/*
 * Builds the teacher income screen from three separate requests that initData starts together. The
 * user profile fills the two YuEView counters and caches income figures in Session. The paged
 * income detail feeds the RecyclerView through MyIncomeAdapter's load-more callback. Seven daily
 * income values drive a line chart added into the graph container. initView must run first,
 * because every callback writes into views or the adapter created there. Paging state (page,
 * isRefresh, incomeList, mMyIncomeBean) is shared between onLoadMoreRequested, the detail callback
 * and setData.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyIncomeAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.MyIncomeBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.customview.YuEView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.zfbView.CustomLabelFormatter;
import com.jaldabex.xuetianxia.widget.zfbView.GraphView;
import com.jaldabex.xuetianxia.widget.zfbView.GraphViewSeries;
import com.jaldabex.xuetianxia.widget.zfbView.LineGraphView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入--老师
 */

public class MyIncomeActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private TTfTextView include_tv_next;
    private RecyclerView rv_list;
    /**
     * This is a 1-based page number. onLoadMoreRequested increments it before each request, and a
     * failed load-more decrements it again.
     */
    private int page = 1;
    private int per_page = 10;
    private MyIncomeAdapter mMyIncomeAdapter;
    private View mHeaderView;
    /**
     * This stays true only for the first detail load. onLoadMoreRequested sets it to false, and
     * nothing here sets it back, so every later response is handled as an append.
     */
    private boolean isRefresh = true;
    private MyIncomeBean mMyIncomeBean;
    /**
     * Each detail response replaces this list with that page's rows only; the adapter itself
     * accumulates the pages.
     */
    private ArrayList<MyIncomeBean.ResultBean> incomeList = new ArrayList<>();
    private View mNotLoadingView;

    private YuEView mYe_income_total, mYe_income_yesterday;
    private LinearLayout graph;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used to step the chart and the
     * query range back by whole days.
     */
    private long t = 24 * 60 * 60 * 1000;
    /**
     * The chart treats index 0 as six days ago and index 6 as today.
     */
    private ArrayList<Double> sList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        include_tv_next = (TTfTextView) findViewById(R.id.include_tv_next);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        setTitle("我的收入");
        include_tv_next.setText("申请提现");
        initHeader();
        initAdapter();

    }

    private void initData() {
        getUserInfo();
        getMyIncomeDetail();
        getIncomeDayNinety();
    }

    private void initEvent() {
        include_tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getBaseContext(), WithdrawalApplyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        mYe_income_total = (YuEView) findViewById(R.id.ye_income_total);
        mYe_income_yesterday = (YuEView) findViewById(R.id.ye_income_yesterday);
        graph = (LinearLayout) findViewById(R.id.graph);

    }


    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyIncomeAdapter = new MyIncomeAdapter(incomeList);
        mMyIncomeAdapter.setOnLoadMoreListener(this);
        // Passes 10, the same page size as per_page.
        mMyIncomeAdapter.openLoadMore(10);
        rv_list.setAdapter(mMyIncomeAdapter);
    }

    //更新View
    private void setLineChart() {
        // X values are epoch milliseconds, one day apart, ending at the current moment. sList must
        // hold at least seven values, or get(6) throws IndexOutOfBoundsException before any view
        // is touched.
        long now = new Date().getTime();

        GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 250, 250), 4),
                new GraphView.GraphViewData[]{
                        new GraphView.GraphViewData(now - 6 * t, sList.get(0)),
                        new GraphView.GraphViewData(now - 5 * t, sList.get(1)),
                        new GraphView.GraphViewData(now - 4 * t, sList.get(2)),
                        new GraphView.GraphViewData(now - 3 * t, sList.get(3)),
                        new GraphView.GraphViewData(now - 2 * t, sList.get(4)),
                        new GraphView.GraphViewData(now - 1 * t, sList.get(5)),
                        new GraphView.GraphViewData(now, sList.get(6))

                });

        GraphView graphView = new LineGraphView(this, "");

        ((LineGraphView) graphView).setDrawBackground(true);
        ((LineGraphView) graphView).setBackgroundColor(Color.argb(100, 234, 234, 234));
        ((LineGraphView) graphView).setDataPointsRadius(0);
        int fontColor = getResources().getColor(R.color.white);
        graphView.getGraphViewStyle().setGridColor(Color.parseColor("#158e85"));
        graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
        graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
        // Seven horizontal labels, one for each daily data point.
        graphView.getGraphViewStyle().setNumHorizontalLabels(7);
        graphView.getGraphViewStyle().setNumVerticalLabels(4);
        graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(this, 12));
        graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(this, 30));

        graphView.addSeries(exampleSeries);

        // 格式化日期
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        graphView.setCustomLabelFormatter(new CustomLabelFormatter() {

            @Override
            public String formatLabel(double value, boolean isValueX) {


                if (isValueX) {

                    Date d = new Date((long) value);

                    return dateFormat.format(d);
                } else {


                    // Only X-axis labels get a custom format; for Y values this returns null.
                    return null;
                }
            }
        });

        // Each call appends a new graph to the container. It runs once for each successful daily
        // response.
        graph.addView(graphView);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        getMyIncomeDetail();
    }


    private void setData() {
        // The first load replaces whatever the adapter holds with page 1.
        if (isRefresh) {
            mMyIncomeAdapter.setNewData(incomeList);
        } else {
            // Example: if total_page is 3, a load-more after page 3 sets page to 4. Since 4 > 3,
            // loading stops and the "no more" footer is shown, and rows from page 4 are not added.
            if (page > mMyIncomeBean.getPagination().getTotal_page()) {
                mMyIncomeAdapter.loadComplete();
                // The footer is inflated once and then reused on later calls.
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                mMyIncomeAdapter.addFooterView(mNotLoadingView);
            } else {
                mMyIncomeAdapter.addData(incomeList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_teacher_income), getResources().getString(R.string.data_null_detail));
        // Passes the adapter's full list, covering every page loaded so far, not just the latest
        // page.
        sendHandlerYesOrNo((ArrayList) mMyIncomeAdapter.getData());
    }

    /**
     * 获取用户的信息
     */
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getPreferencesToken());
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
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as success; any other code marks the user as
                            // logged out.
                            if (1 == jsonObject.optInt("code")) {
                                UserInfoBean userInfoBean = JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<UserInfoBean>() {
                                }.getType());
                                // islogin becomes true before the null check, so it is set even
                                // when result cannot be parsed into a bean.
                                Session.setBoolean("islogin", true);
                                if (userInfoBean != null) {
                                    Session.setBoolean("islogin", true);
                                    // The figures are written to Session first and then read back
                                    // to feed the views, so Session holds the same values the
                                    // header shows.
                                    Session.setFloat("income_total", (float) userInfoBean.getProfile().getIncome_total());
                                    Session.setString("income_yesterday", userInfoBean.getProfile().getIncome_yesterday());
                                    Session.setFloat("income_remain", (float) userInfoBean.getProfile().getIncome_remain());
                                    mYe_income_total.setValue(((float) Session.getFloat("income_total")));
                                    mYe_income_total.setTextColor(Color.parseColor("#fd4023"));
                                    mYe_income_total.setTextSize(21f);
                                    // Each YuEView is run as a Runnable on a new thread, and every
                                    // successful response starts another thread per view.
                                    new Thread(mYe_income_total).start();

                                    // income_yesterday is stored as a string and parsed here. A
                                    // non-numeric value throws NumberFormatException, which the
                                    // JSONException catch below does not handle.
                                    mYe_income_yesterday.setValue(Float.parseFloat(Session.getString("income_yesterday")));
                                    mYe_income_yesterday.setTextColor(Color.RED);
                                    mYe_income_yesterday.setTextSize(21f);
                                    new Thread(mYe_income_yesterday).start();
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


    /**
     * 获取我的收入详情
     */
    private void getMyIncomeDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "user");
        // The user id comes from the Session int "id", and the token goes in the Authorization
        // header rather than in the query.
        params.put("user_id", Integer.toString(Session.getInt("id")));

        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/user/income/detail")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed load-more rolls page back, so the next request asks for the
                        // same page again. A failed first load changes no state.
                        if (!isRefresh) {
                            page--;
                            mMyIncomeAdapter.loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Unlike the other two calls, this parses the whole response into
                        // MyIncomeBean, including the pagination that setData checks.
                        mMyIncomeBean = JSONUtil.jsonStrToObject(response, new TypeToken<MyIncomeBean>() {
                        }.getType());
                        incomeList = mMyIncomeBean.getResult();
                        setData();
                    }
                });
    }

    /**
     * 获取七天内的每日收入
     */
    public void getIncomeDayNinety() {

        // The server query takes full dates, while the chart labels use only month-day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

        Date d = new Date();
        // Going back 6 × t gives a range covering today and the six days before it, seven days in
        // all, which matches the seven points setLineChart reads.
        Date d1 = new Date(d.getTime() - 6 * t);
        String url = Config.URL_SERVER + "/teacher/income/daily";

        HashMap<String, String> params = new HashMap<>();
        params.put("start_date", dateFormat.format(d1));
        params.put("end_date", dateFormat.format(d));

        OkHttpUtils.get()
                .url(url)
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // This replaces sList with the server's list, and setLineChart
                                // then reads indexes 0 to 6 from it.
                                sList = JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<Double>>() {
                                }.getType());
                                setLineChart();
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
