/*
 * Second version of the teacher course row. It adds a real price, a struck-through list price, an
 * expandable description, a rating bar and taps that open the course. A real price of 0 shows 免费
 * in green; any other value shows ￥ and the amount in red. The status tag and counter icons follow
 * the same off-shelf-then-review-status rules as the first course adapter. Tapping the name or
 * cover passes the bound item to EnterLiveOrVideoUtils.startactivity.
 */
package com.jaldabex.xuetianxia.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;

import java.util.List;

/**
 * 教师课程列表的第二版Adapter
 */
public class TeacherReadyCourseSecondAdapter extends BaseQuickAdapter<CourseBean> {
    /**
     * Rebuilt on every bind. Both views of one row receive the same instance before the next bind
     * replaces the field, so each row keeps a listener for its own item.
     */
    private View.OnClickListener enterDetailListener;

    public TeacherReadyCourseSecondAdapter(List<CourseBean> data) {
        super(R.layout.item_teacher_ready_course_second, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CourseBean item, int position) {
        //加载界面
        GlideImgManager.loadImage(mContext, item.getThumb(), (ImageView) helper.getView(R.id.iv_course_icon));
        helper.setText(R.id.tv_course_name, item.getName());
        // For example, rel_price 0 gives 免费 and 99 gives "￥ 99"; the colour on the next line is
        // chosen by the same zero test.
        helper.setText(R.id.tv_rel_price, item.getRel_price() == 0 ? "免费" : "￥ " + item.getRel_price());
        helper.setTextColor(R.id.tv_rel_price, item.getRel_price() == 0
                ? mContext.getResources().getColor(R.color.green) : mContext.getResources().getColor(R.color.text_red));
        //显示价格
        if (item.getPrice() == 0) {
            helper.getView(R.id.tv_Price).setVisibility(View.GONE);
            helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_Price).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_Price, "￥ " + item.getPrice());
            ((TextView) helper.getView(R.id.tv_Price)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_Price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.getView(R.id.tv_course_price_flag).setVisibility(View.VISIBLE);
        }
        //显示简介
        ((ExPandableTextView) helper.getView(R.id.expand_text_view_school)).setText(item.getDescription());
        //直播标签设置——是否直播课程
        helper.getView(R.id.iv_live).setVisibility(item.is_live() == 1 ? View.VISIBLE : View.GONE);
        // x_status 0 overrides the review status, so an off-shelf course always shows 已下架.
        if (item.getX_status() == 0) {//已下架
            helper.setText(R.id.tv_status, "已下架");
            helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            // A status outside -1 to 3 matches no case and leaves the tag as the recycled view
            // last had it.
            switch (item.getStatus()) {
                case -1://审核失败
                    helper.setText(R.id.tv_status, "审核失败");
                    helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.text_red));
                    break;
                case 0://待审核
                    helper.setText(R.id.tv_status, "待审核");
                    helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.person_yellow));
                    break;
                case 1://审核成功
                    helper.setText(R.id.tv_status, "审核成功");
                    helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
                    break;
                case 2://认证中
                    helper.setText(R.id.tv_status, "认证申请中");
                    helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.person_light_green));
                    break;
                case 3://认证审核成功
                    helper.setText(R.id.tv_status, "认证审核成功");
                    helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.person_light_green));
                    break;
            }
        }
        // For example, a study count of 12 gives 12人学过 here and "12" in the counter below.
        helper.setText(R.id.tv_study_num1, item.getStudy_count() + "人学过");
        helper.setText(R.id.tv_study_num, Integer.toString(item.getStudy_count()));
        helper.setText(R.id.tv_follow_num, Integer.toString(item.getFollow_count()));
        helper.setText(R.id.tv_comment_num, Integer.toString(item.getComment_count()));
        //学习、收藏、批注图片切换
        helper.getView(R.id.if_study_num).setSelected(item.getX_status() != 0 && item.getStudy_count() != 0);
        helper.getView(R.id.if_follow_num).setSelected(item.getX_status() != 0 && item.getFollow_count() != 0);
        helper.getView(R.id.if_comment_num).setSelected(item.getX_status() != 0 && item.getComment_count() != 0);
        //设置RatingBar
        ((RatingBar) helper.getView(R.id.ratingbar_synthesize)).setRating(item.getAvg_score());

        //课程详情监听
        enterDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final and captured per bind, so the tap opens the course of the row that
                // built this listener.
                EnterLiveOrVideoUtils.startactivity(mContext, item);
            }
        };
        //进入课程详情
        helper.getView(R.id.tv_course_name).setOnClickListener(enterDetailListener);
        helper.getView(R.id.iv_course_icon).setOnClickListener(enterDetailListener);
        //学习人数监听
        helper.getView(R.id.rl_study_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });
        //收藏数目监听
        helper.getView(R.id.rl_follow_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });
        //评论数目监听
        helper.getView(R.id.rl_comment_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });
    }
}
