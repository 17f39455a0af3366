/*
 * Binds another user's question rows from OtherQesListBean.ResultBean into item_other_qes_list.
 * Title and content go to two expandable text views that share one SparseBooleanArray and the row
 * position. A question with a section gets an origin link to its course and a row click opening
 * the question detail; without one both clicks are removed. With answers, the first child answer
 * is previewed with the answer count; otherwise an empty-answer block shows the count and a date
 * relative to today.
 */
package com.jaldabex.xuetianxia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.QesAndAnswerDetailActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OtherQesAdapter extends BaseQuickAdapter<Object> {


    private ArrayList<Object> courseListBeans;
    private Context context;
    /**
     * Used only in the empty-answer branch, so created_at there must match yyyy-MM-dd HH:mm:ss
     * exactly; one instance is reused for every row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created once and passed, with the row position, to both expandable views on every bind; it
     * lives as long as the adapter.
     */
    private final SparseBooleanArray mCollapsedStatus;

    public OtherQesAdapter(Context context, ArrayList courseListBeans) {
        super(R.layout.item_other_qes_list, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
        mCollapsedStatus = new SparseBooleanArray();
    }


    @Override
    protected void convert(BaseViewHolder helper, final Object item, int position) {
        // Only OtherQesListBean.ResultBean rows are bound; content that CommonUtils.isEmpty judges
        // empty shows the 暂无描述 placeholder instead.
        if (item instanceof OtherQesListBean.ResultBean) {
            ((ExPandableTextView) helper.getView(R.id.expand_qes_title)).setText(((OtherQesListBean.ResultBean) item).getTitle(), mCollapsedStatus, position);
            ((ExPandableTextView1) helper.getView(R.id.expand_qes_content)).setText(CommonUtils.isEmpty(((OtherQesListBean.ResultBean) item).getContent()) ? "暂无描述" : ((OtherQesListBean.ResultBean) item).getContent(), mCollapsedStatus, position);
            //源自
            if (((OtherQesListBean.ResultBean) item).getSection() != null) {
                // When a section exists, the origin text opens its course and the whole row opens
                // the question detail. Without a section, both listeners are cleared.
                helper.setText(R.id.tv_origin, "源自：" + ((OtherQesListBean.ResultBean) item).getSection().getName());
                helper.getView(R.id.tv_origin).setOnClickListener(new NoDoubleClickListener()
                {
                    @Override
                    protected void onNoDoubleClick(View view)
                    {
                        Intent intent =new Intent();
                        // A section whose is_live is 1 opens the live screen, anything else the
                        // recorded one; the course id comes from the section, the section id from
                        // the question itself.
                        intent.setClass(mContext , (((OtherQesListBean.ResultBean) item).getSection().is_live() == 1)? LiveNewDetailActivity.class : RecordCourseActivity.class);
                        intent.putExtra("id", ((OtherQesListBean.ResultBean) item).getSection().getCourse_id());
                        intent.putExtra("select_section_id", ((OtherQesListBean.ResultBean) item).getSection_id());
                       mContext.startActivity(intent);
                    }
                });
                // 进入问答
                helper.getView(R.id.item).setOnClickListener(new NoDoubleClickListener()
                {
                    @Override
                    protected void onNoDoubleClick(View view)
                    {
                        Intent intent =new Intent();
                        intent.setClass(mContext , QesAndAnswerDetailActivity.class);
                        // Request code 1 returns the result to the hosting Activity; the cast
                        // needs mContext to be an Activity, otherwise the click throws
                        // ClassCastException.
                        intent.putExtra("question_id", ((OtherQesListBean.ResultBean) item).getId());
                        ((Activity)mContext).startActivityForResult(intent, 1);
                    }
                });
            } else {
                helper.setText(R.id.tv_origin, "暂无来源");
                // The listeners are cleared because a recycled row may still hold them from an item
                // that had a section.
                helper.getView(R.id.tv_origin).setOnClickListener(null);
                helper.getView(R.id.item).setOnClickListener(null);
            }

            //如果有评论
            if (((OtherQesListBean.ResultBean) item).getChildren() != null && ((OtherQesListBean.ResultBean) item).getChildren().size() != 0) {
                // Only the first child is previewed; a child without a user shows an empty name
                // and passes a null image URL to GlideImgManager.
                OtherQesListBean.ResultBean.ChildrenBean childrenBean = ((OtherQesListBean.ResultBean) item).getChildren().get(0);
                GlideImgManager.loadImageCircle(context, childrenBean.getUser() == null ? null : childrenBean.getUser().getGravatar(), (ImageView) helper.getView(R.id.iv_new_answer_icon));
                helper.setText(R.id.tv_new_comment_name, childrenBean.getUser() == null ? "" : childrenBean.getUser().getName());
                helper.setText(R.id.tv_new_comment_num, Integer.toString(childrenBean.getAnswer_count()));
                helper.setText(R.id.tv_new_comment_content, childrenBean.getContent());
                // Keeps the first ten characters of the child's created_at, so a shorter string
                // throws here.
                helper.setText(R.id.tv_new_comment_format, childrenBean.getCreated_at().substring(0, 10));
                helper.setText(R.id.tv_comment_num_2, Integer.toString(((OtherQesListBean.ResultBean) item).getAnswer_count()));
                // The colour follows the question's answer_count, not the children list: 0 gives
                // qes_comment, any other count green.
                helper.setTextColor(R.id.if_comment2, context.getResources().getColor(((OtherQesListBean.ResultBean) item).getAnswer_count() == 0 ? R.color.qes_comment : R.color.green));
                // Visibility is set both ways in each branch so a recycled row switches cleanly
                // between the answer preview and the empty block.
                helper.getView(R.id.rl_answer).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_answer_null).setVisibility(View.GONE);
                helper.getView(R.id.if_comment2).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment_num_2).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rl_answer).setVisibility(View.GONE);
                helper.getView(R.id.if_comment2).setVisibility(View.GONE);
                helper.getView(R.id.tv_comment_num_2).setVisibility(View.GONE);
                helper.getView(R.id.rl_answer_null).setVisibility(View.VISIBLE);
                //评论数量
                helper.setText(R.id.tv_comment_num_1, Integer.toString(((OtherQesListBean.ResultBean) item).getAnswer_count()));
                // Same colour rule as the preview branch, applied to the empty block's icon.
                helper.setTextColor(R.id.if_comment1, context.getResources().getColor(((OtherQesListBean.ResultBean) item).getAnswer_count() == 0 ? R.color.qes_comment : R.color.green));
                try {
                    // If created_at does not match the pattern, the ParseException is logged and
                    // tv_date is not set on this bind; the preview branch never sets tv_date.
                    helper.setText(R.id.tv_date, TimeUtil.fromToday(sdf.parse(((OtherQesListBean.ResultBean) item).getCreated_at()).getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


        }

    }
}
