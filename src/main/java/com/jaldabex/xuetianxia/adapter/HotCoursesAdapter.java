/*
 * Binds the home page's hot-course rows: each adapter item is a list of up to three courses shown
 * side by side in one item_hot_courses layout. convert picks how many slots to fill from the list
 * size and calls the first, second and third slot binders in that order. It then shows or hides
 * the second and third slot containers to match. Each slot binder loads a rounded thumbnail and
 * writes the name, info line and price. It also sets a click handler that opens the live or
 * recorded course screen for that course's id.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HomeAllBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.PriceView;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HotCoursesAdapter extends BaseQuickAdapter<ArrayList<HomeAllBean.HotCourses>> {
    /**
     * Kept from the constructor and used by every click handler as the context passed to
     * startActivity.
     */
    private Context context;

    public HotCoursesAdapter(Context context, ArrayList<ArrayList<HomeAllBean.HotCourses>> data) {
        super(R.layout.item_hot_courses, data);
        this.context = context;
    }

    /**
     * Only sizes 1, 2 and 3 are handled, so an empty row or one with more than three courses
     * matches no branch and its views are left untouched. Unused slots are hidden with INVISIBLE
     * rather than GONE, so the filled slots keep their places in the layout.
     */
    @Override
    protected void convert(BaseViewHolder helper, ArrayList<HomeAllBean.HotCourses> item, int position) {

        if (item.size() == 1) {
            convertFirstBean(helper, item);
            helper.getView(R.id.rl_second).setVisibility(View.INVISIBLE);
            helper.getView(R.id.rl_third).setVisibility(View.INVISIBLE);
        }

        if (item.size() == 2) {
            convertFirstBean(helper, item);
            convertSecondBean(helper, item);
            // A recycled row may have had this slot hidden by an earlier one-course bind, so
            // visibility is set again on every bind, not only when hiding.
            helper.getView(R.id.rl_second).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_third).setVisibility(View.INVISIBLE);
        }

        if (item.size() == 3) {
            convertFirstBean(helper, item);
            convertSecondBean(helper, item);
            convertThirdBean(helper, item);
            helper.getView(R.id.rl_second).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_third).setVisibility(View.VISIBLE);
        }

    }

    private void convertFirstBean(BaseViewHolder helper, final ArrayList<HomeAllBean.HotCourses> item) {
        // The image URL is Config.URL_IMAGE followed by the thumb path. Corners are rounded to 9dp
        // converted to pixels for the current density, with no margin, and the image fades in.
        Glide.with(mContext).load(Config.URL_IMAGE + item.get(0).getThumb())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 9.0F), 0)).crossFade()
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_course0));
        helper.setText(R.id.tv_course_name0, item.get(0).getName());
        // The info line joins the category labels and name, a middle dot, the study count and the
        // suffix for people studying. For example, labels "A", name "B" and count 12 give
        // "AB·12人在学". getCategory() must not return null, or this line throws.
        helper.setText(R.id.tv_course_info0, item.get(0).getCategory().getLabels() + item.get(0).getCategory().getName() + "·" + item.get(0).getStudy_count() + "人在学");
        // The expiry reaches the price view only when a discount exists and its expire_at is
        // non-empty; otherwise null is passed. A discount object with an empty expiry is therefore
        // treated like no discount.
        if (item.get(0).getDiscount() != null && !TextUtils.isEmpty(item.get(0).getDiscount().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv0)).setDiacountType(item.get(0).getRel_price(), item.get(0).getPrice(), item.get(0).getDiscount().getExpire_at());
        } else {
            ((PriceView) helper.getView(R.id.pv0)).setDiacountType(item.get(0).getRel_price(), item.get(0).getPrice(), null);
        }

        // A new listener replaces any earlier one on every bind, so a recycled row always opens
        // the course now in slot 0. The navigation runs in onNoDoubleClick of
        // NoDoubleClickListener.
        helper.getConvertView().findViewById(R.id.rl_first).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                // is_live() equal to 1 opens the live detail screen, and any other value,
                // including 0, opens the recorded course screen. Both screens receive the course
                // id under the key "id".
                if (item.get(0).is_live() == 1) {
                    intent.putExtra("id", item.get(0).getId());
                    intent.setClass(context, LiveNewDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("id", item.get(0).getId());
                    intent.setClass(context, RecordCourseActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same binding as convertFirstBean, but for index 1 and the views ending in 1. convert calls
     * it only for rows of two or three courses, since item.get(1) would throw on a shorter list.
     */
    private void convertSecondBean(BaseViewHolder helper, final ArrayList<HomeAllBean.HotCourses> item) {
        Glide.with(mContext).load(Config.URL_IMAGE + item.get(1).getThumb())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 9.0F), 0)).crossFade()
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_course1));
        helper.setText(R.id.tv_course_name1, item.get(1).getName());
        helper.setText(R.id.tv_course_info1, item.get(1).getCategory().getLabels() + item.get(1).getCategory().getName() + "·" + item.get(1).getStudy_count() + "人在学");
        if (item.get(1).getDiscount() != null && !TextUtils.isEmpty(item.get(1).getDiscount().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv1)).setDiacountType(item.get(1).getRel_price(), item.get(1).getPrice(), item.get(1).getDiscount().getExpire_at());
        } else {
            ((PriceView) helper.getView(R.id.pv1)).setDiacountType(item.get(1).getRel_price(), item.get(1).getPrice(), null);
        }
        helper.getConvertView().findViewById(R.id.rl_second).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                if (item.get(1).is_live() == 1) {
                    intent.putExtra("id", item.get(1).getId());
                    intent.setClass(context, LiveNewDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("id", item.get(1).getId());
                    intent.setClass(context, RecordCourseActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same binding for index 2 and the views ending in 2, called only for three-course rows.
     */
    private void convertThirdBean(BaseViewHolder helper, final ArrayList<HomeAllBean.HotCourses> item) {
        Glide.with(mContext).load(Config.URL_IMAGE + item.get(2).getThumb())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 9.0F), 0)).crossFade()
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_course2));
        helper.setText(R.id.tv_course_name2, item.get(2).getName());
        helper.setText(R.id.tv_course_info2, item.get(2).getCategory().getLabels() + item.get(2).getCategory().getName() + "·" + item.get(2).getStudy_count() + "人在学");
        if (item.get(2).getDiscount() != null && !TextUtils.isEmpty(item.get(2).getDiscount().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv2)).setDiacountType(item.get(2).getRel_price(), item.get(2).getPrice(), item.get(2).getDiscount().getExpire_at());
        } else {
            ((PriceView) helper.getView(R.id.pv2)).setDiacountType(item.get(2).getRel_price(), item.get(2).getPrice(), null);
        }
        helper.getConvertView().findViewById(R.id.rl_third).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                if (item.get(2).is_live() == 1) {
                    intent.putExtra("id", item.get(2).getId());
                    intent.setClass(context, LiveNewDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("id", item.get(2).getId());
                    intent.setClass(context, RecordCourseActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
}
