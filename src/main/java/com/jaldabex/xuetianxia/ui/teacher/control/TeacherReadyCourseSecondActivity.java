/*
 * Shows a teacher's opened courses in a paged list that starts from a course chosen on an earlier
 * screen. The intent supplies the list, the start position, the current page and an optional
 * status filter. Entries before the position are dropped before the adapter is built. Swipe-down
 * refresh reloads page 1 and replaces the list, while scrolling to the end fetches the next page
 * and appends it. Both paths share page, isRefresh, mCList and total_page: the request callback
 * sets them and setData reads them, so isRefresh must be set before each request.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.TeacherReadyCourseSecondAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.CommonUtils;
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

public class TeacherReadyCourseSecondActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_list;
    /**
     * Page count from the last successful response's pagination object; it is 0 until the first
     * response arrives.
     */
    private int total_page;
    private int per_page;
    /**
     * Page last requested; it starts from the intent's "page" extra, defaulting to 1, and drops
     * back by one when a load-more request fails.
     */
    private int page;
    /**
     * True for a pull-to-refresh request and false for load-more; it decides whether the response
     * replaces or appends the list and whether the spinner is stopped.
     */
    private boolean isRefresh;
    private SwipeRefreshLayoutGreen swipelayout;
    private View mNotLoadingView;
    private ArrayList<CourseBean> mCList;
    private String mX_status;
    private TeacherReadyCourseSecondAdapter myAdapter;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_all_course);
        initView();
        initData();
        initEvent();
    }

    /**
     * Ten rows are requested per page, and the first load counts as a refresh.
     */
    public TeacherReadyCourseSecondActivity() {
        per_page = 10;
        isRefresh = true;
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = ((SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout));
        rv_list.setBackgroundColor(getResources().getColor(R.color.line_list));
        noDataTipsView = ((NoDataTipsWidget) findViewById(R.id.nodata_tipsview));
        noDataTipsView.setVisibility(View.GONE);
    }

    private void initData() {
        setTitle("已开课程");
        // The intent must carry the "clist" extra: getParcelableArrayListExtra returns null when
        // it is absent, and both the trimming and the adapter setup call methods on this list.
        mCList = getIntent().getParcelableArrayListExtra("clist");
        mPosition = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 1);
        mX_status = getIntent().getStringExtra("x_status");
        initClearUpList();
        initAdapter();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

        //删除集合中位置之前的课程对象
    private void initClearUpList() {
        // Each pass removes the item just before the current position, so the kept items slide
        // down. With position 2 and [a,b,c,d], index 1 goes to give [a,c,d], then index 0 goes to
        // give [c,d], leaving the chosen course first. A position of 0 or less removes nothing.
        while (mPosition > 0) {
            if (mPosition - 1 >= 0) {
                mCList.remove(mPosition - 1);
            }
            mPosition--;
        }
    }

    private void initAdapter() {
        if (myAdapter == null) {
            rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            myAdapter = new TeacherReadyCourseSecondAdapter(mCList);
            rv_list.setAdapter(myAdapter);
            myAdapter.setOnLoadMoreListener(this);
            int size = mCList.size();
            // The first page size given to the adapter is the size of the trimmed list, whereas a
            // refresh later passes per_page.
            myAdapter.openLoadMore(size);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        myAdapter.openLoadMore(per_page);
        fetchMessage();
        // The end-of-list footer exists only once the last page has been passed; removing it lets
        // the refreshed list load more again.
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page before the request; onFailure undoes this so the same page is
        // retried.
        page++;
        isRefresh = false;
        fetchMessage();
    }

    private void fetchMessage() {
            /* 是刷新，需要显示下拉控件，上拉加载，不需要显示 */
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        getMessageData();
    }

    // 加载之后设置数据
    private void setData() {
        if (isRefresh) {
            myAdapter.setNewData(mCList);
            swipelayout.setRefreshing(false);
        } else {
            // Example: with total_page 3, loading page 3 appends, but the next request, for page
            // 4, ends loading and shows the end footer instead of appending.
            if (page > total_page) {
                myAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    // The footer view is inflated once and reused for later end-of-list cases.
                    mNotLoadingView = getLayoutInflater().inflate(
                            R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);
            } else {
                myAdapter.addData(mCList);
            }
        }
        noDataTipsView.setText(getResources().getString(R.string.data_null_tip), getResources().getString(R.string.data_null_detail));
        // Passes the whole adapter list, not just the latest page, to the base class.
        sendHandlerYesOrNo((ArrayList) myAdapter.getData());
    }

    private void getMessageData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        params.put("role", "teacher");
        params.put("sort_id", "1");
        params.put("user_id", Integer.toString(Session.getInt("id")));
        // The status filter is sent only when the intent supplied a non-empty value.
        if (!CommonUtils.isEmpty(mX_status)) {
            params.put("x_status", mX_status);
        }
        OkHttpUtils.get().url(Config.URL_SERVER + "/course").params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh only stops the spinner, and the old list stays shown.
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
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.optInt("code");
                    // Only code 1 changes mCList and total_page. Any other code changes nothing.
                    if (code == 1) {
                        mCList = (ArrayList<CourseBean>) JSONUtil.jsonStrToObject(jsonObj.optString("result"),
                                new TypeToken<ArrayList<CourseBean>>() {
                                }.getType());

                        // total_page feeds the end-of-list check in setData on the next load-more.
                        total_page = jsonObj.optJSONObject("pagination").optInt("total_page");
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
