/*
 * Lists received comments page by page, with pull-to-refresh and load more, and lets the user open
 * the commented content or reply to a comment. onCreate builds the list, loads page 1 through
 * getReceiveComment, and then attaches the listeners. setData replaces rows on refresh and appends
 * them on load more, with page and mIsRefresh as the shared paging state. A reply goes through a
 * newly built InputTextMsgDialog; its send callback posts the comment and, on success, refreshes
 * the list from page 1.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ReceivedCommentAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.MyCommentBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

public class MyCommentActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_comment;
    private ReceivedCommentAdapter commentAdapter;
    /**
     * Initial backing list handed to the adapter; setData later reassigns it to the latest page
     * only.
     */
    private ArrayList<MyCommentBean> data = new ArrayList<>();
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    private int page = 1;
    private int per_page = 10;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * True for pull-to-refresh and after a sent reply, false for the first load and for load more;
     * it chooses set or append in setData and decides whether a failure rolls back page.
     */
    private boolean mIsRefresh;
    /**
     * End-of-list footer, inflated once and reused; onRefresh removes footers only after it
     * exists.
     */
    private View mNotLoadingView;
    private InputTextMsgDialog inputTextMsgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("收到的评论");
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_comment.setLayoutManager(layoutManager);
        // The adapter is created only while commentAdapter is null, so the load-more listener and
        // the page size of 10 are set once.
        if (commentAdapter == null) {
            commentAdapter = new ReceivedCommentAdapter(data);
            rv_comment.setAdapter(commentAdapter);
            commentAdapter.setOnLoadMoreListener(this);
            commentAdapter.openLoadMore(per_page);
        }
    }

    private void initData() {
        // mIsRefresh starts false, so the first page takes the append branch in setData; rows are
        // added to the empty adapter, or with a total_page of 0 the end footer shows instead.
        getReceiveComment();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);
        rv_comment.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyCommentBean commentListBean = (MyCommentBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rl_item:
                        Intent intent = new Intent();
                        intent.putExtra("id", commentListBean.getVid());
                        // A type of 1 opens PickerDetailActivity, and any other type opens
                        // VideoDetailActivity; both receive the comment's vid under the key id.
                        if (1 == commentListBean.getType()) {
                            intent.setClass(mActivity, PickerDetailActivity.class);
                        } else {
                            intent.setClass(mActivity, VideoDetailActivity.class);
                        }
                        mActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        rv_comment.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyCommentBean myCommentBean = (MyCommentBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.rl_click:
                        // Passes the row's parent view, the tapped comment and its position on to
                        // the reply dialog.
                        View locationView = (View) view.getParent();
                        initInputTextMsgDialog(locationView, myCommentBean, position);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mIsRefresh = true;
        page = 1;
        getReceiveComment();
        if (mNotLoadingView != null) {
            commentAdapter.removeAllFooterView();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        mIsRefresh = false;
        // For example, from page 2 this asks for page 3; if that fails, the failure callback
        // returns page to 2.
        page++;
        getReceiveComment();
    }

    private void getReceiveComment() {
        shortVideoModel.getMyCommentList(page, per_page, new ShortVideoModel.MyCommentListListener() {
            @Override
            public void getMyCommentListSuccess(ArrayList<MyCommentBean> list, int total_page) {
                setData(list, total_page);
            }

            @Override
            public void getMyCommentListFail(String msg) {
                swipelayout.setRefreshing(false);
                // Any failed load more rolls back, whatever the page. A failure on page 2 returns
                // page to 1, so the next load more retries page 2.
                if (!mIsRefresh) {
                    page--;
                    commentAdapter.loadComplete();
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(ArrayList<MyCommentBean> list, int total_page) {
        data = list;
        if (mIsRefresh) {
            commentAdapter.setNewData(list);
            swipelayout.setRefreshing(false);
        } else {
            // Past the last page, the returned list is not added and the footer marks the end; for
            // example, with a total_page of 2, requesting page 3 shows the footer.
            if (page > total_page) {
                commentAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) rv_comment.getParent(), false);
                }
                commentAdapter.addFooterView(mNotLoadingView);
            } else {
                commentAdapter.addData(list);
            }
        }
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course), MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        // Passes the adapter's full accumulated list (all pages so far), not just this response.
        sendHandlerYesOrNo((ArrayList) commentAdapter.getData());
    }

    private void initInputTextMsgDialog(View v, final MyCommentBean item, final int position) {
        // Any previous dialog is dismissed and set to null first, so the null check below is
        // always true. A new dialog is built on every tap, and its send callback captures the ids
        // of the comment just tapped.
        dismissInputDialog();
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(MyCommentActivity.this, R.style.dialog);
            AppLog.i("vid=" + item.getVid() + " to_uid=" + item.getTo_uid() + " point_id=" + item.getPoint_id() + " id=" + item.getId());
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Sends point_id when it is non-null, otherwise the comment's own id, followed
                    // by the comment's id; success reloads from page 1 through onRefresh.
                    shortVideoModel.postCommentAdd(getPreferencesToken(), item.getVid(), true, item.getUid(), msg, item.getPoint_id() != null ? item.getPoint_id() : item.getId(), item.getId(), new ShortVideoModel.CommentAddListener() {
                        @Override
                        public void postCommentAddSuccess() {
                            onRefresh();
                        }

                        @Override
                        public void postCommentAddFail(String msg) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void dismiss() {

                }
            });
        }

        inputTextMsgDialog.show();
    }

    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            // Cancels the dialog after dismissing it and clears the field, so the next tap builds
            // its own dialog.
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }
}
