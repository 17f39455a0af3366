/*
 * Binds a home-screen course to a row with a rounded cover image, its name, a category and
 * learner-count line, and a PriceView. The PriceView receives the discount expiry only when a
 * discount with a non-empty expiry exists.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.view.customview.PriceView;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LatestCoursesAdapter extends BaseQuickAdapter<HomeAllBean.LatestCourses> {


    /**
     * The context argument is not stored; binding uses the mContext the base adapter provides.
     */
    public LatestCoursesAdapter(Context context, ArrayList<HomeAllBean.LatestCourses> objects) {
        super(R.layout.item_latest_courses, objects);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAllBean.LatestCourses item, int position) {
        // The cover URL is Config.URL_IMAGE followed by the thumb path. Corners are rounded by 5dp
        // converted to pixels, with a margin of 0.
        Glide.with(mContext).load(Config.URL_IMAGE + item.getThumb())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5.0F), 0))
                .crossFade().into((ImageView)helper.getConvertView().findViewById(R.id.iv_course));

        helper.setText(R.id.tv_course_name, item.getName());
        // Joins the category labels and name, a "·", and the study count. For example, labels "A",
        // name "B" and count 12 give "AB·12人在学".
        helper.setText(R.id.tv_course_fit, item.getCategory().getLabels() + item.getCategory().getName() + "·" + item.getStudy_count() + "人在学");
        AppLog.i("ddddddddd");
        // A null discount or an empty expire_at both pass null, so the PriceView gets no expiry in
        // either case.
        if (item.getDiscount() != null && !TextUtils.isEmpty(item.getDiscount().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), item.getDiscount().getExpire_at());
        } else {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), null);
        }
    }
}
