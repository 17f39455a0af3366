/*
 * Shows one paged user list, the following list for position 1 or the fans list for position 2,
 * for a user id taken from the arguments or from Session. The lazy view creation runs initView,
 * initData and initEvent; initData sends the first request and creates the single FollowedAdapter.
 * Requests go through FetchUserInfo with a callback. On success the show methods read the list and
 * total page count that FetchUserInfo left in its own fields, then replace or append rows
 * depending on isRefresh. page and isRefresh are set before each request and read when the answer
 * returns.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.FollowedAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.FavoriteUserBean;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表或关注列表
 */
public class FansOrFollowingFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private int mUser_id;

    private Bundle mSavedInstanceState;

    private SwipeRefreshLayoutGreen swipelayout;
    private RecyclerView rvList;
    private FollowedAdapter mFollowedAdapter;
    private String mDataNullTip;

    private int flag;

    //粉丝列表
    private final int FOLLOWED = 2;
    //关注列表
    private final int FOLLOWING = 1;

    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();
    private ArrayList<FavoriteUserBean> flist = new ArrayList<>();
    private int page = 1;
    /**
     * Ten rows per request; the same number is the adapter's load-more page size.
     */
    private int per_page = 10;
    /**
     * True for the first load and after onRefresh: the spinner is shown and the answer replaces
     * the rows. False after a load-more: the answer is appended, and a failure lowers page again.
     */
    private boolean isRefresh = true;
    private View mNotLoadingView;

    public static FansOrFollowingFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        // The lazy-load flag is the only value this method stores in the arguments.
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        FansOrFollowingFragment fragment = new FansOrFollowingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.layout_single_xlistview);
        mSavedInstanceState = savedInstanceState;
        // Views are found first because initData starts a request that drives swipelayout and
        // builds the adapter on rvList.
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
        // Falls back to the user_Id stored in Session when the arguments carry no user_id.
        mUser_id = getArguments().getInt("user_id", Session.getInt("user_Id"));
        // A missing position defaults to 2, which selects the fans list.
        flag = getArguments().getInt("position", 2);

        if (flag == FOLLOWED) {
            fetchUserFollowed();
            initFollowedAdapter();
            mDataNullTip = MainApplication.getInstance().getResources().getString(R.string.data_null_followed);
        } else {
            fetchUserFollowing();
            initFollowingAdapter();
            mDataNullTip = MainApplication.getInstance().getResources().getString(R.string.data_null_following);
        }
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    /**
     * 初始化recyclerview
     */
    private void initFollowedAdapter() {
        // The null check sets up the layout manager, divider and adapter only once, so a second
        // call adds no second divider.
        if (mFollowedAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mFollowedAdapter = new FollowedAdapter(getActivity(), flist, getPreferencesToken());
            rvList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            rvList.setAdapter(mFollowedAdapter);
            mFollowedAdapter.setOnLoadMoreListener(this);
            mFollowedAdapter.openLoadMore(per_page);
        }
    }

    private void initFollowingAdapter() {
        // Same setup as initFollowedAdapter; both list types share FollowedAdapter over flist.
        if (mFollowedAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mFollowedAdapter = new FollowedAdapter(getActivity(), flist, getPreferencesToken());
            rvList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            rvList.setAdapter(mFollowedAdapter);
            mFollowedAdapter.setOnLoadMoreListener(this);
            mFollowedAdapter.openLoadMore(per_page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;

        // Footers are cleared only once mNotLoadingView exists, which happens after a load-more
        // passed the last page.
        if (flag == FOLLOWED) {
            fetchUserFollowed();
            if (mNotLoadingView != null) {
                mFollowedAdapter.removeAllFooterView();
            }
        } else {
            fetchUserFollowing();
            if (mNotLoadingView != null) {
                mFollowedAdapter.removeAllFooterView();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request; the fail callbacks lower it again, so the next scroll
        // asks for the same page.
        page++;
        isRefresh = false;
        if (flag == FOLLOWED) {
            fetchUserFollowed();
        } else {
            fetchUserFollowing();
        }

    }

    private void fetchUserFollowed() {
        // The spinner is shown only for refresh loads, not for load-more.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }

        mFetchUserInfo.getAllFans(getPreferencesToken(), mUser_id, page, per_page, new FetchUserInfo.StudentHomeAllFans() {
            @Override
            public void allFansSuccess() {
                showUserFollowed();
            }

            @Override
            public void allFansFail() {
                swipelayout.setRefreshing(false);
                // On a failed load-more the page increment is undone and loadComplete ends the
                // loading state so another load-more can be requested.
                if (!isRefresh) {
                    page--;
                    mFollowedAdapter.loadComplete();
                }
            }
        });
    }

    private void fetchUserFollowing() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }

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
        // The callback passes no data, so the results are read from the fields of mFetchUserInfo;
        // a null list ends the method with no change to the rows.
        if (mFetchUserInfo.favoriteFansList == null) {
            return;
        }
        flist = mFetchUserInfo.favoriteFansList;

        if (isRefresh) {
            mFollowedAdapter.setNewData((List) flist);
            swipelayout.setRefreshing(false);
        } else {
            // A page past the total page count means the end was reached: the page is not
            // appended, loading is completed and the not_loading footer is added. Example: with 2
            // total pages, a load-more for page 3 adds the footer.
            if(page > mFetchUserInfo.mFollowed_total_page){
                mFollowedAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mFollowedAdapter.addFooterView(mNotLoadingView);
            }else {
                mFollowedAdapter.addData((List) flist);
            }

        }

        noDataTipsView.setText(mDataNullTip, MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        // The whole adapter list, not only this page, goes to sendHandlerYesOrNo.
        sendHandlerYesOrNo(((ArrayList) mFollowedAdapter.getData()));

    }

    private void showUserFollowing() {
        if (mFetchUserInfo.favoriteUserList == null) {
            return;
        }
        flist = mFetchUserInfo.favoriteUserList;

        if (isRefresh) {
            mFollowedAdapter.setNewData((List) flist);
            swipelayout.setRefreshing(false);
        } else {
            // Same end check as showUserFollowed, against the following list's total page count.
            if(page > mFetchUserInfo.mFollowing_total_page){
                mFollowedAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mFollowedAdapter.addFooterView(mNotLoadingView);
            }else {
                mFollowedAdapter.addData((List) flist);
            }

        }

        noDataTipsView.setText(mDataNullTip, MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo(((ArrayList) mFollowedAdapter.getData()));

        // Only the following list writes its total to Session under following_count, and it does
        // so on every successful load.
        Session.setInt("following_count", mFetchUserInfo.mFollowing_total);
    }
}
