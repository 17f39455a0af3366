/*
 * Shows the signed-in user's course history as a paged list with pull-to-refresh and load-more.
 * initData reads the title extra to choose the list kind (is_finish 0 or 1) and its empty-list
 * tip, sets up the adapter, then requests page 1 through the presenter. The public callbacks
 * histroySuccess and histroyFail receive the outcome. A refresh replaces the adapter data, while a
 * load-more appends it or, once past the last page, adds an end footer. onRefresh and
 * onLoadMoreRequested set page and isRefresh before each request, and the callbacks read them to
 * decide how to apply the answer.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyStudyRecordAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;
import com.jaldabex.xuetianxia.ui.account.presenter.StudyRecordPresenter;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

public class MyHistoryActivity extends BaseRetrofitActivity<StudyRecordPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * One-based page number sent with each request: reset to 1 by a refresh, raised by load-more,
     * and lowered again if that load fails.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * True when the pending request replaces the list and false when it appends; the callbacks
     * read it, so it must be set before fetchData runs.
     */
    private boolean isRefresh = true;

    private RecyclerView rv_list;
    private MyStudyRecordAdapter sAdapter;
    private SwipeRefreshLayoutGreen swipelayout;
    private View mNotLoadingView;
    private ArrayList<MyCourseHistoryList.ResultBean> coursehisListBeans=new ArrayList<>();

    private int is_finish;
    /**
     * Stays true until the first successful response, so the blocking progress dialog appears only
     * until data has loaded once; a failed first load leaves it true and the next request shows
     * the dialog again.
     */
    private boolean showProcessDialog=true;
    private String nullTip;

    @Override
    protected StudyRecordPresenter loadPresenter() {
        return new StudyRecordPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_xlistview;
    }

    @Override
    protected void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
    }


    @Override
    protected void initData() {
        // The title extra must be present: exactly the title 学习轨迹 gives is_finish 0, and any other
        // title gives 1, which also picks the finished-course empty tip below.
        is_finish=getIntent().getStringExtra("title").equals("学习轨迹")?0:1;
        setTitle(getIntent().getStringExtra("title"));
        nullTip = getResources().getString(is_finish==1? R.string.data_null_study_history_finish:R.string.data_null_study_history);
        // configAdapter must run before fetchData because the callbacks write into sAdapter; it
        // also needs rv_list from initView.
        configAdapter();
        fetchData();
    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchData();
        //刷新之后设置为不结束加载更多状态
        if(mNotLoadingView!=null) {
            // mNotLoadingView stays null until the end footer has been shown once, so footers are
            // removed only when one could exist, letting paging resume after a refresh.
            sAdapter.removeAllFooterView();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchData();

    }

    /**
     * 发起网络请求，获取数据
     */
    private void fetchData() {
        if (isRefresh) {
            swipelayout.setOnRefreshListener(this);
        }
        fetchUserStudyRecord();
    }

    private void fetchUserStudyRecord() {
        if (showProcessDialog) {
            showProgressDialog(this,"");
        }
        // Requests one page of 10 items for the user id stored in Session, filtered by is_finish.
        mPresenter.getHistroyData(mActivity,is_finish,page,10,Session.getInt("id"));
    }


    private void configAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sAdapter = new MyStudyRecordAdapter(mActivity, coursehisListBeans);
        rv_list.setAdapter(sAdapter);
        sAdapter.setOnLoadMoreListener(this);
        // Turns on the adapter's load-more with a page size of per_page, which leads to
        // onLoadMoreRequested as the list nears its end.
        sAdapter.openLoadMore(per_page);
    }


    /**
     * 设置服务器返回的数据
     */
    private void setData( MyCourseHistoryList myCourseList) {

        coursehisListBeans = myCourseList.getResult();
        if (isRefresh) {
            sAdapter.setNewData(coursehisListBeans);
            swipelayout.setRefreshing(false);
        } else {
            // On a load-more, a page beyond the server's total_page means the end was passed (for
            // example total_page 3 and page 4), so loading stops and the footer is shown instead
            // of appending.
            if (page > myCourseList.getPagination().getTotal_page()) {
                sAdapter.loadComplete();
                // 如果此时mNotLoadingView为空，就创建它
                if(mNotLoadingView == null) {
                    // Inflated once, using rv_list's parent for layout params without attaching
                    // it, then reused on later end-of-list cases.
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                sAdapter.addFooterView(mNotLoadingView);
            } else {
                sAdapter.addData(coursehisListBeans);
            }

        }
        noDataTipsView.setText(nullTip, getResources().getString(R.string.data_null_detail));
        // Passes the adapter's whole accumulated list, not just this page, to the base-class
        // helper.
        sendHandlerYesOrNo(( ArrayList)sAdapter.getData());
    }

    public void histroySuccess(MyCourseHistoryList myCourseList) {
       if(showProcessDialog) {
           hideProgressDialog();
           showProcessDialog=false;
       }
        setData(myCourseList);
    }

    public void histroyFail(String failMsg) {
        hideProgressDialog();
        swipelayout.setRefreshing(false);
        if (!isRefresh) {
            // Undoes the increment from onLoadMoreRequested so the next scroll retries the same
            // page: a failure on page 3 returns to 2, and the retry asks for 3 again.
            page--;
            sAdapter.loadComplete();
        }
        noDataTipsView.setText(nullTip, getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo(( ArrayList)sAdapter.getData());
    }

}
