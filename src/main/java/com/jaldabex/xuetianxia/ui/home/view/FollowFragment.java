/*
 * Shows a paged, pull-to-refresh vertical list of short videos from getFollowVideoList, or a panel
 * with a login or follow button instead. onCreateViewLazy sets up the views, makes the first load
 * through initData, then attaches the refresh and scroll listeners. fetchTeacherCourse requests
 * the current page, and setData either replaces or appends rows. page and mIsRefresh are the
 * paging state that every path sets before fetching. EventBus messages and the lazy lifecycle
 * hooks start new loads and pause, resume or release video playback.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.FollowListAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.AutoPlayUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends LazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_waterfall;
    private FollowListAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Chooses between replacing the adapter's rows (refresh) and appending them (load more) in
     * setData, and limits the page rollback on failure to load-more requests.
     */
    private boolean mIsRefresh;
    /**
     * End-of-list footer, inflated the first time a response comes back past the last page and
     * reused after that; once non-null it also tells onRefresh that a footer may need removing.
     */
    private View mNotLoadingView;
    /**
     * Handed to the adapter at construction, then reassigned to each fetched page in setData, so
     * after the first response it holds only the latest page, not everything shown.
     */
    private ArrayList<ShortVideoListBean> mVideoList = new ArrayList<>();
    private SwipeRefreshLayoutGreen swipelayout;
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    private TTfTextView tv_button;
    /**
     * 1-based page sent with the next request: load more increments it, refresh and login events
     * reset it to 1, and a failed load more decrements it.
     */
    private int page = 1;
    private int per_page = 10;
    private LinearLayout ll_nodata;
    private AudioManager audioManager;
    /**
     * Request code for the login screen; the screen is started from the host activity, so the
     * result is delivered to the activity rather than to this fragment.
     */
    private int CHECK_LOGIN = 1;

    public static FollowFragment newInstance(int tab, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_follow_list);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so fillData receives TTEvent messages for
        // as long as the fragment lives.
        EventBus.getDefault().register(this);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rv_waterfall = (RecyclerView) findViewById(R.id.rv_list);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_button = (TTfTextView) findViewById(R.id.tv_button);
        initAdapter();

    }

    private void initAdapter() {
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_waterfall.setLayoutManager(mLayoutManager);
        adapter = new FollowListAdapter(getContext(), mVideoList);
        rv_waterfall.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // Load more is opened with the same page size of 10 that every request sends as per_page.
        adapter.openLoadMore(per_page);
    }

    private void initData() {
        AppLog.i("是否登录=" + Session.getBoolean("islogin", false));
        // Without the islogin flag no request is made; the list and swipe layout are hidden and
        // the button opens the login screen instead.
        if (Session.getBoolean("islogin", false)) {
            // mIsRefresh is still false on the first load, so the first page takes the append
            // branch in setData; with a total_page of 0, nothing is appended and the end footer
            // shows instead.
            fetchTeacherCourse();
        } else {
            noDataTipsView.setVisibility(View.GONE);
            swipelayout.setVisibility(View.GONE);
            rv_waterfall.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_button.setText("去登录");
            tv_button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("check_login", true);
                    getActivity().startActivityForResult(intent, CHECK_LOGIN);
                }
            });
        }
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is started for the visible range only once scrolling stops, not on
                // every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.jzvideo, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    AppLog.i("测试3");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips the (0,0) onScrolled callback that RecyclerView sends after a layout pass,
                // so only real vertical movement releases videos outside the first and last
                // visible positions.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition(), 0.2f);
                    AppLog.i("测试4");
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 1;
        mIsRefresh = true;
        fetchTeacherCourse();
        // A footer can only exist once mNotLoadingView has been inflated; removing it lets load
        // more work again after the list restarts at page 1.
        if (mNotLoadingView != null) {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, from page 1 this requests page 2; if that fails, getListFail sets page back
        // to 1.
        page++;
        mIsRefresh = false;
        fetchTeacherCourse();
    }

    private void fetchTeacherCourse() {
        shortVideoModel.getFollowVideoList(page, per_page, getPreferencesToken(), new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> list, int total_page) {
                setData(list, total_page);
            }

            @Override
            public void getListFail(String msg) {
                T.s(msg);
                swipelayout.setRefreshing(false);
                // Rolls back only for a load more past the first page. A failure on page 3 returns
                // page to 2, so the next load more asks for 3 again. A failed refresh leaves page
                // at 1.
                if (!mIsRefresh && page > 1) {
                    page--;
                    adapter.loadComplete();
                }
            }
        });
    }

    private void setData(ArrayList<ShortVideoListBean> list, int total_page) {
        mVideoList = list;
        AppLog.i("list=" + list.size() + " total_page=" + total_page + " page=" + page + " per_page=" + per_page);
        // An empty list together with a total_page of -1 switches to the follow prompt; an empty
        // list with any other total_page still goes through the normal list path.
        if (mVideoList.isEmpty() && total_page == -1) {
            swipelayout.setVisibility(View.GONE);
            rv_waterfall.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_button.setText("去关注");
            tv_button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    // CLEAR_TOP removes any activities above an existing MainActivity on the task,
                    // and currentItem 0 is passed to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("currentItem", 0);
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            swipelayout.setVisibility(View.VISIBLE);
            rv_waterfall.setVisibility(View.VISIBLE);
            noDataTipsView.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
            if (mIsRefresh) {
                // A refresh replaces every row and stops the spinner that onRefresh started.
                adapter.setNewData(mVideoList);
                swipelayout.setRefreshing(false);
            } else {
                // Past the last page, the returned list is not added and the footer marks the end;
                // page stays above total_page until a refresh resets it. For example, with
                // total_page 3, a load more to page 4 shows the footer.
                if (page > total_page) {
                    adapter.loadComplete();
                    if (mNotLoadingView == null) {
                        mNotLoadingView = inflater.inflate(R.layout.not_loading_custom, (ViewGroup) rv_waterfall.getParent(), false);
                    }
                    adapter.addFooterView(mNotLoadingView);
                } else {
                    adapter.addData(mVideoList);
                }
            }
            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_follow), MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
            // Passes the adapter's full accumulated list (all pages so far), not just this
            // response.
            sendHandlerYesOrNo((ArrayList) adapter.getData());
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        AppLog.i("onResumeLazy");
        // Continues the paused video when the lazy fragment resumes; onPauseLazy pauses it.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        AppLog.i("onPauseLazy");
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.i("onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases every player so none keeps playing after the fragment is destroyed.
        Jzvd.releaseAllVideos();

    }

    /**
     * Runs on the main thread, so the view changes made by onRefresh and initData are allowed
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Like and comment-count changes reload from page 1 so that the rows show current values.
        if (event.getMessage().equals("/give_hearts/change")) {
            onRefresh();
        }
        if (event.getMessage().equals("update_comment_num")) {
            onRefresh();
        }
        if (event.getMessage().equals("quit_success")){
            // Re-checks the islogin flag, which switches to the login panel if it is no longer
            // set.
            initData();
        }
        if (event.getMessage().equals("login/finish") || event.getMessage().equals("second/login/finish")
                || event.getMessage().equals("is_follow_refresh")) {
            // Page reset and footer removal happen before initData, so a fresh login or a follow
            // starts from page 1 without a stale end marker.
            page = 1;
            mIsRefresh = true;
            if (mNotLoadingView != null) {
                adapter.removeAllFooterView();
            }
            initData();
        }

    }
}
