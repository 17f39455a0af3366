/*
 * Shows the organizations of one category in a three-column grid that pages with load-more and
 * refreshes with a swipe. The category id from the intent ("id", default 0) picks the screen title
 * and is sent as category_id on every request. fetchData builds its query from mId, page and
 * per_page, parses the whole response into SchoolMoreDetailBean and passes it to addData, which
 * uses isRefresh to replace or append. initAdapter sets up the adapter once, with a 25dp header
 * spacer, a 50dp footer spacer and a prepared "not loading" footer for when paging runs past the
 * last page.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.SchoolMoreDetailAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.SchoolMoreDetailBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.widget.GridSpacingItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 更多Detail默认
 * id 大学 7 中学 8 培训机构 9 公益组织 10
 */
public class SchoolMoreDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rvList;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * Last parsed response, reassigned on each success.
     */
    private SchoolMoreDetailBean mSchoolMoreDetailBean;
    private SchoolMoreDetailAdapter mSchoolMoreDetailAdapter;
    /**
     * Starts as the empty list handed to the adapter; addData then reassigns it to each response's
     * result list.
     */
    private ArrayList<SchoolMoreDetailBean.ResultBean> sList = new ArrayList<>();
    private int page = 1;
    /**
     * Rows per request, laid out in a grid of 3 columns.
     */
    private int per_page = 20;
    /**
     * Category id from the intent extra, 0 when it is absent.
     */
    private int mId;
    private View mNotLoadingView;
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_xlistview);
        // Shown once here and hidden in both callbacks of fetchData.
        showProgressDialog(this, "");
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    private void initAdapter() {
        rvList.setBackgroundColor(getResources().getColor(R.color.white));
        // 15dp horizontal padding on both sides of the grid.
        rvList.setPadding(DensityUtil.dp2px(this, 15), 0, DensityUtil.dp2px(this, 15), 0);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvList.setLayoutManager(layoutManager);
        mSchoolMoreDetailAdapter = new SchoolMoreDetailAdapter(sList);
        //设置默认动画
        mSchoolMoreDetailAdapter.openLoadAnimation();
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, R.dimen.dp_2);
        rvList.addItemDecoration(itemDecoration);
        rvList.setAdapter(mSchoolMoreDetailAdapter);
        mSchoolMoreDetailAdapter.setOnLoadMoreListener(this);
        // Turns on load-more and gives the adapter the page size of 20.
        mSchoolMoreDetailAdapter.openLoadMore(per_page);
        mSchoolMoreDetailAdapter.addHeaderView(createHeaderView());
        mSchoolMoreDetailAdapter.addFooterView(createfooterView());
        // Inflated against the list's parent for its layout params but not attached; it becomes a
        // footer only when paging passes total_page.
        mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
        mNotLoadingView.setBackgroundColor(Color.WHITE);
    }

    private View createHeaderView() {
        View headerView = new View(this);
        headerView.setBackgroundColor(getResources().getColor(R.color.white));
        // A white spacer 25dp tall that sits above the grid.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 25));
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }

    private View createfooterView() {
        View headerView = new View(this);
        headerView.setBackgroundColor(getResources().getColor(R.color.white));
        // A white spacer 50dp tall; addData recreates one after each refresh.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }


    private void initData() {
        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 0);
        // Ids 7 through 10 each set a fixed title; any other id keeps the default title but is
        // still sent as category_id.
        switch (mId) {
            case 7:
                setTitle("大学");
                break;
            case 8:
                setTitle("中学");
                break;
            case 9:
                setTitle("培训机构");
                break;
            case 10:
                setTitle("公益组织");
                break;
        }
        fetchData();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    /**
     * 加载数据
     */
    private void addData(SchoolMoreDetailBean schoolMoreDetailBean) {
        // Reassigns sList to this page's result, which then goes to the adapter through setNewData
        // or addData.
        sList = schoolMoreDetailBean.getResult();
        if (isRefresh) {
            mSchoolMoreDetailAdapter.setNewData(sList);
            swipelayout.setRefreshing(false);
            if (mNotLoadingView != null) {
                // initAdapter always sets mNotLoadingView, so every refresh response clears all
                // footers and then adds the 50dp spacer back.
                mSchoolMoreDetailAdapter.removeAllFooterView();
                mSchoolMoreDetailAdapter.addFooterView(createfooterView());
            }
        } else {
            // Compares against the total_page of this response, so with total_page 5, a request
            // for page 6 ends loading and adds the footer without appending.
            if (page > schoolMoreDetailBean.getPagination().getTotal_page()) {
                mSchoolMoreDetailAdapter.loadComplete();
                //添加FooterView
                mSchoolMoreDetailAdapter.addFooterView(mNotLoadingView);
            } else {
                mSchoolMoreDetailAdapter.addData(sList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_tip),
                getResources().getString(R.string.data_null_detail));
        // The adapter's full data, not just this page, is passed to sendHandlerYesOrNo.
        sendHandlerYesOrNo((ArrayList) mSchoolMoreDetailAdapter.getData());
    }


    @Override
    public void onRefresh() {
        // No footer is removed here; addData resets the footers once the refresh response arrives.
        page = 1;
        isRefresh = true;
        fetchData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment happens before the request, and onFailure steps it back on error.
        page++;
        isRefresh = false;
        fetchData();
    }

    /**
     * 请求网络数据
     */
    private void fetchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", Integer.toString(mId));
        params.put("page", Integer.toString(page));
        // Sends category_id, page, per_page and a fixed student role.
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "student");
        OkHttpUtils.get()
                .url(Config.URL_SERVER + "/organization")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // The spinner is stopped on any failure; only a load-more failure also
                        // rolls the page back, for example from 3 to 2.
                        hideProgressDialog();
                        swipelayout.setRefreshing(false);
                        if (!isRefresh) {
                            page--;
                            mSchoolMoreDetailAdapter.loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        // The whole response is parsed straight into the bean, with no code check
                        // as in the fragments.
                        mSchoolMoreDetailBean = (SchoolMoreDetailBean) JSONUtil.jsonStrToObject(response, new TypeToken<SchoolMoreDetailBean>() {
                        }.getType());
                        addData(mSchoolMoreDetailBean);
                    }
                });
    }
}
