/*
 * Shows a paged, pull-to-refresh list of reward ranking rows for one course, together with the
 * accumulated total. initData reads the course id and teacher name from the intent and requests
 * page 1. A swipe resets to page 1 and load-more advances the page. Each path sets isRefresh
 * first, so that setData knows whether to replace or append the rows it receives. setData also
 * decides when the list has run out.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.TeacherRewardRankAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.GiftRankBean;
import com.jaldabex.xuetianxia.ui.live.presenter.TeacherRewardRankPresenter;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

public class TeacherRewardRankActivity extends BaseRetrofitActivity<TeacherRewardRankPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_list;
    /**
     * page is 1-based and is sent with per_page as the page size. per_page is also the threshold
     * in setData: a load-more page with fewer rows ends the list.
     */
    private int page = 1;
    private int per_page = 10;
    private ArrayList<GiftRankBean.ResultBean.DetailBean> cList = new ArrayList<>();
    private TeacherRewardRankAdapter mRankAdapter;
    /**
     * True when the next response should replace the list (first load or swipe). False when it
     * should be appended.
     */
    private boolean isRefresh = true;
    private SwipeRefreshLayoutGreen swipelayout;
    private TTfTextView tv_price;
    private int mCourseId;
    /**
     * End-of-list footer, inflated on the first short page and reused on later ones.
     */
    private View mNotLoadingView;


    @Override
    protected TeacherRewardRankPresenter loadPresenter() {
        return new TeacherRewardRankPresenter();
    }

    @Override
    protected void initView() {
        rv_list= (RecyclerView)findViewById(R.id.rv_list);
        tv_price=(TTfTextView)findViewById(R.id.tv_price);
        swipelayout= (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    @Override
    protected void initData() {
        // Falls back to 0 when the extra is missing, and that value is sent as is.
        mCourseId = getIntent().getIntExtra("course_id", 0);
        String teaName=getIntent().getStringExtra("tea_name");
        setTitle(teaName+"的打赏排行榜");
        fetchRankData();
    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_reward_rank;
    }
    private void initAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRankAdapter=new TeacherRewardRankAdapter(cList);
        mRankAdapter.openLoadAnimation();
        rv_list.setAdapter(mRankAdapter);
        mRankAdapter.setOnLoadMoreListener(this);
        mRankAdapter.openLoadMore(per_page);
    }

    @Override
    public void onRefresh() {
        page=1;
        isRefresh=true;
        fetchRankData();
        // The end-of-list footer is only inflated once a load-more page comes back short. Refresh
        // removes it so the new first page starts without it.
        if (null != mNotLoadingView) {
            mRankAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh=false;
        fetchRankData();

    }

    private void fetchRankData() {
        // Only the refresh path shows the swipe spinner, and setData clears it on that same path.
        if (isRefresh){
            swipelayout.setRefreshing(true);
        }
        getRankData();
    }

    public void getRankData() {
        mPresenter.getRankData(page,per_page,mCourseId,getPreferencesToken());
    }

    public void setData(GiftRankBean giftRankBean) {
        // The total is wrapped in a coloured font tag and rendered through Html.fromHtml, so it
        // stands out between the two literal text pieces.
        tv_price.setText(Html.fromHtml("累计<font  color=#f9753a> "+giftRankBean.getResult().getTotal_amount()+"</font>元"));
        ArrayList<GiftRankBean.ResultBean.DetailBean> detail = giftRankBean.getResult().getDetail();
        cList=detail;
        if (isRefresh){
            mRankAdapter.setNewData(detail);
            swipelayout.setRefreshing(false);
        }else {
            // Example with per_page 10: a load-more page of 7 rows is appended, loading is marked
            // complete and the footer is added. A page of exactly 10 keeps load-more open.
            if (detail.size()<per_page){
                mRankAdapter.addData(detail);
                mRankAdapter.loadComplete();
                if (null == mNotLoadingView) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                mRankAdapter.addFooterView(mNotLoadingView);

            }else {
                mRankAdapter.addData(detail);
            }

        }

        noDataTipsView.setText(getResources().getString(R.string.data_null_notify), getResources().getString(R.string.data_null_detail));
        // Receives the adapter's whole list, not just this page, after the empty-state text has
        // been set.
        sendHandlerYesOrNo((ArrayList) mRankAdapter.getData());
    }
}
