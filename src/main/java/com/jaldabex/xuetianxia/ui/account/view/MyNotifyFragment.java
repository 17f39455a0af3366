/*
 * Builds a pull-to-refresh, load-more list of notifications when the fragment's view is first
 * created lazily. Every fetch goes through the presenter with the stored token, the current page
 * and per_page. The presenter's callback getDataSuccess passes the rows to setData, which replaces
 * or appends them depending on isRefresh. Marking read also goes through the presenter: putReaded
 * sends the request, and putSuccess clears the row markers for a mark-all, adjusts the msg_num
 * count kept in Session, and posts a TTEvent about that count. The adapter starts from the shared
 * messageBeans list.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseRetrofitLasyFragment;
import com.jaldabex.xuetianxia.beans.MessageBean;
import com.jaldabex.xuetianxia.ui.account.contract.MyNotifyContract;
import com.jaldabex.xuetianxia.ui.account.presenter.MyNotifyPresenter;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyNotifyFragment extends BaseRetrofitLasyFragment<MyNotifyPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
        , MyNotifyContract.NotifyView {

    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * One-based page to request next. It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Page size, sent with every request and also given to openLoadMore.
     */
    private int per_page = 10;
    /**
     * When true, setData replaces the list and stops the spinner. When false, it appends the rows
     * or shows the end footer.
     */
    private boolean isRefresh = true;
    private MyMessageAdapter myAdapter;
    /**
     * Footer shown when there are no more pages. It is inflated once and reused, and once it is
     * non-null onRefresh knows a footer may need removing.
     */
    private View mNotLoadingView;
    private int position;

    private ArrayList<MessageBean> messageBeans = new ArrayList<>();
    private Bundle savedInstanceState;


    public static MyNotifyFragment newInstance(int sectionNumber, boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        MyNotifyFragment fragment = new MyNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // setContentView must run before the lookups in initView. initView must run before
        // initData, because fetchMessage touches swipelayout and the presenter callback touches
        // the adapter.
        setContentView(R.layout.layout_single_xlistview);
        this.savedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    @Override
    protected MyNotifyPresenter loadPresenter() {
        return new MyNotifyPresenter();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    private void initData() {
        fetchMessage();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
    }

    private void initAdapter() {
        if (myAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rv_list.setLayoutManager(linearLayoutManager);
            myAdapter = new MyMessageAdapter(getActivity());
            rv_list.setAdapter(myAdapter);
            myAdapter.openLoadAnimation();
            myAdapter.setOnLoadMoreListener(this);
            myAdapter.openLoadMore(per_page);
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchMessage();
        // A fresh first page may have more pages after it, so any end-of-list footer is dropped.
        // This step is skipped when the footer was never inflated.
        if (mNotLoadingView != null) {
            myAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so getMessageData asks for the next one. For
        // example, after the first load, page goes from 1 to 2.
        page++;
        isRefresh = false;
        fetchMessage();
    }

    private void fetchMessage() {
        // Only a refresh shows the swipe spinner. Load-more relies on the adapter's own loading
        // footer.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        getMessageData();
    }

    private void setData(ArrayList<MessageBean> mList, int total) {
        // Holds only the latest batch, not the accumulated list. The adapter's data is the full
        // list.
        messageBeans = mList;
        if (isRefresh) {
            myAdapter.setNewData(mList);
            swipelayout.setRefreshing(false);
        } else {
            // total is the page count. With total 2, pages 1 and 2 are shown; the request for page
            // 3 then meets 3 > 2, so that batch is not added and the no-more footer appears
            // instead.
            if (page > total) {
                myAdapter.loadComplete();
                if (null == mNotLoadingView) {
                    mNotLoadingView = getLayoutInflater(savedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                myAdapter.addFooterView(mNotLoadingView);
            } else {
                myAdapter.addData(mList);
            }
        }
        noDataTipsView.setText(context.getResources().getString(R.string.data_null_notify),
                context.getResources().getString(R.string.data_null_detail));
        // Passes the whole displayed list, not just this batch, to sendHandlerYesOrNo.
        sendHandlerYesOrNo((ArrayList) myAdapter.getData());
    }


    @Override
    public void getMessageData() {
        mPresenter.getMessageData(getPreferencesToken(), page, per_page);
    }

    /**
     * 全部已读 status 是否全部已读 1为是 0 为否
     **/
    public void putReaded(int id, final int status) {

        // Silently skipped when there is no presenter.
        if (mPresenter != null) {
            mPresenter.read(id, status, getPreferencesToken());
        }

    }

    @Override
    public void putSuccess(int status) {

        // Status 1 means the request covered all notifications; any other value means a single
        // one.
        if (status == 1) {

            // The toast text is chosen from the count before it is reset below.
            T.s(Session.getInt("msg_num") == 0 ? "列表内没有未读通知 " : "全部已读");

            // This return also skips the count reset and the event post after the branch.
            if (myAdapter == null) return;
            // Clears the unread flag on every loaded row and rebinds the rows so their markers
            // disappear.
            for (MessageBean messageBean : myAdapter.getData()) {
                messageBean.setX_status(0);
            }
            myAdapter.setNewData(myAdapter.getData());
            // 记录消息条数
            Session.setInt("msg_num", 0);
        } else {
            // Single read: msg_num drops by one but never below zero, so 3 becomes 2 and 0 stays
            // 0.
            T.s("已读");
            // 记录消息条数
            Session.setInt("msg_num", Session.getInt("msg_num") - 1 >= 0 ? Session.getInt("msg_num") - 1 : 0);
        }

        // Posted on both paths so that subscribers can reread the msg_num count from Session.
        EventBus.getDefault().post(new TTEvent("msg_num"));
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDataSuccess(ArrayList<MessageBean> mList, int totalPage) {
        setData(mList, totalPage);
    }


    class MyMessageAdapter extends BaseQuickAdapter<MessageBean> {

        private LayoutInflater inflater;


        public MyMessageAdapter(Context context) {
            // Starts from the fragment's messageBeans list; later changes arrive through
            // setNewData and addData.
            super(R.layout.item_my_message, messageBeans);
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MessageBean item, int position) {

            String status_str = "";
            // Types 0 to 4 get a source label; any other type shows an empty label.
            switch (item.getType()) {
                case 0:
                    status_str = "来自系统消息";
                    break;
                case 1:
                    status_str = "来自笔记";
                    break;
                case 2:
                    status_str = "来自问答";
                    break;
                case 3:
                    status_str = "来自课程";
                    break;
                case 4:
                    status_str = "来自机构";
                    break;
            }

            helper.setText(R.id.tv_message_type, status_str);
            helper.setText(R.id.tv_message_content, item.getContent());

            ((TTfTextView) helper.getView(R.id.tv_message_content)).getPaint().setFakeBoldText(true);

            if (item.getCreated_at() != null) {
                helper.setText(R.id.tv_message_date, TimeUtil.fromToday(item.getCreated_at()));
            }
            // An x_status of 0 means read and hides the unread marker; any other value shows it.
            if (item.getX_status() == 0) {
                helper.getView(R.id.tv_xstatus).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_xstatus).setVisibility(View.VISIBLE);
            }

            helper.getView(R.id.ll_read_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unread rows react to a click. The row is marked read and its marker
                    // hidden right after the request is sent, without waiting for putSuccess,
                    // which then decrements msg_num.
                    if (item.getX_status() == 1) {
                        // status填写 0为单条已读 1为全部已读
                        putReaded(item.getId(), 0);
                        item.setX_status(0);
                        helper.getView(R.id.tv_xstatus).setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

}
