/*
 * Shows the user's collected courses in grid cells with name, section count, learner count, cover
 * image and a live badge. Only MyCollectionCourseBean.ResultBean items are drawn; any other item
 * leaves its cell as it was last bound.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.ArrayList;

/**
 * 我收藏的课程
 */
public class CourseGridAdapter extends BaseQuickAdapter<Object> {

    private Context context;
    private ArrayList<Object> courseListBeans = new ArrayList<>();

    /**
     * Accepts a raw ArrayList and keeps the same list object that is given to super.
     */
    public CourseGridAdapter(Context context, ArrayList courseListBeans) {
        super(R.layout.item_user_follow_course, courseListBeans);
        this.context = context;
        this.courseListBeans = courseListBeans;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        if (item instanceof MyCollectionCourseBean.ResultBean) {
            helper.setText(R.id.tv_course_name, ((MyCollectionCourseBean.ResultBean) item).getCourse_name());

            helper.setText(R.id.tv_all_section, "共" + ((MyCollectionCourseBean.ResultBean) item).getSection_count() + "节");

            helper.setText(R.id.tv_study_num, ((MyCollectionCourseBean.ResultBean) item).getStudy_count() + "人");

            // The thumb value is passed as given, with no image base URL prefix.
            GlideImgManager.loadImage(context, ((MyCollectionCourseBean.ResultBean) item).getThumb(), (ImageView) helper.getView(R.id.iv_photo));

            /**是否在播课*/
            helper.getView(R.id.iv_live).setVisibility(((MyCollectionCourseBean.ResultBean) item).is_live() == 1 ? View.VISIBLE : View.GONE);

        }
    }
}
