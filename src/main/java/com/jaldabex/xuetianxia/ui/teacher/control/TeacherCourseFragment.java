/*
 * Shows one teacher's courses as a paged, pull-to-refresh list, using the "position" argument to
 * choose between the course list (position 1, is_live 0) and the live list (position 2, is_live
 * 1). When the lazy view is created, the views are bound, the arguments are read, the first
 * request is sent and then the matching adapter is attached. Pull-to-refresh resets the page to 1,
 * and load-more moves it forward; both go through fetchTeacherCourse. Its callback parses the page
 * into mCourseList and hands it to setData, which either replaces or appends the adapter data
 * depending on mIsRefresh and total_page.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseListAdapter;
import com.jaldabex.xuetianxia.adapter.RankCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * One-based page number of the latest request; its value is shared with the asynchronous
     * callback, which reads it in onFailure and setData.
     */
    private int page = 1;
    private ArrayList<CourseBean> mCourseList = new ArrayList<>();
    /**
     * True only for a pull-to-refresh, which makes setData replace the list; the initial load and
     * each load-more leave it false, so they append.
     */
    private boolean mIsRefresh;
    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    private RankCourseAdapter mLiveRankAdapter;
    private CourseListAdapter mCourseRankAdapter;
    /**
     * Only the values 1 and 2 create an adapter and set is_live, and every later switch in the
     * class branches on this same value.
     */
    private int mPosition;
    private int total_page;
    private int is_live;
    private int user_id;
    private int org_id;

    /**
     * Only the lazy-load flag and position are stored here, so initData falls back to 1 for
     * user_id and org_id unless other code sets those arguments.
     */
    public static TeacherCourseFragment newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("position", position);
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_rank_course);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        // noDataTipsView is inherited and is given its texts each time setData runs.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
    }

    private void initData() {
        mPosition = getArguments().getInt("position", 0);
        user_id = getArguments().getInt("user_id", 1);
        org_id = getArguments().getInt("org_id", 1);
        // Position 1 asks the server for courses with is_live 0, and position 2 asks for is_live
        // 1.
        switch (mPosition) {
            case 1:
                is_live = 0;
                break;
            case 2:
                is_live = 1;
                break;
        }
        fetchTeacherCourse();
    }

    private void initEvent() {
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        switch (mPosition) {
            case 1:
                if (null != mCourseList) {
                    mCourseRankAdapter = new CourseListAdapter(getActivity(), mCourseList);
                    // Only the course list gets a divider between rows.
                    rv_list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                    rv_list.setAdapter(mCourseRankAdapter);
                }
                mCourseRankAdapter.setOnLoadMoreListener(this);
                // The threshold of 10 matches the per_page value sent with each request.
                mCourseRankAdapter.openLoadMore(10);
                break;
            case 2:
                if (null != mCourseList) {
                    mLiveRankAdapter = new RankCourseAdapter(getActivity(), mCourseList, -2);
                    rv_list.setAdapter(mLiveRankAdapter);
                }
                mLiveRankAdapter.setOnLoadMoreListener(this);
                mLiveRankAdapter.openLoadMore(10);
                break;
        }
        // The handler reads the item from whichever adapter is passed in, so the same listener
        // serves both lists.
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean courseBean = (CourseBean) adapter.getItem(position);
                EnterLiveOrVideoUtils.startactivity(getActivity(), courseBean);
            }
        });
        swipelayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // Starting again from page 1 lets setData drop the old rows rather than append to them.
        page = 1;
        mIsRefresh = true;
        fetchTeacherCourse();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves forward before the request is sent, and a failed request moves it
        // back.
        page++;
        mIsRefresh = false;
        fetchTeacherCourse();
    }

    private void fetchTeacherCourse() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Integer.toString(user_id));
        params.put("is_live", Integer.toString(is_live));
        params.put("page", Integer.toString(page));
        // The page size is fixed at 10 rows per request.
        params.put("per_page", "10"); //默认为10条
        params.put("organization_id", Integer.toString(org_id));
        OkHttpUtils.get().url(Config.URL_SERVER + "/course")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e(e.toString());
                        swipelayout.setRefreshing(false);
                        // Only a failed load-more rolls the page back. For example, if a request
                        // for page 3 fails, page returns to 2, so the next load-more asks for page
                        // 3 again.
                        if (!mIsRefresh && page > 1) {
                            page--;
                            (mPosition == 1 ? mCourseRankAdapter : mLiveRankAdapter).loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of 1 marks success; any other code shows the server message
                            // and leaves the list unchanged.
                            if (jsonObject.getInt("code") == 1) {
                                // mCourseList is replaced by the parsed page rather than added to,
                                // and the adapter then receives this new list.
                                mCourseList = (ArrayList<CourseBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<ArrayList<CourseBean>>() {
                                        }.getType());
                                // total_page is taken from the pagination object and compared with
                                // page in setData to detect the end of the list.
                                total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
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

    /**
     * With total_page 3, a load-more for page 2 appends its rows, while a load-more for page 4
     * only ends loading. The first load is not a refresh, so page 1 is appended, or, when
     * total_page is 0, loading simply ends.
     */
    private void setData() {
        switch (mPosition) {
            case 1:
                if (mIsRefresh) {
                    mCourseRankAdapter.setNewData(mCourseList);
                    // The refresh spinner is cleared here on success; onFailure clears it when the
                    // request fails.
                    swipelayout.setRefreshing(false);
                } else {
                    if (page > total_page) {
                        mCourseRankAdapter.loadComplete();
                    } else {
                        mCourseRankAdapter.addData(mCourseList);
                    }
                }
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                // The whole adapter list, not just the latest page, is handed to the inherited
                // handler method.
                sendHandlerYesOrNo((ArrayList) (Object) (mCourseRankAdapter.getData()));
                break;
            case 2:
                // The live list follows the same replace-or-append rules as the course list above.
                if (mIsRefresh) {
                    mLiveRankAdapter.setNewData(mCourseList);
                    swipelayout.setRefreshing(false);
                } else {
                    if (page > total_page) {
                        mLiveRankAdapter.loadComplete();
                    } else {
                        mLiveRankAdapter.addData(mCourseList);
                    }
                }
                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                        MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                sendHandlerYesOrNo((ArrayList) (Object) (mLiveRankAdapter.getData()));
                break;
        }
    }
}
