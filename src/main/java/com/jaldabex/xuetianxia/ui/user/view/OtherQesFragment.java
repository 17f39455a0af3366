/*
 * Shows a user's questions, answers or followed questions in a pull-to-refresh list that loads 10
 * per page, with a header that shows the total and opens a sort sheet. onCreateViewLazy builds the
 * views; initData maps the tab position to a request type, a sort field and an empty-list hint,
 * then fetches from /question/v3. Refresh, load-more and a sort choice all reset or advance page
 * and isRefresh before calling fetchQesqes again. Each code-1 response replaces mOtherQesListBean,
 * and showQesList then replaces or appends the adapter data.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.OtherQesAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 他人个人中心-提问、回答及关注
 */
public class OtherQesFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private SwipeRefreshLayoutGreen swipelayout;
    private RecyclerView rvList;

    /**
     * Page number sent to the server, starting at 1; refresh and sort choice reset it, load-more
     * raises it, and onFetchFailed lowers it after a failed load-more.
     */
    private int page = 1;
    private int per_page = 10;
    private boolean isRefresh = true;
    private View mNotLoadingView;//no more
    /**
     * Starts empty and backs the adapter; showQesList points it at each response's result list
     * before handing that list to the adapter.
     */
    private ArrayList<OtherQesListBean.ResultBean> mResultBeanArrayList = new ArrayList<>();
    private OtherQesAdapter mOhterQesAdapter;//Adapter
    private OtherQesListBean mOtherQesListBean;
    private View mHeadView;
    private IconFontTextView ifUnfold;
    private TTfTextView tvSort, tvNum;
    private int mPosition;
    private int mUser_id;
    /**
     * type is chosen by tab in initData; sort starts as question.created_at and the sort sheet
     * changes it; both go into every request.
     */
    private String sort, type;
    /**
     * Holds the tab-specific text for the signed-in user's own page, and the generic text
     * otherwise.
     */
    private String mDataNullTip;
    private Bundle mSavedInstanceState;


    /**
     * Only the lazy-load flag is stored. initData reads position and user_id with 0 as the
     * fallback, so without those keys the fragment shows the question tab for user 0.
     */
    public static OtherQesFragment newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        OtherQesFragment rankCourseFragment = new OtherQesFragment();
        rankCourseFragment.setArguments(bundle);
        return rankCourseFragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_rank_course);
        // Saved before initView so that the no-more footer inflated in showQesList uses the same
        // bundle.
        mSavedInstanceState = savedInstanceState;
        this.initView(savedInstanceState);
        this.initData();
        this.initEvent();
    }


    private void initView(Bundle savedInstanceState) {
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        getHeaderView(savedInstanceState);
        // Must follow getHeaderView because the adapter takes mHeadView as its header.
        initQesAdapter();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        mPosition = getArguments().getInt("position", 0);
        mUser_id = getArguments().getInt("user_id", 0);

        // Positions 0, 1 and 2 map to question, answer and favorite; any other position leaves
        // type, sort and the hint null.
        switch (mPosition) {
            case 0:
                type = "question";
                sort = "question.created_at";
                mDataNullTip = context.getResources().getString(R.string.data_null_qes_qes);
                break;
            case 1:
                type = "answer";
                sort = "question.created_at";
                mDataNullTip = context.getResources().getString(R.string.data_null_qes_answer);
                break;
            case 2:
                type = "favorite";
                sort = "question.created_at";
                mDataNullTip = context.getResources().getString(R.string.data_null_qes_favorite);
                break;
        }
        // The tab-specific hint is kept only when the viewed user id equals the signed-in id.
        mDataNullTip = (mUser_id == Session.getInt("id")) ? mDataNullTip : context.getResources().getString(R.string.data_null_tip);
        fetchQesqes();
    }


    private void initEvent() {

        swipelayout.setOnRefreshListener(this);

    }

    /**
     * 提问Adapter
     */
    private void initQesAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        mOhterQesAdapter = new OtherQesAdapter(context, mResultBeanArrayList);
        mOhterQesAdapter.addHeaderView(mHeadView);
        mOhterQesAdapter.setOnLoadMoreListener(this);
        // Turns on load-more with per_page (10) as the page size before the adapter is attached to
        // the list.
        mOhterQesAdapter.openLoadMore(per_page);
        rvList.setAdapter(mOhterQesAdapter);
    }


    private void showQesList() {
        // The field now refers to the new page's list; setNewData shows it, and addData appends it
        // to what is already loaded.
        mResultBeanArrayList = mOtherQesListBean.getResult();
        showHeaderInfo();
        if (isRefresh) {
            mOhterQesAdapter.setNewData(mResultBeanArrayList);
            swipelayout.setRefreshing(false);
        } else {
            // Past the last page, e.g. page 4 with total_page 3, loading is completed and the
            // no-more footer is added instead of appending this response.
            if (page > mOtherQesListBean.getPagination().getTotal_page()) {
                mOhterQesAdapter.loadComplete();
                if (null == mNotLoadingView) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mOhterQesAdapter.addFooterView(mNotLoadingView);
            } else {
                mOhterQesAdapter.addData(mResultBeanArrayList);
            }

        }
        // The empty view is made visible only when the adapter holds no items.
        if (mOhterQesAdapter.getData().size() == 0) {
            noDataTipsView.setVisibility(View.VISIBLE);
        }
        noDataTipsView.setText(mDataNullTip, context.getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo(((ArrayList) mOhterQesAdapter.getData()));
    }


    /**
     * 提问
     */
    private void fetchQesqes() {
        String url = Config.URL_SERVER + "/question/v3";
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("order_field", sort);
        // user_id is always sent, even for the signed-in user, and this request has no
        // Authorization header.
        params.put("user_id", Integer.toString(mUser_id));
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));

        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("tag", e.toString());
                        onFetchFailed();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Only code 1 updates the list. Other codes and JSON errors leave it
                            // unchanged and end the pending refresh or load-more.
                            if (1 == code) {
                                mOtherQesListBean = (OtherQesListBean) JSONUtil.jsonStrToObject(response, new TypeToken<OtherQesListBean>() {
                                }.getType());
                                showQesList();
                            } else {
                                onFetchFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFetchFailed();
                        }
                    }
                });
    }


    /**
     * Stops the spinner in every case; for a failed load-more it also undoes page++ and ends the
     * adapter's pending load.
     */
    private void onFetchFailed() {
        swipelayout.setRefreshing(false);
        if (!isRefresh) {
            page--;
            mOhterQesAdapter.loadComplete();
        }
    }


    private void getHeaderView(Bundle savedInstanceState) {
        mHeadView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_other_note_and_qes_list, null);
        tvNum = (TTfTextView) mHeadView.findViewById(R.id.tv_num);
        ifUnfold = (IconFontTextView) mHeadView.findViewById(R.id.if_unfold);
        tvSort = (TTfTextView) mHeadView.findViewById(R.id.tv_sort);
    }

    /**
     * The count suffix depends on the tab: questions, answers or followed questions.
     */
    private void showHeaderInfo() {
        switch (mPosition) {
            case 0:
                tvNum.setText(mOtherQesListBean.getPagination().getTotal() + "个提问");
                break;
            case 1:
                tvNum.setText(mOtherQesListBean.getPagination().getTotal() + "个回答");
                break;
            case 2:
                tvNum.setText(mOtherQesListBean.getPagination().getTotal() + "个关注");
                break;
        }
        ifUnfold.setVisibility(View.VISIBLE);
        tvSort.setVisibility(View.VISIBLE);
        // Set again on every successful response, each time replacing the previous listener;
        // tapping the header opens the sort sheet.
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

    }

    private void showSortDialog() {

        // Option 0 sorts by question.updated_at and option 1 by question.created_at, and the label
        // in the header changes to match.
        AlertView alertView = new AlertView(null, null, "取消", null, new String[]{"回复时间顺序", "发布时间顺序"}, getActivity(), AlertView.Style.ActionSheet, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Paging resets before the switch so the fetch replaces the list from page 1; an
                // index other than 0 or 1 resets paging but sends no request.
                page = 1;
                isRefresh = true;
                switch (position) {
                    case 0:
                        sort = "question.updated_at";
                        tvSort.setText("回复时间顺序");
                        fetchQesqes();
                        break;
                    case 1:
                        sort = "question.created_at";
                        tvSort.setText("发布时间顺序");
                        fetchQesqes();
                        break;
                }
            }
        });
        alertView.show();
    }

    @Override
    public void onRefresh() {

        // Fetches page 1 before removing footers, and footers are removed only if the no-more view
        // was ever inflated.
        page = 1;
        isRefresh = true;
        fetchQesqes();

        if (mNotLoadingView != null) {
            mOhterQesAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; if the request fails it is stepped back, e.g. 2 becomes 3,
        // the request fails, and it returns to 2.
        page++;
        isRefresh = false;
        fetchQesqes();
    }

    public void refreshData() {
        // The views exist only after onCreateViewLazy, so an earlier call returns instead of
        // refreshing.
        if (swipelayout == null) {
            return;
        }
        onRefresh();
    }

}
