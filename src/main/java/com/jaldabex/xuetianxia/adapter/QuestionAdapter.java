/*
 * Binds question rows for a course: each OtherQesListBean.ResultBean shows its expandable title,
 * date and answer count, plus a preview of the newest answer and its author's avatar when the
 * question has answers. Tapping that avatar opens the author's home page. Tapping the row opens
 * the question's detail page.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;

import java.util.ArrayList;

/**
 * 课程 提问列表
 */
public class QuestionAdapter extends BaseQuickAdapter<Object> {

    private Context context;
    /**
     * Keyed by adapter position and handed with that position to each row's ExPandableTextView, so
     * one array serves every row of the list.
     */
    private final SparseBooleanArray mCollapsedStatus;

    public QuestionAdapter(Context context, ArrayList questionArrayList) {
        super(R.layout.item_course_detail_question, questionArrayList);
        this.context = context;

        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        // Only question beans are bound; any other item leaves the row as it was.
        if (item instanceof OtherQesListBean.ResultBean) {
            // 问题列表
            final OtherQesListBean.ResultBean qesBean = (OtherQesListBean.ResultBean) item;
            ((ExPandableTextView) helper.getView(R.id.expand_qes_title)).setText(qesBean.getTitle(), mCollapsedStatus, position);
            // Keeps the first ten characters of the creation time, so a value in the form
            // yyyy-MM-dd HH:mm:ss shows only its date part; a shorter string throws
            // StringIndexOutOfBoundsException.
            helper.setText(R.id.tv_date, qesBean.getCreated_at().substring(0, 10));
            // Zero answers greys the answer icon, and any answer turns it green.
            int if_comment_num = qesBean.getAnswer_count() == 0 ? R.color.text_light_grey :  R.color.green;
            helper.setTextColor(R.id.if_comment_num, context.getResources().getColor(if_comment_num));
            helper.setText(R.id.tv_comment_num, Integer.toString(qesBean.getAnswer_count()));

            // The preview block is hidden for unanswered questions. It is filled below only when
            // the count is non-zero and the children list is non-empty, and the last child is
            // taken as the newest answer.
            int visibility = qesBean.getAnswer_count() == 0 ? View.GONE : View.VISIBLE;
            helper.getView(R.id.rl_answer).setVisibility(visibility);
            if (qesBean.getAnswer_count() != 0 && qesBean.getChildren().size() != 0) {
                // 最新一条回答
                final OtherQesListBean.ResultBean.ChildrenBean childrenBean = qesBean.getChildren().get(qesBean.getChildren().size() - 1);
                // An answer without an author passes a null URL to the circle loader and gets an
                // empty name below.
                GlideImgManager.loadImageCircle(context, childrenBean.getUser() == null ? null : childrenBean.getUser().getGravatar(), (ImageView) helper.getView(R.id.iv_new_answer_icon));
                helper.getView(R.id.iv_new_answer_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        int mId;
                        // Answers without an author fall back to the signed-in user's id from
                        // Session, or 0 when none is stored, so StudentHomeActivity always gets a
                        // user_id extra.
                        if (childrenBean.getUser() != null) {
                            mId = childrenBean.getUser().getId();
                        } else {
                            mId = Session.getInt("id", 0);
                        }
                        intent.setClass(mContext, StudentHomeActivity.class);
                        intent.putExtra("user_id", mId);
                        mContext.startActivity(intent);
                    }
                });
                helper.setText(R.id.tv_new_comment_num, Integer.toString(childrenBean.getAnswer_count()));
                helper.setText(R.id.tv_answer_content, childrenBean.getContent()); // 留言内容
                helper.setText(R.id.tv_new_comment_name, childrenBean.getUser() == null ? "" : childrenBean.getUser().getName());
            }
            // NoDoubleClickListener filters repeated taps, so a quick double tap opens one detail
            // page for this question id.
            helper.getView(R.id.rl_view).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // 跳到问答详情页面
                    Intent intent = new Intent(context, QesAndAnswerDetailActivity.class);
                    intent.putExtra("question_id", qesBean.getId());
                    context.startActivity(intent);
                }
            });

        }
    }


}
