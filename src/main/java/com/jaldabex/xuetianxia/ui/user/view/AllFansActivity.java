/*
 * Shows a paged, pull-to-refresh list of either a user's followers or the users they follow,
 * chosen by the "flag" intent extra. Both modes share one FollowedAdapter, the page counter and
 * the isRefresh flag. onRefresh resets to page 1 so the results replace the list, and
 * onLoadMoreRequested advances the page so they are appended. FetchUserInfo keeps each response in
 * its own lists and total-page fields, then calls back, and showUserFollowed or showUserFollowing
 * reads those fields. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.FollowedAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.FavoriteUserBean;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFansActivity extends BaseFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * FOLLOWED is also the default when no "flag" extra is given; any other flag value selects the
     * following mode.
     */
    private final int FOLLOWED = 1;
    private final int FOLLOWING = 2;

    private int flag;
    private int mUser_id;

    private RecyclerView rvList;
    private FollowedAdapter mFollowedAdapter;

    private SwipeRefreshLayoutGreen swipelayout;


    /**
     * Pages are 1-based; per_page is sent with every request and is also the page size given to
     * openLoadMore.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Starts true so the first fetch shows the swipe spinner and its result replaces the list
     * through setNewData.
     */
    private boolean isRefresh = true;
    // 底部“没有更多数据”标识
    private View mNotLoadingView;

    /**
     * Holds the result of the last request; the show methods read its lists and total-page counts
     * after a success callback.
     */
    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();

    private ArrayList<FavoriteUserBean> flist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_xlistview);
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initEvent();
    }

    private void initView() {

        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
    }

    private void initData() {
        // Falls back to the logged-in user's id from the session when the caller passes no
        // "user_id".
        mUser_id = getIntent().getIntExtra("user_id", Session.getInt("user_Id"));
        flag = getIntent().getIntExtra("flag", FOLLOWED);

        if (flag == FOLLOWED) {
            setTitle("TA的粉丝");
            fetchUserFollowed();
            initFollowedAdapter();
        } else {
            setTitle("TA关注的用户");
            fetchUserFollowing();
            initFollowingAdapter();
        }
    }

    private void initEvent() {

        swipelayout.setOnRefreshListener(this);
    }

    private void initFollowedAdapter() {
        // The null check means the layout manager, divider and load-more listener are attached
        // only once, even if setup runs again.
        if (mFollowedAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mFollowedAdapter = new FollowedAdapter(this, flist, getPreferencesToken());
            rvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            rvList.setAdapter(mFollowedAdapter);
            mFollowedAdapter.setOnLoadMoreListener(this);
            // Turns on the adapter's load-more with per_page as the page size; reaching the end
            // then triggers onLoadMoreRequested.
            mFollowedAdapter.openLoadMore(per_page);
        }
    }

    private void initFollowingAdapter() {
        if (mFollowedAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mFollowedAdapter = new FollowedAdapter(this, flist, getPreferencesToken());
            rvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            rvList.setAdapter(mFollowedAdapter);
            mFollowedAdapter.setOnLoadMoreListener(this);
            mFollowedAdapter.openLoadMore(per_page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        if (flag == FOLLOWED){
            fetchUserFollowed();
            // The "no more data" footer exists only after a load-more went past the last page;
            // removing it lets paging resume after the refresh.
            if (mNotLoadingView != null) {
                mFollowedAdapter.removeAllFooterView();
            }
        }
        else{
            fetchUserFollowing();
            if (mNotLoadingView != null) {
                mFollowedAdapter.removeAllFooterView();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page advances before the fetch; the fail callback steps it back so the same page is
        // requested again next time.
        page++;
        isRefresh = false;
        if (flag == FOLLOWED)
            fetchUserFollowed();
        else
            fetchUserFollowing();
    }

    private void fetchUserFollowed() {
        // The spinner is shown only for refreshes; load-more relies on the adapter's own loading
        // footer.
        if (isRefresh) swipelayout.setRefreshing(true);
        mFetchUserInfo.getAllFans(getPreferencesToken(), mUser_id, page, per_page, new FetchUserInfo.StudentHomeAllFans() {
            @Override
            public void allFansSuccess() {
                showUserFollowed();
            }

            @Override
            public void allFansFail() {
                swipelayout.setRefreshing(false);
                // Example: a load-more for page 3 fails, so page drops back to 2 and loadComplete
                // ends the loading state; the next scroll asks for page 3 again.
                if (!isRefresh) {
                    page--;
                    mFollowedAdapter.loadComplete();
                }
            }
        });
    }

    private void fetchUserFollowing() {
        if (isRefresh) swipelayout.setRefreshing(true);
        mFetchUserInfo.getFollowingTeacher(getPreferencesToken(), mUser_id, page, per_page, new FetchUserInfo.StudentHomeFollowingTeacher() {
            @Override
            public void followingTeacherSuccess() {
                showUserFollowing();
            }

            @Override
            public void followingTeacherFail() {
                swipelayout.setRefreshing(false);
                if (!isRefresh) {
                    page--;
                    mFollowedAdapter.loadComplete();
                }
            }
        });
    }

    private void showUserFollowed() {
        // flist now points at FetchUserInfo's list rather than the list passed to the adapter's
        // constructor.
        flist = mFetchUserInfo.favoriteFansList;
        if (isRefresh) {
            mFollowedAdapter.setNewData(flist);
            swipelayout.setRefreshing(false);
        } else {
            // Example: with 3 total pages, loading page 3 appends its rows; the next load-more
            // makes page 4, which is greater than 3, so only the footer is added and that response
            // is not appended.
            if (page > mFetchUserInfo.mFollowed_total_page) {
                mFollowedAdapter.loadComplete();//加载全部
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mFollowedAdapter.addFooterView(mNotLoadingView);
            } else {
                mFollowedAdapter.addData(flist);
            }
        }

        // sendHandlerYesOrNo receives the adapter's whole list, not just this page, so the check
        // covers everything loaded so far.
        noDataTipsView.setText(getResources().getString(R.string.data_null_tip), getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) mFollowedAdapter.getData());
    }

    private void showUserFollowing() {
        // Same flow as showUserFollowed, but reading the following list and mFollowing_total_page.
        flist = mFetchUserInfo.favoriteUserList;
        if (isRefresh) {
            mFollowedAdapter.setNewData(flist);
            swipelayout.setRefreshing(false);
        } else {
            if (page > mFetchUserInfo.mFollowing_total_page) {
                mFollowedAdapter.loadComplete();//加载全部
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mFollowedAdapter.addFooterView(mNotLoadingView);
            } else {
                mFollowedAdapter.addData(flist);
            }
        }

        noDataTipsView.setText(getResources().getString(R.string.data_null_tip), getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) mFollowedAdapter.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        switch (event.getMessage()) {
            case "get/other/fans/all/followed":

                break;

            case "get/other/user/all/teacher":

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
