/*
 * Shows a paged, pull-to-refresh list of one organization's courses inside a lazily created
 * fragment. onCreateViewLazy builds the views and adapter first, then reads org_id from the
 * arguments and requests page 1. A swipe refresh resets to page 1, and the adapter's load-more
 * callback moves to the next page. Both paths share page, isRefresh and courseBeansList, and the
 * response callback's setData uses isRefresh to decide whether to replace the adapter's data or
 * append to it. Once the requested page passes the server's total_page, a "no more" footer is
 * added instead of data.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.RankCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.SchoolFragmentCourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校：课程
 */
public class SchoolCourseFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * Holds only the most recently parsed page; the response callback reassigns it, and the
     * adapter is first built around this empty instance.
     */
    private ArrayList<SchoolFragmentCourseBean> courseBeansList = new ArrayList<>();
    private RankCourseAdapter courseListAdapter;
    /**
     * 1-based page number sent to the server; it is raised before a load-more request and stepped
     * back if that request fails.
     */
    private int page = 1;
    private int per_page = 10;//规定为10
    /**
     * Last total_page read from the pagination object; it is updated only when a page returns at
     * least one course, so an empty page keeps the previous value.
     */
    private int mTotalPage;
    /**
     * True for the first load and for swipe refresh, false for load-more; the async callback reads
     * it, so it reflects the latest request.
     */
    private boolean isRefresh = true;
    private int org_id;
    private View mHeaderView;
    /**
     * Inflated the first time paging runs past the last page, then reused for later footers.
     */
    private View mNotLoadingView;
    private Bundle mSavedInstanceState;

    /**
     * Only the lazy-load flag goes into the arguments; initData later reads org_id from this same
     * bundle, and Bundle.getInt yields 0 when the key is absent.
     */
    public static SchoolCourseFragment newInstance(int page, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        SchoolCourseFragment fragment = new SchoolCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_single_xlistview);
        // Kept for the getLayoutInflater calls in getHeadView and setData.
        mSavedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        // noDataTipsView is inherited from the base fragment; setData fills in its text.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        // The adapter is configured here, before initData starts the first request, so it exists
        // when the response arrives.
        configAdapter();
    }

    private void initData() {
        Bundle bundle = getArguments();
        org_id = bundle.getInt("org_id");
        fetchCourseList();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);//设置刷新监听器
        // Clicks arrive through a touch listener on the list, and the adapter's item at the tapped
        // position is handed to EnterLiveOrVideoUtils.startactivity.
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                EnterLiveOrVideoUtils.startactivity(getActivity(), adapter.getItem(position));
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchCourseList();
        // The footer only exists after paging ran past the end; removing all footers on refresh
        // lets paging start over without it.
        if (mNotLoadingView != null) {
            courseListAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment happens before the request, and onFailure steps it back so the next
        // load-more asks for the same page again.
        page++;
        isRefresh = false;
        fetchCourseList();
    }

    /**
     * 请求课程列表
     */
    private void fetchCourseList() {
        // Only a refresh shows the spinner; progress for load-more is left to the adapter.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // The literal "10" matches the per_page field that is passed to openLoadMore.
        params.put("per_page", "10");
        params.put("sort_id", "1");
        params.put("role", "student");
        params.put("organization_id", Integer.toString(org_id));

        OkHttpUtils.get()
                .url(Config.URL_SERVER_GET_COURSE_INFO)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed refresh only stops the spinner, while a failed load-more rolls
                        // the page back, for example from 3 to 2, so the next request asks for
                        // page 3 again.
                        if (isRefresh) {
                            swipelayout.setRefreshing(false);
                        } else if (page > 1) {
                            page--;
                            courseListAdapter.loadComplete();
                        }
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                // The result array is parsed into a new list that replaces the
                                // field, and pagination is read only when that list is non-empty.
                                courseBeansList = (ArrayList<SchoolFragmentCourseBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<SchoolFragmentCourseBean>>() {
                                        }.getType());
                                if (courseBeansList != null && courseBeansList.size() != 0) {
                                    mTotalPage = jsonObject.optJSONObject("pagination").optInt("total_page");
                                }
                                // setData also runs for an empty result, so an empty refresh
                                // clears the list shown.
                                setData();
                            } else {
                                T.s(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void configAdapter() {
        getHeadView();
        // A second call only notifies the existing adapter instead of building another one.
        if (courseListAdapter == null) {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            courseListAdapter = new RankCourseAdapter(getActivity(), courseBeansList, -1);
            courseListAdapter.addHeaderView(mHeaderView);
            courseListAdapter.setOnLoadMoreListener(this);
            // Turns on load-more and gives the adapter the page size of 10.
            courseListAdapter.openLoadMore(per_page);
            rv_list.setAdapter(courseListAdapter);
        } else {
            courseListAdapter.notifyDataSetChanged();
        }
    }

    private void setData() {
        // A refresh replaces the whole data set. For load-more with total_page 3, a request for
        // page 4 gives 4 > 3, so loading ends and the footer is added instead of appending.
        if (isRefresh) {
            courseListAdapter.setNewData(courseBeansList);
            swipelayout.setRefreshing(false);
        } else {
            if (page > mTotalPage) {
                courseListAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    // Inflated against the list's parent for its layout params, but not attached
                    // to it.
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                courseListAdapter.addFooterView(mNotLoadingView);
            } else {
                courseListAdapter.addData(courseBeansList);
            }
        }
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_tip),
                MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        // The adapter's full data, not just this page, is passed to sendHandlerYesOrNo.
        sendHandlerYesOrNo((ArrayList) courseListAdapter.getData());
    }

    private void getHeadView() {
        // Inflated with a null parent, so the layout's root params are not applied.
        mHeaderView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.header_view_text, null);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
