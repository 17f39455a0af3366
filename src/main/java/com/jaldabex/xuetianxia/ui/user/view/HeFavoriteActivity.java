/*
 * Shows one user's courses as a paged list: either the courses they have studied, in a vertical
 * list, or the courses they have collected, in a two-column grid, chosen by the "flag" intent
 * extra. initData reads the user id and the mode, starts the first page fetch through
 * FetchUserInfo and builds the matching adapter. Pull-to-refresh and the adapter's load-more both
 * feed back into the same fetch method for that mode. The shared fields page and isRefresh tell
 * the fetch callbacks whether to replace the list or append to it, so they must be set before each
 * fetch starts.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseGridAdapter;
import com.jaldabex.xuetianxia.adapter.CourseListAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.beans.StudentHomeHistoryBean;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  用户 他/我的所有课程（学习记录/收藏课程）
 *
 */
public class HeFavoriteActivity extends BaseRetrofitActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rvList;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * Next page to request, starting at 1; load-more raises it and refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every request and also given to the adapter's openLoadMore.
     */
    private int per_page = 10;
    private int mUser_id; //查看的用户id
    private CourseListAdapter courselistAdapter;
    /**
     * True for the first load and for a pull-to-refresh, false during load-more; the callbacks
     * read it when the reply arrives, not when the request is sent.
     */
    private boolean isRefresh = true;
    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();
    private ArrayList<StudentHomeHistoryBean.ResultBean> courseList = new ArrayList<>();
    private ArrayList<MyCollectionCourseBean.ResultBean> collectionList = new ArrayList<>();
    /**
     * Footer shown once the last page has been passed; it is inflated on first need and reused
     * after that.
     */
    private View mNotLoadingView;
    private CourseGridAdapter mCourseGridAdapter;

    // 我的学习记录 ——》 我的所有课程
    private final int ALL_STUDY_COURSE = 1;
    // 我的收藏 ——》我的收藏课程
    private final int ALL_COLLECTION_COURSE = 2;

    // 标识是从哪个入口进来的（我的学习记录 or 我的收藏 ）
    private int flag ;


    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so fillData gets TTEvent posts on the
        // main thread while the activity lives.
        EventBus.getDefault().register(this);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_all_course;
    }



    @Override
    protected void initData() {
        // Without a "user_id" extra, the logged-in user's own id from Session is used, which also
        // makes the titles below use the "我" form.
        mUser_id = getIntent().getIntExtra("user_id", Session.getInt("id"));
        // Any flag other than ALL_STUDY_COURSE (1), for example 2 or 0, takes the collection
        // branch.
        flag = getIntent().getIntExtra("flag",ALL_STUDY_COURSE);

        if (flag == ALL_STUDY_COURSE) {
            // 我的有听过的课程
            setTitle(mUser_id == Session.getInt("id") ? "我学过的课程" : "TA学过的课程");
            // The fetch starts before the adapter is built; its callbacks use the adapter, so the
            // adapter must exist by the time they run.
            fetchUserStudyRecord();
            initStudyRecordAdapter();
        } else {
            // 我的收藏的课程
            setTitle(mUser_id == Session.getInt("id") ? "我的收藏" : "TA收藏的课程");
            fetchUserCollectionCourse();
            initrCollectionCourseAdapter();
        }
    }

    private void initStudyRecordAdapter() {
        // The null check makes the setup run once, so the layout manager and divider are not added
        // a second time on a repeat call.
        if (null == courselistAdapter ){
            rvList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            courselistAdapter = new CourseListAdapter(mActivity,courseList);
            rvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            rvList.setAdapter(courselistAdapter);

            courselistAdapter.setOnLoadMoreListener(this);
            // Turns on load-more with the page size of 10; this is what makes the adapter call
            // onLoadMoreRequested.
            courselistAdapter.openLoadMore(per_page);
        }

    }

    private void initrCollectionCourseAdapter() {
        if (null == mCourseGridAdapter ){
            rvList.setLayoutManager(new GridLayoutManager(this,2));
            mCourseGridAdapter = new CourseGridAdapter(this,collectionList);
            rvList.setAdapter(mCourseGridAdapter);

            mCourseGridAdapter.setOnLoadMoreListener(this);
            mCourseGridAdapter.openLoadMore(per_page);
        }

    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both modes share this listener, and the item comes from whichever adapter is
                // attached, so it may be a study-record bean or a collection bean.
                EnterLiveOrVideoUtils.startactivity(HeFavoriteActivity.this, adapter.getItem(position));
            }
        });
    }

    // 获取用户课程（学习记录）
    private void fetchUserStudyRecord() {
        // The spinner is shown only for refreshes; load-more uses the adapter's own loading
        // footer.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        mFetchUserInfo.getStyRecData(mActivity, mUser_id, page, per_page, new FetchUserInfo.StudentHomeStyRecData() {
            @Override
            public void styRecDataSuccess() {
                showAllCourse();
            }

            @Override
            public void styRecDataFail() {
                swipelayout.setRefreshing(false);
                if (!isRefresh) {
                    // A failed load-more undoes the page increment so the next try asks for the
                    // same page: page 3 fails, page drops back to 2, and the next load-more
                    // requests page 3 again.
                    page--;
                    courselistAdapter.loadComplete();
                }
            }
        });
    }

    // 获取用户课程（收藏课程）
    private void fetchUserCollectionCourse() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        mFetchUserInfo.getCollection( mUser_id, page, per_page, new FetchUserInfo.StudentHomeCollection() {
            @Override
            public void collectionSuccess() {
                showAllCollection();
            }

            @Override
            public void collectionFail() {
                swipelayout.setRefreshing(false);
                if (!isRefresh) {
                    page--;
                    mCourseGridAdapter.loadComplete();
                }
            }
        });
    }


    private void showAllCourse() {
        // Reads the page that the fetch stored on mFetchUserInfo, so this must run only after
        // success is reported.
        courseList = mFetchUserInfo.mCourseList.getResult();
        if (isRefresh) {
            courselistAdapter.setNewData(courseList);
            swipelayout.setRefreshing(false);
        } else {
            // Past the last page nothing is appended: with total_page 3, a load-more for page 4
            // ends loading and shows the not-loading footer instead.
            if (page > mFetchUserInfo.mCourseList.getPagination().getTotal_page()) {
                courselistAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                courselistAdapter.addFooterView(mNotLoadingView);
            } else {
                // The raw List cast lets the typed beans pass into the adapter's List<Object>
                // addData.
                courselistAdapter.addData((List<Object>) (List) courseList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_my_favorite), getResources().getString(R.string.data_null_detail));
        // Passes everything the adapter now holds, not just this page, to sendHandlerYesOrNo.
        sendHandlerYesOrNo((ArrayList) courselistAdapter.getData());
    }

    private void showAllCollection() {
        // Same flow as showAllCourse, but for the collection grid and mCollectionCourseList.
        collectionList = mFetchUserInfo.mCollectionCourseList.getResult();
        if (isRefresh) {
            mCourseGridAdapter.setNewData(collectionList);
            swipelayout.setRefreshing(false);
        } else {
            if (page > mFetchUserInfo.mCollectionCourseList.getPagination().getTotal_page()) {
                mCourseGridAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mCourseGridAdapter.addFooterView(mNotLoadingView);
            } else {
                mCourseGridAdapter.addData((List<Object>) (List) collectionList);
            }
        }
        noDataTipsView.setText( getResources().getString(R.string.data_null_my_favorite), getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) mCourseGridAdapter.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent mEvent) {
        switch (mEvent.getMessage()) {
            case "get/other/user/all/record":
                break;
            case "get/other/user/all/collection":
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh() {
        // Page and mode are reset before fetching because the callbacks read them when the reply
        // comes back.
        page = 1;
        isRefresh = true;

        if (flag == ALL_STUDY_COURSE ) {
            fetchUserStudyRecord();
            // Footers are removed only if the not-loading view was ever inflated, that is, if the
            // end of the list was reached at least once.
            if (mNotLoadingView != null) {
                courselistAdapter.removeAllFooterView();
            }
        }else {
            fetchUserCollectionCourse();
            if (mNotLoadingView != null) {
                mCourseGridAdapter.removeAllFooterView();
            }
        }



    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the fetch so the request asks for the next page, and isRefresh
        // false makes a success append rather than replace.
        page++;
        isRefresh = false;

        if (flag == ALL_STUDY_COURSE ) {
            fetchUserStudyRecord();
        }else {
            fetchUserCollectionCourse();
        }

    }
}
