/*
 * Shows one paged list of money records in a swipe-to-refresh RecyclerView. The "flag" argument
 * picks one of four server requests: 0 /user/bill, 1 /charge, 2 /user/income/detail, 3 /withdraw.
 * onRefresh resets page to 1 and sets isRefresh; onLoadMoreRequested increments page and clears
 * isRefresh. Each fetcher parses the JSON reply, stores total_page and the new rows in its own
 * list field, and calls setData, which replaces or appends the adapter's rows depending on
 * isRefresh. Request failures and JSON errors go through onLoadFailed, which for a load-more steps
 * page back.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.BalanceListAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;
import com.jaldabex.xuetianxia.beans.MyIncomeBean;
import com.jaldabex.xuetianxia.beans.WithDrawBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 交易记录
 */
public class TradeRecordTab extends LazyFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Chooses the request and the list field; initData reads it from the "flag" argument. Only 0
     * to 3 match a case, and any other value starts no request.
     */
    private int mFlag;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * Kept so setData can pass it to getLayoutInflater when it first builds the end-of-list
     * footer.
     */
    private Bundle savedInstanceState;
    private BalanceListAdapter myAdapter;
    private RecyclerView rvList;
    /**
     * End-of-list footer, inflated once and reused; onRefresh removes it so paging can resume.
     */
    private View mNotLoadingView;
    private String mTip;
    /**
     * One-based page number sent with each request; load-more raises it before fetching and
     * onLoadFailed lowers it again on failure.
     */
    private int page = 1;
    /**
     * total_page is taken from each reply's pagination object and compared with page in setData;
     * optInt yields 0 when the key is missing.
     */
    private int per_page = 10, total_page;
    /**
     * true makes the next reply replace the adapter rows, false makes it append them; it starts
     * true, so the first load replaces.
     */
    private boolean isRefresh = true;
    /**
     * Each list field holds only the most recent page, because the fetchers assign the parsed list
     * rather than adding to it; the adapter keeps the accumulated rows.
     */
    private ArrayList<ConsumeBean> consumeBeans = new ArrayList<>();
    private ArrayList<ChargeRecordBean> chargeBeans = new ArrayList<>();
    private ArrayList<MyIncomeBean.ResultBean> incomeBeans = new ArrayList<>();
    private ArrayList<WithDrawBean> withdralBeans = new ArrayList<>();

    /**
     * tag is not stored. initData reads "flag" from the arguments and falls back to 0 when the
     * caller did not add it.
     */
    public static TradeRecordTab newInstance(int tag, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        TradeRecordTab fragment = new TradeRecordTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initView runs before initData because the fetch callbacks use swipelayout and myAdapter.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_single_xlistview);
        this.savedInstanceState = savedInstanceState;
        // 初始化视图
        initView();
        // 初始化数据
        initData();
        // 初始化事件
        initEvent();
    }

    private void initView() {
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget)findViewById(R.id.nodata_tipsview);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        initAdapter();
    }

    private void initData() {
        // getArguments and getResources need an attached fragment; getResources throws
        // IllegalStateException when it is not attached.
        if (!isAdded()) {
            return;
        }
        mFlag = getArguments().getInt("flag", 0);
        switch (mFlag) {
            case 0:
                mTip = getResources().getString(R.string.data_null_consume_history);
                // mTip is set before the request so that setData can show it once the reply
                // arrives.
                fetchWithDrawRecord(getPreferencesToken(), page, per_page);
                break;
            case 1:
                mTip = getResources().getString(R.string.data_null_charge_history);
                getChargeRecordData(getPreferencesToken(), page, per_page);
                break;
            case 2:
                mTip = getResources().getString(R.string.data_null_teacher_income);
                getMyIncomeDetail();
                break;
            case 3:
                mTip = getResources().getString(R.string.data_null_teacher_apply);
                getWithDrawRecord();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    //------------------------------ RecyclerView 部分-----------------------------------------------------------------------------------
    private void initAdapter() {
        // Builds the adapter over the list field picked by mFlag, registers this fragment for
        // load-more, and passes per_page to openLoadMore as the page size.
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        switch (mFlag) {
            case 0:
                myAdapter = new BalanceListAdapter(getActivity(), (ArrayList) consumeBeans);
                break;
            case 1:
                myAdapter = new BalanceListAdapter(getActivity(), (ArrayList) chargeBeans);
                break;
            case 2:
                myAdapter = new BalanceListAdapter(getActivity(), (ArrayList) incomeBeans);
                break;
            case 3:
                myAdapter = new BalanceListAdapter(getActivity(), (ArrayList) withdralBeans);
                break;
        }
        myAdapter.setOnLoadMoreListener(this);
        myAdapter.openLoadMore(per_page);
        rvList.setAdapter(myAdapter);
    }

    private void setData() {
        // Refresh path: stop the spinner and swap in the fresh first page as the whole data set.
        if (isRefresh) {
            swipelayout.setRefreshing(false);
            switch (mFlag) {
                case 0:
                    // Going through a raw List is needed because a List<ConsumeBean> cannot be
                    // cast directly to List<Object>.
                    myAdapter.setNewData((List<Object>) (List) consumeBeans);
                    break;
                case 1:
                    myAdapter.setNewData((List<Object>) (List) chargeBeans);
                    break;
                case 2:
                    myAdapter.setNewData((List<Object>) (List) incomeBeans);
                    break;
                case 3:
                    myAdapter.setNewData((List<Object>) (List) withdralBeans);
                    break;
            }
        } else {
            // page was already raised by onLoadMoreRequested. With total_page 3, the fourth
            // request sets page to 4, so 4 > 3: loading ends, the footer is added and that reply's
            // rows are dropped.
            if (page > total_page) {
                myAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    // attachToRoot is false, so the RecyclerView's parent only supplies layout
                    // params and the adapter places the footer itself.
                    mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);
            } else {
                switch (mFlag) {
                    case 0:
                        myAdapter.addData((List<Object>) (List) consumeBeans);
                        break;
                    case 1:
                        myAdapter.addData((List<Object>) (List) chargeBeans);
                        break;
                    case 2:
                        myAdapter.addData((List<Object>) (List) incomeBeans);
                        break;
                    case 3:
                        myAdapter.addData((List<Object>) (List) withdralBeans);
                        break;
                }
            }
        }
        // The tip text goes to noDataTipsView with an empty detail line, and the adapter's full
        // row list goes to the inherited sendHandlerYesOrNo.
        noDataTipsView.setText(mTip, "");
        sendHandlerYesOrNo((ArrayList) myAdapter.getData());
    }

    /**
     * 获取消费记录
     */
    public void fetchWithDrawRecord(String token, int page, int per_page) {
        // The page and per_page parameters shadow the fields; onRefresh and onLoadMoreRequested
        // pass the field values in.
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date();
        params.put("start_date", "2016-01-01");
        // end_date is today on the device, formatted yyyy-MM-dd; start_date is a fixed string.
        params.put("end_date", sdf.format(d));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "student");
        String url = Config.URL_SERVER + "/user/bill";
        OkHttpUtils
                .get()
                .url(url).params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        onLoadFailed();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 is handled; any other code leaves the lists, page and
                            // spinner untouched.
                            if (jsonObject.optInt("code") == 1) {
                                ArrayList<ConsumeBean> cList = (ArrayList) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<ConsumeBean>>() {
                                }.getType());
                                // If pagination has no total_page, this becomes 0 and setData's
                                // load-more branch treats every later page as past the end.
                                total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                // Replaces rather than appends; setData does the appending on the
                                // adapter.
                                consumeBeans = cList;
                                setData();
                            }

                        } catch (JSONException e) {
                            // A malformed body resets the loading state the same way a network
                            // failure does.
                            e.printStackTrace();
                            onLoadFailed();
                        }
                    }
                });
    }

    /**
     * Resets the refresh or load-more state after a request that produced no data.
     */
    private void onLoadFailed() {
        // On refresh only the spinner stops. On load-more, page steps back so the next attempt
        // asks for the same page again: a failing page 3 returns page to 2, and the next load-more
        // requests 3.
        if (isRefresh) {
            swipelayout.setRefreshing(false);
        } else {
            page--;
            myAdapter.loadComplete();
        }
    }

    /**
     * 获取充值记录
     */
    public void getChargeRecordData(String token, int page, int per_page) {
        // Same flow as fetchWithDrawRecord, except the request adds pay_status "1" and has no role
        // parameter.
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date();
        params.put("start_date", "2016-01-01");
        params.put("end_date", sdf.format(d));
        params.put("pay_status", "1");
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        String url = Config.URL_SERVER + "/charge";
        OkHttpUtils.get().url(url).addHeader("Authorization", "bearer " + token).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        ArrayList<ChargeRecordBean> cList = (ArrayList) JSONUtil
                                .jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<ChargeRecordBean>>() {
                                        }.getType());
                        total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        chargeBeans = cList;
                        setData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 获取收益列表
     */
    private void getMyIncomeDetail() {
        // Reads the page and per_page fields directly, and the user id comes from Session under
        // "id".
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "user");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        String url = Config.URL_SERVER + "/user/income/detail";
        OkHttpUtils.get().url(url).params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        // The whole reply is parsed into MyIncomeBean and the rows come from
                        // getResult, unlike the other fetchers, which parse only the "result"
                        // field.
                        MyIncomeBean incomeBean = (MyIncomeBean) JSONUtil
                                .jsonStrToObject(response, new TypeToken<MyIncomeBean>() {
                                }.getType());
                        total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        incomeBeans = incomeBean.getResult();
                        setData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 获取提现记录
     */
    public void getWithDrawRecord() {
        // Reads the page fields directly and asks for the five comma-separated status codes in a
        // single parameter.
        String withUrl = Config.URL_SERVER + "/withdraw";
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "user");
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("status", "-2,-1,0,1,2");
        OkHttpUtils
                .get()
                .url(withUrl)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) {
                        withdralBeans = (ArrayList) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<WithDrawBean>>() {
                        }.getType());
                        total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        setData();
                    } else {
                        // When code is not 1, the reply's message field is passed to T.s and the
                        // list is left as it was.
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // page is reset and isRefresh set before the request goes out, so the reply replaces the
        // rows instead of being appended.
        page = 1;
        isRefresh = true;
        switch (mFlag) {
            case 0:
                fetchWithDrawRecord(getPreferencesToken(), page, per_page);
                break;
            case 1:
                getChargeRecordData(getPreferencesToken(), page, per_page);
                break;
            case 2:
                getMyIncomeDetail();
                break;
            case 3:
                getWithDrawRecord();
                break;
        }
        // Removing the footer after a refresh lets load-more show again past the first page.
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before fetching; flags 0 and 1 receive it as an argument, while 2 and 3 read
        // the field.
        page++;
        isRefresh = false;
        switch (mFlag) {
            case 0:
                fetchWithDrawRecord(getPreferencesToken(), page, per_page);
                break;
            case 1:
                getChargeRecordData(getPreferencesToken(), page, per_page);
                break;
            case 2:
                getMyIncomeDetail();
                break;
            case 3:
                getWithDrawRecord();
                break;
        }
    }

    /**
     * Called each time the fragment starts, so flags 1 and 3 reload their first page on every
     * showing, while 0 and 2 keep their rows.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // 充值记录、提现记录每次显示时刷新
        if (mFlag == 3 || mFlag == 1) {
            onRefresh();
        }
    }
}
