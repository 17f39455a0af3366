/*
 * Bottom sheet that lists and posts comments for the item identified by id. On construction it
 * inflates its layout, binds a CommentMultiAdapter to the flat list data and requests the comments
 * through ShortVideoModel. Each response is flattened so that every top-level comment is followed
 * by its replies, and totalCount is updated. Taps on the input bar or on a row open an
 * InputTextMsgDialog that posts a new comment or a reply and then reloads the list; long presses
 * open a reply/copy/report menu. Dismissing the sheet passes totalCount to
 * OnCommentDismissListener.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CommentMultiAdapter;
import com.jaldabex.xuetianxia.beans.FirstLevelBean;
import com.jaldabex.xuetianxia.beans.SecondLevelBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */

public class CommentDialog extends Dialog {

    private View commentView;

    private RelativeLayout rl_list;
    private TTfTextView tv_comment_num;
    private TTfTextView tv_comment;
    private RecyclerView rv_comment;
    private InputTextMsgDialog inputTextMsgDialog;
    private Context mContext;
    private CommentMultiAdapter commentAdapter;
    /**
     * Flat list bound to the adapter: each top-level comment followed directly by its replies. It
     * is rebuilt from datas on every load.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Top-level comments as the server returned them, each carrying its own reply list.
     */
    private List<FirstLevelBean> datas = new ArrayList<>();
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    private int id;
    private int user_id;
    /**
     * Set by the long-press menu for the pressed comment, then read by that menu's copy and report
     * actions.
     */
    private String commentContent;
    private int commentId;
    /**
     * Top-level comments plus all their replies from the last load. It is shown in the header and
     * handed to the dismiss listener.
     */
    private int totalCount;
    private OnCommentDismissListener onCommentDismissListener;

    public interface OnCommentDismissListener {
        void OnCommentDismiss(int totalCount);
    }

    /**
     * Builds the whole dialog at once, including the first comment request for the item id.
     * user_id is handed to the adapter as the author id.
     */
    public CommentDialog(Context context, int id, int user_id, OnCommentDismissListener onCommentDismissListener) {
        super(context, R.style.Alert_Dialog_Style);
        mContext = context;
        this.id = id;
        this.user_id = user_id;
        this.onCommentDismissListener = onCommentDismissListener;
        init(context);
    }

    private void init(Context context) {
        commentView = View.inflate(context, R.layout.widget_comment, null);
        // The content view must be set before initView runs, because the findViewById calls there
        // search this layout.
        setContentView(commentView);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        tv_comment_num = (TTfTextView) findViewById(R.id.tv_comment_num);
        tv_comment = (TTfTextView) findViewById(R.id.tv_comment);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);

