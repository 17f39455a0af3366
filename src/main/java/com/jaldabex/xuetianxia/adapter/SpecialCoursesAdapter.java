/*
 * Binds home-page featured courses to `item_special_courses` rows through `BaseQuickAdapter`. Each
 * row loads the course thumbnail with Glide and the shared-title and shared-description text.
 */
package com.jaldabex.xuetianxia.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.util.DensityUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 首页精彩
 */
public class SpecialCoursesAdapter extends BaseQuickAdapter<HomeAllBean.SpecialCourses> {

    public SpecialCoursesAdapter(List<HomeAllBean.SpecialCourses> data) {
        super(R.layout.item_special_courses, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAllBean.SpecialCourses item, int position) {
        // Rounds only the top corners with a 5dp radius, converted to pixels, and a margin of 0;
        // the image fades in once loaded.
        Glide.with(mContext).load(item.getThumb())
                .bitmapTransform(
                        new RoundedCornersTransformation(
                                mContext, DensityUtil.dp2px(mContext,5),0,
                                RoundedCornersTransformation.CornerType.TOP
                        )
                ).crossFade()
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_course_img));
        // Title and description come from the share fields, not from separate display fields.
        helper.setText(R.id.tv_name, item.getShare_title());
        helper.setText(R.id.tv_description, item.getShare_description());
    }
}
