/*
 * Binds ranking-list course rows into new_item_rank_course: name, category icon and label, a
 * circular teacher avatar, section and study counts, and a price block. Only CourseBean items are
 * filled, so any other item leaves the recycled row as it was. The price block is chosen from two
 * values, rel_price (the discount price) and price (the original price), across four cases. Every
 * case sets the visibility of all three price views, so a recycled row never keeps stale price
 * state.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 排行课程adapter
 */

public class NewRankCourseAdapter extends BaseQuickAdapter<Object> {
  private Context mContext;
  private Date d = new Date();
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
  private String qiniuTail = "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100";
  private int flag;

  /**
   * The list becomes the base adapter's data, and the context is kept for Glide and resource
   * lookups.
   */
  public NewRankCourseAdapter(Context context, ArrayList fList, int flag) {
    super(R.layout.new_item_rank_course,fList);
    this.flag =flag;
    mContext = context;
  }

  @Override protected void convert(BaseViewHolder helper, Object item, int position) {

    if (item instanceof CourseBean) {

      helper.setText(R.id.tv_course_name, ((CourseBean) item).getName());
      // The category icon path is always prefixed with Config.URL_IMAGE and drawn with 5-dp
      // rounded corners.
      Glide.with(mContext)
          .load(Config.URL_IMAGE + ((CourseBean) item).getCategory().getIcon())
          .bitmapTransform(
              new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5), 0))
          .crossFade()
          .into((ImageView) helper.getConvertView().findViewById(R.id.iv_icon));

      // Labels and name are joined with no separator between them.
      helper.setText(R.id.tv_category,
          ((CourseBean) item).getCategory().getLabels()
              + ((CourseBean) item).getCategory().getName());

      // A gravatar that already starts with "http" is used as given; otherwise it is treated as a
      // path under Config.URL_IMAGE, e.g. "a/b.png" becomes Config.URL_IMAGE + "a/b.png".
      if (((CourseBean) item).getTeacher().getGravatar().startsWith("http")) {
        GlideImgManager.loadImageCircle(mContext,
            ((CourseBean) item).getTeacher().getGravatar(),
            (ImageView) helper.getConvertView().findViewById(R.id.civ_gravatar));
      } else {
        GlideImgManager.loadImageCircle(mContext, Config.URL_IMAGE + ((CourseBean) item).getTeacher().getGravatar(),
            (ImageView) helper.getConvertView().findViewById(R.id.civ_gravatar));
      }

      helper.setText(R.id.tv_teacher_name, ((CourseBean) item).getTeacher().getName());
      // Prints "/" plus the section count and 节 (sections), e.g. 12 sections give "/12节".
      helper.setText(R.id.tv_section_count, "/" + ((CourseBean) item).getSection_count() + "节");
      helper.getView(R.id.tv_study_num).setVisibility(View.VISIBLE);
      // Visibility is set on every bind, and "" + turns the numeric count into text.
      helper.setText(R.id.tv_study_num, "" + ((CourseBean) item).getStudy_count());

      // 如果折扣价为0，且课程有原价，则显示为免费的优惠价
      if (((CourseBean) item).getRel_price() == 0) {// 优惠价
        if (((CourseBean) item).getPrice() == 0) {// 无定价
          helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);
          helper.getView(R.id.tv_price).setVisibility(View.GONE);// 没有优惠
          helper.getView(R.id.tv_rel_price).setVisibility(View.VISIBLE);// 免费
          helper.setText(R.id.tv_rel_price, "免费")
              .setTextColor(R.id.tv_rel_price, mContext.getResources().getColor(R.color.green));

        } else {// 原价不为0
          // The flag reads 限时优惠 (limited-time offer) when getDiscount returns an object and 优惠
          // (offer) when it is null; e.g. price 199 shows a struck "￥199" next to a green 免费.
          helper.setText(R.id.tv_course_price_flag,
              ((CourseBean) item).getDiscount() == null ? "优惠" : "限时优惠");
          helper.getView(R.id.tv_course_price_flag).setVisibility(View.VISIBLE);
          helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);// 原价
          helper.getView(R.id.tv_rel_price).setVisibility(View.VISIBLE);

          helper.setText(R.id.tv_rel_price, "免费")
              .setTextColor(R.id.tv_rel_price, mContext.getResources().getColor(R.color.green));
          // The strike flag is only ever added and never cleared. It does not leak to other rows,
          // because tv_price is visible only in the branches that strike it.
          helper.setText(R.id.tv_price, "￥"+((CourseBean) item).getPrice());
          ((TextView) helper.getView(R.id.tv_price)).setPaintFlags(((TextView) helper.getView(R.id.tv_price))
            .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
        }
      } else {
        // A discount price with no original price shows only that price, in the my_course_org
        // color, with no flag and no struck price.
        if (((CourseBean) item).getPrice() == 0) {// 无定价
          helper.getView(R.id.tv_rel_price).setVisibility(View.VISIBLE);
          helper.getView(R.id.tv_price).setVisibility(View.GONE);// 原价
          helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);

          helper.setText(R.id.tv_rel_price, "￥"+((CourseBean) item).getRel_price()).setTextColor(
              R.id.tv_rel_price, mContext.getResources().getColor(R.color.my_course_org));
        } else {
          // With both prices set, e.g. price 199 and rel_price 99, the row shows the flag, a
          // struck "￥199" and "￥99".
          helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);// 原价
          helper.getView(R.id.tv_rel_price).setVisibility(View.VISIBLE);// 折扣价

          helper.setText(R.id.tv_course_price_flag,
              ((CourseBean) item).getDiscount() == null ? "优惠" : "限时优惠");
          helper.getView(R.id.tv_course_price_flag).setVisibility(View.VISIBLE);

          helper.setText(R.id.tv_price, "￥"+((CourseBean) item).getPrice());
          ((TextView) helper.getView(R.id.tv_price)).setPaintFlags(((TextView) helper.getView(R.id.tv_price))
              .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
          helper.setText(R.id.tv_rel_price, "￥"+((CourseBean) item).getRel_price()).setTextColor(
              R.id.tv_rel_price, mContext.getResources().getColor(R.color.my_course_org));
        }
      }
    }
  }
}