        //适配器加载数据
        commentAdapter = new CommentMultiAdapter(data);
        commentAdapter.setAuthorId(user_id);
        rv_comment.setHasFixedSize(true);
        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comment.setAdapter(commentAdapter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        // Full display width plus bottom gravity makes the dialog sit as a sheet along the bottom
        // edge of the screen.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener field is read at dismiss time, so a listener replaced through
                // setOnCommentDismissListener is the one that receives the count.
                onCommentDismissListener.OnCommentDismiss(totalCount);
            }
        });
    }

    private void initData() {
        getCommentList();
    }

    private void initEvent() {

        tv_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Session.getBoolean("islogin", false)) {
                    // With no item and position -1, the input dialog posts a new top-level comment
                    // rather than a reply.
                    initInputTextMsgDialog(null, null, -1);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        rv_comment.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Rows carry an Integer tag. Only rows tagged 1 or 2, and only taps on their
                // rl_group view, open the reply box for the tapped entity from the flat list.
                // Logged-out users are sent to login instead, and tag 3 does nothing.
                switch ((Integer) (view.getTag())) {
                    case 1:
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            if (Session.getBoolean("islogin", false)) {
                                initInputTextMsgDialog((View) view.getParent(), (MultiItemEntity) adapter.getData().get(position), position);
                            } else {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                    case 3:
                        break;
                }
            }
        });

        rv_comment.addOnItemTouchListener(new OnItemChildLongClickListener() {
            @Override
            public void SimpleOnItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                switch ((Integer) (view.getTag())) {
                    case 1:
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            // Long-pressing the rl_group view of a row tagged 1 or 2 opens the
                            // reply/copy/report menu for that entity.
                            commentDialog(view, (MultiItemEntity) adapter.getData().get(position), position);
                        }
                        break;
                }
            }
        });
    }

    private void getCommentList() {
        shortVideoModel.getCommentList(id, new ShortVideoModel.CommentListListener() {
            @Override
            public void getCommentListSuccess(ArrayList<FirstLevelBean> firstLevelBeans) {
                // Both lists are cleared before refilling, so a reload after posting replaces the
                // old comments instead of appending to them.
                data.clear();
                datas.clear();
                datas.addAll(firstLevelBeans);
                dataSort(0);
                commentAdapter.setNewData(data);
            }

            // A failed load is ignored, leaving the previous list and count on screen.
            @Override
            public void getCommentListFail(String msg) {

            }
        });
    }

    /**
     * Flattens datas into data and counts the comments. Example: with two top-level comments, the
     * first having three replies and the second none, totalCount starts at 2 and adds 3 to reach
     * 5. data becomes [first, reply1, reply2, reply3, second], and the header reads 共5条评论.
     */
    private void dataSort(int position) {
        totalCount = datas.size();
        for (int i = 0; i < datas.size(); i++) {
            FirstLevelBean firstLevelBean = datas.get(i);
            List<SecondLevelBean> secondLevelBeans = firstLevelBean.getChild();
            if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                totalCount += secondLevelBeans.size();
                data.add(firstLevelBean);
                for (int j = 0; j < secondLevelBeans.size(); j++) {
                    SecondLevelBean secondLevelBean = secondLevelBeans.get(j);
                    data.add(secondLevelBean);
                }
            } else {//无二级评论
                data.add(firstLevelBean);
            }
        }

        tv_comment_num.setText("共" + totalCount + "条评论");
    }

    private void initInputTextMsgDialog(View view, final MultiItemEntity item, final int position) {
        // Any previous input dialog is closed and dropped, so each call builds a fresh one whose
        // send listener captures this call's item. Reusing the old dialog would post to the
        // earlier target.
        dismissInputDialog();
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.Alert_Dialog_Style);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    //点击发送按钮后，回调此方法，msg为输入的值
                    if (item instanceof FirstLevelBean) {
                        // The post arguments depend on the target. A reply to a top-level comment
                        // passes false, that comment's uid and its id twice. A reply to a reply
                        // passes true, the reply's uid, its point_id and its own id. With no item,
                        // the uid and both ids are -1.
                        shortVideoModel.postCommentAdd(Session.getString("token"), id, false, ((FirstLevelBean) item).getUid(), msg, ((FirstLevelBean) item).getId(), ((FirstLevelBean) item).getId(), new ShortVideoModel.CommentAddListener() {
                            @Override
                            public void postCommentAddSuccess() {
                                // After a successful post the list is fetched again and scrolled
                                // to the top; failed posts are ignored.
                                getCommentList();
                                rv_comment.scrollToPosition(0);
                            }

                            @Override
                            public void postCommentAddFail(String code) {

                            }
                        });
                    } else if (item instanceof SecondLevelBean) {
                        shortVideoModel.postCommentAdd(Session.getString("token"), id, true, ((SecondLevelBean) item).getUid(), msg, ((SecondLevelBean) item).getPoint_id(), ((SecondLevelBean) item).getId(), new ShortVideoModel.CommentAddListener() {
                            @Override
                            public void postCommentAddSuccess() {
                                getCommentList();
                                rv_comment.scrollToPosition(0);
                            }

                            @Override
                            public void postCommentAddFail(String code) {

                            }
                        });
                    } else {
                        shortVideoModel.postCommentAdd(Session.getString("token"), id, false, -1, msg, -1, -1, new ShortVideoModel.CommentAddListener() {
                            @Override
                            public void postCommentAddSuccess() {
                                getCommentList();
                                rv_comment.scrollToPosition(0);
                            }

                            @Override
                            public void postCommentAddFail(String code) {

                            }
                        });
                    }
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
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    public void commentDialog(View view, final MultiItemEntity item, final int position) {

        // An item of neither type leaves the previous commentContent and commentId in place.
        if (item instanceof FirstLevelBean) {
            commentContent = ((FirstLevelBean) item).getContent();
            commentId = ((FirstLevelBean) item).getId();
        } else if (item instanceof SecondLevelBean) {
            commentContent = ((SecondLevelBean) item).getContent();
            commentId = ((SecondLevelBean) item).getId();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View covertView = LayoutInflater.from(mContext).inflate(R.layout.widget_comment_longclick, null);
        builder.setView(covertView);
        // builder.show() both creates and displays the dialog, so its window exists for the layout
        // changes at the end of this method.
        final android.app.AlertDialog dialog = builder.show();

        TTfTextView tv_reply = (TTfTextView) covertView.findViewById(R.id.tv_reply);
        TTfTextView tv_copy = (TTfTextView) covertView.findViewById(R.id.tv_copy);
        TTfTextView tv_report = (TTfTextView) covertView.findViewById(R.id.tv_report);
        TTfTextView tv_cancel = (TTfTextView) covertView.findViewById(R.id.tv_cancel);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_reply:
                        initInputTextMsgDialog((View) view.getParent(), item, position);
                        dialog.dismiss();
                        break;
                    case R.id.tv_copy:
                        DeviceUtils.copyToClipboard(mContext, commentContent);
                        T.s("已复制");
                        dialog.dismiss();
                        break;
                    case R.id.tv_report:
                        Intent intent = new Intent();
                        // Reporting needs a login. Logged-in users open ReportActivity with the
                        // comment id and the flag viewpoint; others go to login. The menu is not
                        // dismissed in either case.
                        if (Session.getBoolean("islogin", false)) {
                            intent.setClass(mContext, ReportActivity.class);
                            intent.putExtra("id", commentId);
                            intent.putExtra("flag", "viewpoint");
                        } else {
                            intent.setClass(mContext, LoginActivity.class);
                        }
                        mContext.startActivity(intent);
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        tv_reply.setOnClickListener(listener);
        tv_copy.setOnClickListener(listener);
        tv_report.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width is the screen width minus 8 dp on each side. For example, if dip2px gives 24
        // px for 8 dp, a 1080 px screen yields 1080 - 48 = 1032 px.
        lp.width = DeviceUtils.getDeviceSreenWidth(mContext) - DeviceUtils.dip2px(mContext, 8.0f) * 2;
        window.setAttributes(lp);
        // A transparent window background lets the inflated layout's own background define the
        // visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Replaces the listener given to the constructor; the dismiss handler uses whichever listener
     * is set when the sheet closes.
     */
    public void setOnCommentDismissListener(OnCommentDismissListener onCommentDismissListener) {
        this.onCommentDismissListener = onCommentDismissListener;
    }
}
