/*
 * Shows one ranked list of courses fetched page by page from the server, with the top course
 * pulled out into a header view. The "position" argument set by the host activity picks the query
 * filters in initData, and every request goes through fetchUserCourse with the current page.
 * Before each request, onRefresh or onLoadMoreRequested sets isRefresh, which tells the response
 * handlers whether to replace the list and header or to append to them. Responses land in
 * myCourseList, and setData hands them to rankAdapter. Paging stops at total_page or page 9,
 * whichever comes first, and a footer view is then added.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.RankCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.callback.ITabLayoutCallBack;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.view.customview.PriceView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RankCourseListFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    private RankCourseAdapter rankAdapter;
    private ITabLayoutCallBack iTabLayoutCallBack;

    /**
     * 1-based page of the next request. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    private int total_page, status_id;
    private ArrayList<MyCourseBean> course_list_array = new ArrayList<>();
    private View mNotLoadingView;
    private Bundle mSavedInstanceState;
    /**
     * Query filters are sent as strings. Tabs that set no filter send the empty default.
     */
    private String is_free = "";
    private String is_live = "";
    /**
     * Stays 0 for the free tab, which filters on is_free instead.
     */
    private int sort_id = 0;
    private int position;
    /**
     * Each successful response replaces this list, so it holds only the latest page, not
     * everything shown.
     */
    private ArrayList<CourseBean> myCourseList = new ArrayList<>();
    /**
     * Starts true so the first load is handled as a refresh that fills the header.
     */
    private boolean isRefresh = true;
    private View headView;
    private TTfTextView tvHeadName;
    private RelativeLayout rlShadow;
    private TTfTextView tvHeadStudynum;
    private TTfTextView tvRankNum;
    private ImageView ivHeadIcon;
    private ImageView ivLive;
    private FrameLayout flRankNum;
    private PriceView pv;
    /**
     * Null until the first non-empty refresh, so the header click does nothing before then.
     */
    private CourseBean headCourseBean;

    /**
     * Stores only the lazy-load flag. The position parameter is not written here, so callers add
     * the "position" argument themselves, as RankCourseActivity does.
     */
    public static RankCourseListFragment newInstance(int position, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        RankCourseListFragment sampleListFragment = new RankCourseListFragment();
        sampleListFragment.setArguments(args);
        return sampleListFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_rank_course);
        mSavedInstanceState = savedInstanceState;
        // The header must exist before initView, which looks up the header's child views inside
        // it.
        headView = getHeadView(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        tvHeadName = (TTfTextView) headView.findViewById(R.id.tv_head_name);
        flRankNum = (FrameLayout) headView.findViewById(R.id.fl_rank_num);
        rlShadow = (RelativeLayout) headView.findViewById(R.id.rl_shadow);
        tvHeadStudynum = (TTfTextView) headView.findViewById(R.id.tv_head_studynum);
        tvRankNum = (TTfTextView) headView.findViewById(R.id.tv_rank_num);
        ivHeadIcon = (ImageView) headView.findViewById(R.id.iv_head_icon);
        ivLive = (ImageView) headView.findViewById(R.id.iv_live);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        pv = (PriceView) headView.findViewById(R.id.pv);
    }

    private void initData() {
        // Bundle.getInt returns 0 when "position" is absent, and 0 selects the free ranking.
        position = getArguments().getInt("position");
        // Tab 0 sends is_free "1" with sort_id 0. Tabs 1, 2 and 3 sort by 5, 4 and 6, matching the
        // sort_id codes listed on fetchUserCourse. Any other index sends no filter and sort_id 0.
        switch (position) {
            case 0:
                is_free = "1";
                break;
            case 1:
                sort_id = 5;
                break;
            case 2:
                sort_id = 4;
                break;
            case 3:
                sort_id = 6;
                break;
        }

        // The first load uses the field defaults: page 1, with isRefresh true.
        fetchUserCourse(is_free, sort_id, is_live);
    }

    private void initEvent() {
        if (myCourseList != null) {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rankAdapter = new RankCourseAdapter(getActivity(), myCourseList,position);
            // The header is the adapter's first row, above the course rows.
            rankAdapter.addHeaderView(headView);
            rankAdapter.openLoadAnimation();
            rv_list.setAdapter(rankAdapter);
        }
        // Scrolling to the end of the list then calls onLoadMoreRequested.
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.openLoadMore(9);

        // 点击条目进入课程
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter data holds the CourseBean lists that setData passes in, which makes
                // this cast match.
                CourseBean courseBean = (CourseBean) adapter.getItem(position);
                EnterLiveOrVideoUtils.startactivity(getActivity(), courseBean);
            }
        });
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 with isRefresh true makes setData replace the adapter data and
        // rebuild the header.
        page = 1;
        isRefresh = true;
        fetchUserCourse(is_free, sort_id, is_live);
        // mNotLoadingView is non-null only once the end-of-list footer has been added, so it is
        // cleared for the fresh list.
        if (mNotLoadingView != null) {
            rankAdapter.removeAllFooterView();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. onRequestFailed undoes this, and setData checks
        // the advanced value against the limits.
        page++;
        isRefresh = false;
        fetchUserCourse(is_free, sort_id, is_live);
    }

    /**
     * 获取排行课程列表
     *
     * sort_id
     * 4：精品课排序
     * 5：畅销课排序
     * 6：最新課排序
     */
    private void fetchUserCourse(String is_free, int sort_id, String is_live) {
        // Only refreshes show the pull-down spinner.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        String uCUrl = Config.URL_SERVER_GET_COURSE_INFO;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getPreferencesToken());
        params.put("page", Integer.toString(page));
        // Ten per page. With the 9-page cap in setData, at most 90 courses appear, one of them in
        // the header.
        params.put("per_page", "10");
        params.put("is_free", is_free);
        params.put("sort_id", Integer.toString(sort_id));
        params.put("is_live", is_live);
        OkHttpUtils.get().url(uCUrl).params(params).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                onRequestFailed();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Only code 1 counts as success. Any other code shows the server's "message"
                    // text instead of updating the list.
                    int code = result.getInt("code");
                    if (code == 1) {
                        if (1 == page && course_list_array != null) {
                            course_list_array.clear();
                        }
                        // This replaces the list rather than extending it. setData then decides
                        // whether the new items replace the adapter data or are appended to it.
                        myCourseList = (ArrayList) JSONUtil.jsonStrToObject(result.optString("result"), new TypeToken<ArrayList<CourseBean>>() {
                        }.getType());
                        // total_page drives the end-of-list check in setData.
                        total_page = result.optJSONObject("pagination").optInt("total_page");
                        setData();
                    } else com.jaldabex.xuetianxia.util.T.s(result.getString("message"));
                } catch (JSONException e) {
                    // Malformed JSON or a missing "code" is handled like a network failure.
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        });
    }

    /**
     * Rolls back whichever kind of request failed. A refresh just stops the spinner. A load-more
     * restores page to its previous value and ends the adapter's loading state so it can ask
     * again.
     */
    private void onRequestFailed() {
        if (isRefresh) {
            swipelayout.setRefreshing(false);
        } else {
            page--;
            rankAdapter.loadComplete();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        noDataTipsView.setText(context.getResources().getString(R.string.data_null_tip), context.getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo(myCourseList);

        // On a refresh, the first course moves into the header before the remaining courses
        // replace the adapter data.
        if (isRefresh) {
            setHeadView();
            rankAdapter.setNewData((List<Object>) (List) myCourseList);
            swipelayout.setRefreshing(false);
        } else {
            // Appends only while the page is within both the server's total_page and the cap of 9.
            // For example, with total_page 3, pages 2 and 3 are appended. The request for page 4
            // still goes out, but its result is dropped and the footer is shown instead.
            if (page <= total_page && page <= 9) {
                rankAdapter.addData((List<Object>) (List) myCourseList);
            } else {
                rankAdapter.loadComplete();
                // The footer is inflated once and reused after later refreshes.
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                rankAdapter.addFooterView(mNotLoadingView);
            }
        }
    }

    private View getHeadView(Bundle savedInstanceState) {
        // Inflated without a parent because the adapter attaches it as a header.
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.head_rank_course, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks until a refresh has filled the header.
                if (headCourseBean != null) {
                    EnterLiveOrVideoUtils.startactivity(getActivity(), headCourseBean);
                }
            }
        });
        return view;
    }

    private void setHeadView() {
        // On an empty result the header keeps its previous course, if it had one.
        if (myCourseList == null || myCourseList.size() == 0) {
            return;
        }
        headCourseBean = myCourseList.get(0);
        // Removed so the top course does not also appear as the first row. The header always shows
        // rank "01".
        myCourseList.remove(0);
        tvHeadName.setText(headCourseBean.getName());
        tvHeadStudynum.setText(headCourseBean.getStudy_count() + "人学过");
        tvRankNum.setText("01");
        ivLive.setVisibility(headCourseBean.is_live() == 1 ? View.VISIBLE : View.GONE);
        flRankNum.setVisibility(View.VISIBLE);
        rlShadow.setVisibility(View.VISIBLE);
        GlideImgManager.loadImage(context, headCourseBean.getThumb(), ivHeadIcon);
        //加一个判断是否为促销价格
        if (headCourseBean.getDiscount() == null || TextUtils.isEmpty(headCourseBean.getDiscount().getExpire_at())) {
            pv.setDiacountType(headCourseBean.getRel_price(), headCourseBean.getPrice(), null);
        } else {
            pv.setDiacountType(headCourseBean.getRel_price(), headCourseBean.getPrice(), headCourseBean.getDiscount().getExpire_at());
        }
    }

    public void setiTabLayoutCallBack(ITabLayoutCallBack iTabLayoutCallBack) {
        this.iTabLayoutCallBack = iTabLayoutCallBack;
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
