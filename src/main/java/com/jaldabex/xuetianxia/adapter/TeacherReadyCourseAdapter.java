/*
 * Renders a teacher's own courses with cover image, name, live badge, a status tag, description
 * and three counters. The tag first checks whether the course is off the shelf (x_status 0). Only
 * otherwise does it map the review status -1 to 3 to a label and background colour. The same
 * off-shelf check also forces all three counter icons to unselected.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.List;

/**
 * 教师申请准备开课  list adapter
 */
public class TeacherReadyCourseAdapter extends BaseQuickAdapter<CourseBean> {
    public TeacherReadyCourseAdapter(List<CourseBean> data) {
        super(R.layout.item_teacher_ready_course, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CourseBean item, int position) {
        //加载界面
        GlideImgManager.loadImage(mContext, item.getThumb(), (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_course_name, item.getName());
        //直播标签设置——是否直播课程
        helper.getView(R.id.iv_live).setVisibility(item.is_live() == 1 ? View.VISIBLE : View.GONE);
        // x_status 0 overrides the review status, so a course that passed review but is off the
        // shelf still shows 已下架 on a text_black background.
        if (item.getX_status() == 0) {//已下架
            helper.setText(R.id.tv_status, "已下架");
            helper.getView(R.id.tv_status).setBackgroundColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            // A status outside -1 to 3 matches no case, so the tag keeps whatever text and colour
            // the recycled view last had.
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
        helper.setText(R.id.tv_intro,item.getDescription());
        // Counts are shown as plain numbers; for example, a study count of 0 shows "0" and, below,
        // leaves the study icon unselected.
        helper.setText(R.id.tv_study_num, Integer.toString(item.getStudy_count()));
        helper.setText(R.id.tv_follow_num,Integer.toString(item.getFollow_count()));
        helper.setText(R.id.tv_comment_num,Integer.toString(item.getComment_count()));
        //学习、收藏、评论图片
        helper.getView(R.id.if_study_num).setSelected(item.getX_status()!=0 &&item.getStudy_count() != 0);
        helper.getView(R.id.if_follow_num).setSelected(item.getX_status()!=0 &&item.getFollow_count() != 0);
        helper.getView(R.id.if_comment_num).setSelected(item.getX_status()!=0 && item.getComment_count() != 0);
        helper.getView(R.id.rl_study_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });
        helper.getView(R.id.rl_follow_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });
        helper.getView(R.id.rl_comment_num).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });

    }
}
