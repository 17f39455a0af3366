/*
 * Shows one page-by-page list of the user's study cards. They are fetched as student-role coupons
 * from the /user_coupon endpoint, filtered by a status taken from the "flag" argument. Setup runs
 * lazily: the views are bound, the adapter is attached, then the first page is requested.
 * Pull-to-refresh and the adapter's load-more callback both set the shared page and isRefresh
 * fields before calling fetchCouponData. Its callback stores the parsed page in consumeBeans and
 * hands it to setData, which either replaces or appends adapter data.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyStudyCardAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.MyStudyCardBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyStudyCardTab extends LazyFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    private RecyclerView rvList;
    private SwipeRefreshLayoutGreen swipelayout;

    /**
     * Tab selector read from the "flag" argument; 0, 1 and 2 each map to a request status and an
     * empty-list tip.
     */
    private int mFlag;
    private String mTip;

    private MyStudyCardAdapter myAdapter;
    /**
     * Current 1-based page. Load-more increments it before fetching, refresh resets it to 1, and a
     * failed load-more rolls it back.
     */
    private int page=1;
    private int per_page=10;
    /**
     * Page count reported by the last successful response; setData compares page against it to
     * detect the end of the list.
     */
    private int total_page;
    /**
     * True while the pending response should replace the list (first load and pull-to-refresh),
     * false when it should be appended.
     */
    private boolean isRefresh=true;

    /**
     * Holds only the most recently fetched page; the adapter keeps the accumulated data.
     */
    private ArrayList<MyStudyCardBean> consumeBeans;
    private String status;
    /**
     * End-of-list footer, inflated at most once and then reused; a non-null value tells onRefresh
     * there may be a footer to remove.
     */
    private View mNotLoadingView;
    private Bundle savedInstanceState;

    public MyStudyCardTab() {
        this.consumeBeans = new ArrayList<>();
        this.status = "";
    }

    public static MyStudyCardTab newInstance(int index, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        MyStudyCardTab myStudyCardTab = new MyStudyCardTab();
        myStudyCardTab.setArguments(bundle);
        return myStudyCardTab;

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_single_xlistview);
        this.savedInstanceState = savedInstanceState;

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        noDataTipsView = (NoDataTipsWidget)findViewById(R.id.nodata_tipsview);
        rvList=(RecyclerView) findViewById(R.id.rv_list);
        swipelayout=(SwipeRefreshLayoutGreen)findViewById(R.id.swipelayout);
    }

    private void initData() {
        // mFlag must be set before initAdapter because the adapter is built with it; a missing
        // "flag" argument reads as 0.
        mFlag=getArguments().getInt("flag",0);
        initAdapter();
        // Picks the request status and empty-list tip for this tab; any other flag value keeps the
        // status set in the constructor and leaves mTip null.
        switch (mFlag){
            case 0:
                status = "0";
                mTip = getResources().getString(R.string.data_null_study_card1);
                rvList.setBackgroundColor(Color.parseColor("#f7f7f7"));
                break;
            case 1:
                status = "1";
                mTip = getResources().getString(R.string.data_null_study_card2);
                rvList.setBackgroundColor(Color.parseColor("#f7f7f7"));
                break;
            case 2:
                status = "2";
                mTip = getResources().getString(R.string.data_null_study_card3);
                rvList.setBackgroundColor(Color.parseColor("#f7f7f7"));
                break;
        }
        // The first request uses page 1 with isRefresh still true, so its result replaces the
        // adapter's data.
        fetchCouponData(getPreferencesToken(),page,per_page);
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {

    }
    private void initAdapter() {
        // The adapter starts with consumeBeans as its backing list and this fragment as load-more
        // listener; openLoadMore receives the page size of 10.
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        myAdapter=new MyStudyCardAdapter(getActivity(),(ArrayList) consumeBeans,null,mFlag);
        myAdapter.setOnLoadMoreListener(this);
        myAdapter.openLoadMore(per_page);
        rvList.setAdapter(myAdapter);
    }

    private void setData() {
        // Refresh path: the fetched page becomes the whole list and the spinner stops.
        if (isRefresh) {
            myAdapter.setNewData((List) consumeBeans);
            swipelayout.setRefreshing(false);
        } else {
            // Load-more path: when the requested page is past the last one, the fetched data is
            // not added, loading stops and the end footer is shown. Example: with total_page 2,
            // scrolling past page 2 requests page 3, and 3 > 2 shows the footer.
            if (page > total_page) {
                myAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);
            } else {
                myAdapter.addData((List) consumeBeans);
            }
        }
        // Runs after every successful response and passes the adapter's full accumulated data, so
        // emptiness is judged on all loaded pages, not on this page alone.
        noDataTipsView.setText(mTip,getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) myAdapter.getData());
    }

    /**
     * Sends an authorised GET with status, page, per_page and role=student. page and per_page are
     * captured by the callback so it can tell which request it belongs to.
     */
    public void fetchCouponData(String token, final int page, final int per_page) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("status",status);
        params.put("page", Integer.toString(page));
        params.put("per_page",Integer.toString(per_page));
        params.put("role","student");

        String url= Config.URL_SERVER + "/user_coupon";
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .addHeader("Authorization", "bearer "+token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        swipelayout.setRefreshing(false);
                        // Rolls back a failed load-more so the next attempt asks for the same page
                        // again: a failure on page 3 sets page back to 2. The equality check skips
                        // the rollback if page has since changed, for example reset to 1 by a
                        // refresh; a failed first page is not rolled back.
                        if (page > 1 && MyStudyCardTab.this.page == page) {
                            MyStudyCardTab.this.page = page - 1;
                            myAdapter.loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only responses with code 1 are used; any other code, or a JSON parse
                            // error, leaves the list and the refresh spinner as they are.
                            if (code == 1){
                                JSONObject pagination = jsonObject.optJSONObject("pagination");
                                ArrayList<MyStudyCardBean> cList = (ArrayList<MyStudyCardBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<MyStudyCardBean>>() {
                                        }.getType());
                                // total_page is updated before setData reads it; a code-1 response
                                // is expected to carry a pagination object.
                                total_page = pagination.optInt("total_page");
                                consumeBeans = cList;
                                setData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Resetting page and isRefresh before the request makes its response replace the list; the
        // footer is removed at once, without waiting for the response.
        page = 1;
        isRefresh=true;
        fetchCouponData(getPreferencesToken(),page,per_page);
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Advances page before fetching; onFailure undoes this if the request fails.
        page++;
        isRefresh = false;
        fetchCouponData(getPreferencesToken(),page,per_page);
    }
}
