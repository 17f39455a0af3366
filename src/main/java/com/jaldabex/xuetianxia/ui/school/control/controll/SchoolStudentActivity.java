/*
 * Shows the user's favorited schools as a paged three-column grid of 30 per page, fetched from the
 * /favorite/organization endpoint for the user id stored in Session. onCreate builds the grid,
 * loads page 1 and wires the listeners. Pull-to-refresh and the adapter's load-more each set page
 * and isRefresh, then call fetchData, which sends the request in setData. Each callback keeps the
 * mode and page it was sent with. A refresh replaces the adapter's data, a load-more appends, and
 * a load past the last page adds a "no more" footer instead. Tapping a school opens its page or an
 * error screen, depending on its status.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.SchoolMoreDetailAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.StudentSchoolBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.widget.GridSpacingItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;


public class SchoolStudentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Footer shown once paging runs past the last page. It is inflated on first need and reused,
     * and once it is non-null onRefresh rebuilds the footer list.
     */
    private View mNotLoadingView;
    private SwipeRefreshLayoutGreen swipelayout;
    private RecyclerView rvList;
    private ArrayList<StudentSchoolBean> sList = new ArrayList<>();
    private SchoolMoreDetailAdapter mSchoolMoreDetailAdapter;
    /**
     * Page number of the latest request, starting at 1. It is incremented before a load-more and
     * rolled back if that load fails.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also given to the adapter's load-more setup.
     */
    private int per_page = 30;
    /**
     * Decides whether a response replaces the list or is appended. onRefresh and
     * onLoadMoreRequested set it before every request, which reads it when it is sent.
     */
    private boolean isRefresh = true;
    /**
     * Last parsed response; it is only read inside onSuccess, right after it is assigned.
     */
    private StudentSchoolBean mStudentSchoolBean;
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_xlistview);
        // The views and the adapter must exist before initData's first fetch and before initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

        rvList.setBackgroundColor(getResources().getColor(R.color.white));
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        mSchoolMoreDetailAdapter = new SchoolMoreDetailAdapter(sList);

        // A 15dp side padding keeps the cells off the screen edges, and the item decoration spaces
        // the cells using the dp_2 dimension.
        rvList.setPadding(DensityUtil.dp2px(this, 15), 0, DensityUtil.dp2px(this, 15), 0);
        GridSpacingItemDecoration myItemDecoration = new GridSpacingItemDecoration(this, R.dimen.dp_2);
        rvList.addItemDecoration(myItemDecoration);

        rvList.setAdapter(mSchoolMoreDetailAdapter);
        // The header (25dp) and footer (50dp) are plain white spacer views above and below the
        // grid; onRefresh rebuilds the footer with createfooterView.
        mSchoolMoreDetailAdapter.addHeaderView(createHeaderView());
        mSchoolMoreDetailAdapter.addFooterView(createfooterView());

    }

    private View  createHeaderView(){
        View headerView = new View(this);
        headerView.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this,25));
        headerView.setLayoutParams(lp);
        return headerView;
    }

    private View createfooterView() {
        View footerView =new View(this);
        footerView.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this,50));
        footerView.setLayoutParams(lp);
        return footerView;
    }

    private void initData() {
        setTitle("我关注的学校");
        // On the first load isRefresh is true and page is 1, so this fetch shows the spinner and
        // replaces the empty list.
        fetchData();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        mSchoolMoreDetailAdapter.setOnLoadMoreListener(this);
        mSchoolMoreDetailAdapter.openLoadMore(per_page);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudentSchoolBean.ResultBean resultBean = (StudentSchoolBean.ResultBean) adapter.getItem(position);
                Class cls = null;
                // Status 1 opens SchoolActivity and any other status opens Response404Activity; in
                // both cases the school id goes along as school_id.
                if (resultBean.getStatus() == 1){
                    cls = SchoolActivity.class;
                }else {
                    cls = Response404Activity.class;
                }

                Intent intent = new Intent(SchoolStudentActivity.this, cls);
                intent.putExtra("school_id", resultBean.getId());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchData();
        // The "no more" footer exists only after a load went past the last page. Starting over
        // from page 1 clears all footers and puts the white spacer back.
        if (mNotLoadingView != null) {
            mSchoolMoreDetailAdapter.removeAllFooterView();
            mSchoolMoreDetailAdapter.addFooterView(createfooterView());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchData();
    }

    private void fetchData() {
        // Only a refresh turns on the pull-down spinner; a load-more leaves it alone.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        setData();
    }

    private void setData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // user_id is the id stored in Session, and all params go on the GET as query parameters.
        params.put("user_id", Integer.toString(Session.getInt("id")));
        GetBuilder mGetBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/favorite/organization");
        GetBuilder getBuilder = mGetBuilder.params(params);
        // The mode and page are captured now because the fields may change before the response
        // arrives. For example, a load-more for page 3 followed by a refresh leaves page at 1, so
        // the page-3 response is then treated as stale.
        final boolean refresh = isRefresh;
        final int requestPage = page;
        getBuilder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh only stops the spinner. A failed load-more undoes its page++
                // only if no newer request has moved page since. For example, if page 2 fails
                // while page is still 2, page drops back to 1 and the next load-more asks for page
                // 2 again.
                if (refresh) {
                    swipelayout.setRefreshing(false);
                } else if (requestPage == page) {
                    page--;
                    mSchoolMoreDetailAdapter.loadComplete();
                }
            }

            @Override
            public void onSuccess(final String response) {
                // A load-more response for a page that is no longer current is dropped.
                if (!refresh && requestPage != page) {
                    return;
                }
                mStudentSchoolBean = JSONUtil.jsonStrToObject(response, new TypeToken<StudentSchoolBean>() {
                }.getType());
                if (refresh) {
                    mSchoolMoreDetailAdapter.setNewData(mStudentSchoolBean.getResult());
                    swipelayout.setRefreshing(false);
                } else {
                    // Asking past the last page ends paging. With total_page 3, the request for
                    // page 4 appends no rows and adds the "no more" footer instead.
                    if (page > mStudentSchoolBean.getPagination().getTotal_page()) {
                        mSchoolMoreDetailAdapter.loadComplete();
                        if (mNotLoadingView == null) {
                            mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                        }
                        mSchoolMoreDetailAdapter.addFooterView(mNotLoadingView);
                    } else {
                        mSchoolMoreDetailAdapter.addData(mStudentSchoolBean.getResult());
                    }
                }
                // The empty-state text is set first, then the adapter's full list goes to the
                // inherited sendHandlerYesOrNo after every response that is not dropped.
                noDataTipsView.setText(getResources().getString(R.string.data_null_organization_favorite),
                        getResources().getString(R.string.data_null_detail));
                sendHandlerYesOrNo((ArrayList) mSchoolMoreDetailAdapter.getData());
            }
        });

    }
}
