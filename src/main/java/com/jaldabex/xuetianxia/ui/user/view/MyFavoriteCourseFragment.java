/*
 * Lists the logged-in user's collected courses in a two-column grid inside a lazily created
 * fragment, with pull-to-refresh and page-by-page load-more. onCreateViewLazy binds the views,
 * starts the first fetch, builds the adapter and wires the listeners, in that order. Every fetch
 * goes through fetchUserCollectionCourse, and showAllCollection shows the reply by either
 * replacing the grid or appending a page. A refresh counter lets a load-more reply that a later
 * refresh has overtaken be recognised and dropped.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseGridAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.ui.user.model.FetchUserInfo;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  我的收藏课程
 */
public class MyFavoriteCourseFragment extends LazyFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rvList;
    private SwipeRefreshLayoutGreen swipelayout;
    private int page = 1;
    private int per_page = 10;
    private int mUser_id; //获取自己的收藏听过的课程
    private boolean isRefresh = true;
    /**
     * Raised by every refresh; a load-more reply whose captured value differs from this one was
     * overtaken by a refresh.
     */
    private int mRefreshGen;
    private FetchUserInfo mFetchUserInfo = new FetchUserInfo();

    private ArrayList<MyCollectionCourseBean.ResultBean> collectionList = new ArrayList<>();
    private View mNotLoadingView;
    private CourseGridAdapter mCourseGridAdapter;

    public static MyFavoriteCourseFragment newInstance(int position, boolean lazyLoad) {
        // Only the lazy-load switch is stored; position is not put into the arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        MyFavoriteCourseFragment fragment = new MyFavoriteCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_user_favorite_course);
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        // Paired with the unregister in onDestroyViewLazy, so registration follows the lazily
        // created view.
        EventBus.getDefault().register(this);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

    }

    protected void initData() {
        // Always the signed-in user's own id; this fragment takes no other user.
        mUser_id = Session.getInt("id");
        fetchUserCollectionCourse();
        initrCollectionCourseAdapter();
    }

    private void initrCollectionCourseAdapter() {
        if (null == mCourseGridAdapter ){
            rvList.setLayoutManager(new GridLayoutManager(getActivity(),2));
            mCourseGridAdapter = new CourseGridAdapter(getActivity(),collectionList);
            rvList.setAdapter(mCourseGridAdapter);

            mCourseGridAdapter.setOnLoadMoreListener(this);
            mCourseGridAdapter.openLoadMore(per_page);
        }

    }

    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                EnterLiveOrVideoUtils.startactivity(getActivity(), adapter.getItem(position));
            }
        });
    }


    // 获取用户课程（收藏课程）
    private void fetchUserCollectionCourse() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        // Mode and counter are copied when the request starts because the fields may change before
        // the reply arrives.
        final boolean wasRefresh = isRefresh;
        final int gen = mRefreshGen;
        mFetchUserInfo.getCollection( mUser_id, page, per_page, new FetchUserInfo.StudentHomeCollection() {
            @Override
            public void collectionSuccess() {
                // Drops a stale load-more reply. A load-more for page 3 goes out with gen 0, then
                // the user refreshes (gen 1, page 1). When the page 3 reply lands it is ignored
                // instead of being appended to the refreshed grid. Refresh replies are never
                // dropped.
                if (!wasRefresh && gen != mRefreshGen) return;
                showAllCollection();
            }

            @Override
            public void collectionFail() {
                // A failed refresh only stops the spinner, since page is already 1.
                if (wasRefresh) {
                    swipelayout.setRefreshing(false);
                } else if (gen == mRefreshGen) {
                    page--;
                    mCourseGridAdapter.loadComplete();
                }
            }
        });
    }

    private void showAllCollection() {
        // Uses isRefresh as it is now, not the copy taken at request time.
        collectionList = mFetchUserInfo.mCollectionCourseList.getResult();
        if (isRefresh) {
            mCourseGridAdapter.setNewData(collectionList);
            swipelayout.setRefreshing(false);
        } else {
            // With total_page 2, a load-more for page 3 ends loading and adds the end footer
            // instead of data.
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
        // sendHandlerYesOrNo gets the full adapter contents after this page is applied.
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
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        // Raising the counter before the fetch marks any load-more still in flight as stale.
        mRefreshGen++;

        fetchUserCollectionCourse();
        if (mNotLoadingView != null) {
            mCourseGridAdapter.removeAllFooterView();
        }


    }

    @Override
    public void onLoadMoreRequested() {
        // page and isRefresh are set before fetching, so the request asks for the next page and a
        // success appends.
        page++;
        isRefresh = false;

        fetchUserCollectionCourse();
    }
}
