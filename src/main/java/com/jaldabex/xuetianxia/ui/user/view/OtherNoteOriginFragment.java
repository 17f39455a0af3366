/*
 * Shows another user's notes, or the signed-in user's own, in a pull-to-refresh list that loads 10
 * per page and has a header showing the total count. onCreateViewLazy builds the views, reads the
 * tab position and user id from the arguments, and requests the written-notes or favorites list;
 * swipe refresh and load-more go back through the same request. Each code-1 response replaces
 * mNoteOriginBean, and showOriginNote then either replaces or appends the adapter data, depending
 * on isRefresh. Tapping a note opens OtherNoteOriginDetailsActivity with the course fields.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.OtherNoteAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.OtherNoteOriginBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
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
 * Description: 他人个人中心-笔记
 */
public class OtherNoteOriginFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private SwipeRefreshLayoutGreen swipelayout;
    private RecyclerView rvList;

    /**
     * Page number sent to the server, starting at 1; onRefresh resets it, onLoadMoreRequested
     * raises it, and onFetchFailed lowers it after a failed load-more.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * True when the next response replaces the list and false when it is appended; it is set
     * before each fetch and read again when the response arrives.
     */
    private boolean isRefresh = true;
    /**
     * Replaced by the parsed body on each code-1 success; the header count and the last-page check
     * read its pagination.
     */
    private OtherNoteOriginBean mNoteOriginBean = new OtherNoteOriginBean();//笔记原始数据
    private OtherNoteAdapter mOhterNoteAdapter;//笔记Adapter
    /**
     * Inflated on the first load-more past the last page and reused after that; once it is
     * non-null, onRefresh clears the adapter's footers.
     */
    private View mNotLoadingView;//no more

    private View mHeadView;
    private IconFontTextView ifUnfold;
    private TTfTextView tvSort;
    private TTfTextView tvNum;
    private int mPosition;
    private int mUser_id;
    /**
     * Kept so that the header and footer inflations use the same bundle that onCreateViewLazy
     * received.
     */
    private Bundle mSavedInstanceState;


    /**
     * The position and the lazy-load flag go into the arguments. initData reads user_id with 0
     * as the fallback, so without that key the fragment lists notes for user 0.
     */
    public static OtherNoteOriginFragment newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        OtherNoteOriginFragment rankCourseFragment = new OtherNoteOriginFragment();
        rankCourseFragment.setArguments(bundle);
        return rankCourseFragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_rank_course);
        // initView must run before initData, because the fetch touches swipelayout and its answer
        // fills the adapter and header that initView creates.
        this.initView(savedInstanceState);
        this.initData();
        this.initEvent();
    }


    private void initView(Bundle savedInstanceState) {
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        // Stored before getHeaderView, which inflates through
        // getLayoutInflater(mSavedInstanceState).
        mSavedInstanceState = savedInstanceState;
        getHeaderView();
        // Runs after getHeaderView because the adapter takes mHeadView as its header.
        initOriginNote();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        mPosition = getArguments().getInt("position", 0);
        mUser_id = getArguments().getInt("user_id", 0);
        // Position 0 requests type original and 1 requests favorite; any other position sends no
        // request.
        switch (mPosition) {
            case 0:
                fetchNoteOrigin("original");

                break;
            case 1:
                fetchNoteOrigin("favorite");

                break;
        }
    }


    private void initEvent() {

        swipelayout.setOnRefreshListener(this);

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read from the adapter's current data, and its course fields,
                // the viewed user id and the tab position are passed to the details screen.
                OtherNoteOriginBean.ResultBean resultBean = (OtherNoteOriginBean.ResultBean) mOhterNoteAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), OtherNoteOriginDetailsActivity.class);
                intent.putExtra("course_id", resultBean.getCourse_id());
                intent.putExtra("course_thumb", resultBean.getCourse_thumb());
                intent.putExtra("course_name", resultBean.getCourse_name());
                intent.putExtra("user_id", mUser_id);
                intent.putExtra("mPosition", mPosition);
                intent.putExtra("is_live", resultBean.getCourse_is_live());
                // Started through the host activity, so the result for request code 1 goes to the
                // activity's onActivityResult and not to this fragment.
                getActivity().startActivityForResult(intent, 1);

            }
        });

    }

    @Override
    public void onRefresh() {
        // Paging restarts at page 1 so the answer replaces the list; footers are removed only if
        // the no-more view was ever inflated.
        page = 1;
        isRefresh = true;
        switch (mPosition) {
            case 0:
                fetchNoteOrigin("original");
                break;
            case 1:
                fetchNoteOrigin("favorite");
                break;
        }
        if (mNotLoadingView != null) {
            mOhterNoteAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; if the request fails, onFetchFailed steps it back, e.g. 2
        // becomes 3, the request fails, and it returns to 2, so the next load-more asks for the
        // same page.
        page++;
        isRefresh = false;
        switch (mPosition) {
            case 0:
                fetchNoteOrigin("original");
                break;
            case 1:
                fetchNoteOrigin("favorite");
                break;
        }
    }

    /**
     * 笔记Adapter
     */
    private void initOriginNote() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        mOhterNoteAdapter = new OtherNoteAdapter(getActivity(), mNoteOriginBean.getResult());
        mOhterNoteAdapter.addHeaderView(mHeadView);
        rvList.setAdapter(mOhterNoteAdapter);
        mOhterNoteAdapter.setOnLoadMoreListener(this);
        // Turns on load-more with per_page (10) as the page size, calling back into this
        // fragment's onLoadMoreRequested.
        mOhterNoteAdapter.openLoadMore(per_page);

    }

    private void showOriginNote() {
        showHeaderInfo();
        // A refresh swaps in the new page and stops the spinner; a load-more either appends the
        // page or ends paging.
        if (isRefresh) {
            mOhterNoteAdapter.setNewData(mNoteOriginBean.getResult());
            swipelayout.setRefreshing(false);
        } else {
            // Once page passes total_page, e.g. page 4 with total_page 3, the adapter's load is
            // completed and the no-more footer is added; that response's results are not appended.
            if (page > mNoteOriginBean.getPagination().getTotal_page()) {
                mOhterNoteAdapter.loadComplete();
                if (null == mNotLoadingView) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                mOhterNoteAdapter.addFooterView(mNotLoadingView);
            } else {
                mOhterNoteAdapter.addData(mNoteOriginBean.getResult());
            }

        }
        // The empty view is made visible only when the adapter holds no items.
        if (mOhterNoteAdapter.getData().size() == 0) {
            noDataTipsView.setVisibility(View.VISIBLE);
        }
        // For the signed-in user's own id the hint is the empty-written or empty-favorite text
        // chosen by tab; for anyone else it is the generic empty text.
        String noDataTips = (mUser_id == Session.getInt("id")) ?
                ((mPosition == 0) ? context.getResources().getString(R.string.data_null_note_write) : context.getResources().getString(R.string.data_null_note_favorite)) :
                context.getResources().getString(R.string.data_null_tip);
        noDataTipsView.setText(noDataTips, context.getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo(((ArrayList) mOhterNoteAdapter.getData()));
    }


    /**
     * 笔记数据来源
     */
    private void fetchNoteOrigin(String type) {

        String url = Config.URL_SERVER + "/user/note";
        // Only a refresh shows the pull spinner; a load-more shows no spinner.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", Integer.toString(page));
        params.put("per_page", Integer.toString(per_page));
        // is_publish=1 and user_id are added only when viewing another user; the signed-in user's
        // own requests carry neither and rely on the bearer token.
        if (mUser_id != Session.getInt("id")) {
            params.put("is_publish", Integer.toString(1));
            params.put("user_id", Integer.toString(mUser_id));
        }


        OkHttpUtils.get()
                .url(url)
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        onFetchFailed();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Only code 1 is parsed and shown. Other codes and JSON errors leave
                            // the list as it is and end the pending refresh or load-more.
                            if (code == 1) {
                                mNoteOriginBean = (OtherNoteOriginBean) JSONUtil.jsonStrToObject(response, new TypeToken<OtherNoteOriginBean>() {
                                }.getType());
                                showOriginNote();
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
     * Stops the spinner in every case; for a failed load-more it also undoes page++ and tells the
     * adapter the load has finished.
     */
    private void onFetchFailed() {
        swipelayout.setRefreshing(false);
        if (!isRefresh) {
            page--;
            mOhterNoteAdapter.loadComplete();
        }
    }

    private void getHeaderView() {
        mHeadView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.header_other_note_and_qes_list, null);
        // Only the count view is looked up here; showHeaderInfo writes into it after each
        // successful response.
        tvNum = (TTfTextView) mHeadView.findViewById(R.id.tv_num);

    }

    private void showHeaderInfo() {
        // Shows the server's total across all pages, not the number of items loaded so far.
        tvNum.setText(mNoteOriginBean.getPagination().getTotal()+"条笔记");
    }


    public void refreshData() {
        // Before onCreateViewLazy has run the views do not exist, so an early call returns instead
        // of refreshing.
        if (swipelayout == null) {
            return;
        }
        onRefresh();
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
