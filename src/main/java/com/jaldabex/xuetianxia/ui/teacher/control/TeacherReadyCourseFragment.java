/*
 * One filtered page of the teacher's courses with pull-to-refresh and load-more paging. Each
 * request sends the page, page size 10, the teacher role, the sort id and the session user id,
 * plus x_status 1 or 0 for positions 1 and 2. setData takes the response list and total_page and
 * either replaces the adapter data on a refresh or, on a load-more, appends the data or ends
 * loading. page and isRefresh are shared state: onRefresh and onLoadMoreRequested set them before
 * fetchMessage, and a failed load-more steps page back. Tapping an item opens
 * TeacherReadyCourseSecondActivity with the loaded list, the item's index, the page and the
 * filter.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.TeacherReadyCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReadyCourseFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    private TeacherReadyCourseAdapter myAdapter;

    private int page = 1;// 默认是第一页，
    private int per_page = 10;
    /**
     * Taken from the last response's pagination object; setData compares page against it to decide
     * when loading is finished.
     */
    private int total_page;
    private boolean isRefresh = true;// 刷新标示， 第一次初始化，或者下拉刷新时， 为true， 当上拉加载时， 为false; 用于标示集合清空条件


    private String mDataNullTip;
    /**
     * Footer shown once a load-more passes the last page; it is inflated once and then reused.
     */
    private View mNotLoadingView;


    /**
     * The adapter starts on this list; each successful response replaces it with only that
     * response's items.
     */
    private ArrayList<CourseBean> mCList = new ArrayList<>();
    private Bundle savedInstanceState;
    private int mPosition;
    /**
     * Filter value for positions 1 and 2, null for position 0; it is forwarded to the detail
     * screen.
     */
    private String mX_status;
    private int position;


    /**
     * ViewPager构造fragment方法
     *
     * @param position   标签页序号
     * @param isLazyLoad 是否懒加载
     * @return 动态构造的fragment
     */
    public static TeacherReadyCourseFragment newInstance(int position, boolean isLazyLoad) {
        // The lazy flag and the tab position go into the arguments; initData reads the position
        // back from them.
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        args.putInt("position", position);
        TeacherReadyCourseFragment fragment = new TeacherReadyCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_single_xlistview);
        // Kept so setData can inflate the end-of-list footer later.
        this.savedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rv_list.setBackgroundColor(getResources().getColor(R.color.line_list));
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    private void initData() {
        Bundle arguments = getArguments();
        mPosition = arguments.getInt("position", 0);
        // Chooses the empty-list text per tab; any position other than 0 to 2 leaves it null.
        switch (mPosition) {
            case 0:
                mDataNullTip = context.getResources().getString(R.string.data_null_publish_course);
                break;
            case 1:
                mDataNullTip = context.getResources().getString(R.string.data_null_publish_putaway_course);
                break;
            case 2:
                mDataNullTip = context.getResources().getString(R.string.data_null_comment_undercarriage_course);
                break;
            default:
                break;
        }
        // The first load runs with page 1 and isRefresh true, so its result replaces the list, but
        // no spinner shows because fetchMessage is bypassed.
        getMessageData();
    }

    private void initEvent() {
        //添加下拉刷新监听
        swipelayout.setOnRefreshListener(this);
        // 单击项目事件
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TeacherReadyCourseFragment.this.getActivity(), TeacherReadyCourseSecondActivity.class);
                // The adapter's whole list goes as a Parcelable list extra, so its items must be
                // Parcelable.
                intent.putParcelableArrayListExtra("clist", (ArrayList<? extends Parcelable>) adapter.getData());
                intent.putExtra("position", position);
                intent.putExtra("page", page);
                intent.putExtra("x_status", mX_status);

                startActivity(intent);
            }
        });
    }


    private void initAdapter() {
        if (myAdapter == null) {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            myAdapter = new TeacherReadyCourseAdapter(mCList);
            rv_list.setAdapter(myAdapter);
            myAdapter.setOnLoadMoreListener(this);
            // Load-more is opened with the page size, 10.
            myAdapter.openLoadMore(per_page);
        }
    }

    @Override
    public void onRefresh() {
        // Returns to page 1 with isRefresh set, so the response replaces the list instead of being
        // appended.
        page = 1;
        isRefresh = true;
        fetchMessage();
        // Removes the end-of-list footer if it was ever created, since the refreshed list can page
        // again.
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page before the request; onFailure steps it back, so a retry asks for
        // the same page.
        page++;
        isRefresh = false;
        fetchMessage();
    }

    /**
     * 从服务器获取数据
     */
    private void fetchMessage() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        getMessageData();
    }

    /**
     * 是否有更多数据
     */
    private void setData() {
        if (isRefresh) {
            myAdapter.setNewData(mCList);
            swipelayout.setRefreshing(false);
        } else {
            // Past the last page: with total_page 3, a load-more from page 3 sets page to 4, so
            // loading ends and the footer is added instead of this response being appended.
            if (page > total_page) {
                myAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);
            } else {
                myAdapter.addData(mCList);
            }
        }

        // Empty-state text is set on every response and shown or hidden from the adapter's full
        // data, not only the last page.
        noDataTipsView.setText(mDataNullTip, context.getResources().getString(R.string.data_null_detail));
        //设置空页面是否显示
        sendHandlerYesOrNo((ArrayList<?>) myAdapter.getData());
    }

    /**
     * 获取网络数据
     */
    private void getMessageData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        params.put("sort_id", "1");
        params.put("user_id", Integer.toString(Session.getInt("id")));

        // Position 0 sends no x_status and leaves mX_status as it was.
        switch (mPosition) {
            case 0:
                break;
            case 1:
                mX_status = "1";
                params.put("x_status", "1");
                break;
            case 2:
                mX_status = "0";
                params.put("x_status", "0");
                break;
        }

        OkHttpUtils.get().url(Config.URL_SERVER + "/course")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // 获取服务器数据失败
                        if (isRefresh) {
                            swipelayout.setRefreshing(false);
                        } else {
                            page--;
                            myAdapter.loadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 1 reaches setData; the result list replaces mCList and
                            // total_page is read from the pagination object first.
                            if (code == 1) {
                                mCList = (ArrayList<CourseBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<CourseBean>>() {
                                }.getType());

                                total_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                                setData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
