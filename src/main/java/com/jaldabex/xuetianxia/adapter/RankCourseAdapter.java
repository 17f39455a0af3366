/*
 * Binds course rows for several list screens with one row layout, choosing what to show by the
 * flag passed at construction and by the item's class. CourseBean items take one of three
 * branches: today's live list (-1), the course list inside a live card (-2), or a ranking (any
 * other flag) with a numbered badge, labels and a section count. SchoolFragmentCourseBean items
 * hide the rank badge and show either a study count (flag 0) or the price. Every branch loads the
 * thumbnail with the shared crop suffix, and all but the flag 0 local branch pass price, list
 * price and any discount expiry to PriceView.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.SchoolFragmentCourseBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.customview.PriceView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 课程排行榜适配器
 */

public class RankCourseAdapter extends BaseQuickAdapter<Object> {
    /**
     * Captured once in the constructor, so every start-time check compares against the moment the
     * adapter was built, not the moment a row is bound.
     */
    private Date d;
    /**
     * Parses live start times; it expects strings like yyyy-MM-dd HH:mm:ss and is used only on the
     * flag -2 path.
     */
    private SimpleDateFormat sdf;
    private Context mContext;
    /**
     * Appended to every thumbnail URL so the image host returns a cropped 500 by 300 JPEG instead
     * of the full image.
     */
    private String qiniuTail = "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100";

    //0代表本地课程，-1代表今日直播，-2代表直播卡片，其他为排行榜
    private int flag;

    public RankCourseAdapter(Context context, ArrayList fList, int flag) {
        super(R.layout.item_rank_course, fList);
        this.flag = flag;

        this.mContext = context;
        d = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Dispatches first on the item class, then on flag; position is used only by the ranking
     * branch for its badge colour and number.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        if (item instanceof CourseBean) {
            if (flag == -1) { // 今日直播
                AppLog.i("------课程名字---" + ((CourseBean) item).getName());
                AppLog.i("----------是否是直播--------" + ((CourseBean) item).is_live());
                //设置课程相关信息
                helper.setText(R.id.tv_course_name, ((CourseBean) item).getName());
                helper.getView(R.id.fl_rank_num).setVisibility(View.GONE);
                //加载图片资源(7牛图片裁剪))
                GlideImgManager.loadImage(mContext, ((CourseBean) item).getThumb() + qiniuTail,
                        (ImageView) helper.getView(R.id.iv_icon));
                helper.getView(R.id.tv_study_num).setVisibility(View.VISIBLE);
                // Live status 2 counts learners as watching now, and any other status as enrolled;
                // with no live section the study text is not set.
                if (((CourseBean) item).getLive_section() != null) {
                    helper.setText(R.id.tv_study_num, ((CourseBean) item).getLive_section().getLive_status() == 2 ? (((CourseBean) item).getStudy_count() + "人正在学习") : (((CourseBean) item).getStudy_count() + "人已报名"));
                }

                // A discount with a non-empty expiry passes that expiry to PriceView; otherwise
                // null is passed, so a missing discount and one without an expiry render the same
                // way.
                if (((CourseBean) item).getDiscount() != null && !TextUtils.isEmpty(((CourseBean) item).getDiscount().getExpire_at())) {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), ((CourseBean) item).getDiscount().getExpire_at()); // 限时优惠

                } else {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), null); // 新课首发

                }
                // is_live is an int; only 1 shows the live badge and icon and hides the PriceView
                // flag.
                if (1 == ((CourseBean) item).is_live()) {
                    helper.getView(R.id.if_live).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_live).setVisibility(View.VISIBLE);
                    ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
                } else {
                    helper.getView(R.id.if_live).setVisibility(View.GONE);
                    helper.getView(R.id.iv_live).setVisibility(View.GONE);
                }
            } else if (flag == -2) { // 直播卡片里面的课程列表
                AppLog.i("------课程名字---" + ((CourseBean) item).getName());
                AppLog.i("----------是否是直播--------" + ((CourseBean) item).is_live());
                //设置课程相关信息
                helper.setText(R.id.tv_course_name, ((CourseBean) item).getName());
                helper.getView(R.id.fl_rank_num).setVisibility(View.GONE);
                //加载图片资源
                GlideImgManager.loadImage(mContext, ((CourseBean) item).getThumb() + qiniuTail,
                        (ImageView) helper.getView(R.id.iv_icon));
                if (((CourseBean) item).getDiscount() != null && !TextUtils.isEmpty(((CourseBean) item).getDiscount().getExpire_at())) {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), ((CourseBean) item).getDiscount().getExpire_at()); // 限时优惠

                } else {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), null); // 新课首发

                }

                if (1 == ((CourseBean) item).is_live()) {
                    helper.getView(R.id.if_live).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_live).setVisibility(View.VISIBLE);
                    ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
                } else {
                    helper.getView(R.id.if_live).setVisibility(View.GONE);
                    helper.getView(R.id.iv_live).setVisibility(View.GONE);
                }
                //都是 直播相关的课程
                helper.getView(R.id.tv_study_num).setVisibility(View.VISIBLE);
                // Only the first character of the status is switched on: 2 gives "2", 12 gives
                // "1", and -1 gives "-", which falls to the default case.
                if (((CourseBean) item).getLive_section() != null) {
//live_status 0为即将开始，1为即将开始，2为直播中；
                    String live_status = Integer.toString(((CourseBean) item).getLive_section().getLive_status()).substring(0, 1);

                    switch (live_status) {
                        // Statuses 0 and 1 run the same check. If the parsed start time is already
                        // before the adapter's creation time, the row says live now; otherwise it
                        // shows the start time and the clock icon. For example, a start one hour
                        // after construction gives a diff of 3600000 ms and shows the time.
                        case "0":
                            try {
                                long startTime = sdf.parse(((CourseBean) item).getLive_section().getLive_at()).getTime();
                                long nowTime = d.getTime();
                                long diff = startTime - nowTime;
                                if (diff < 0) {
                                    helper.getView(R.id.if_time).setVisibility(View.GONE);
                                    helper.setText(R.id.tv_study_num, "直播中...");
                                } else {
                                    helper.getView(R.id.if_time).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.tv_study_num, ((CourseBean) item).getLive_section().getLive_at() + "开始直播"); // 某日某月某日00:00 直播
                                }
                            } catch (ParseException e) {
                                // On a parse failure neither the study text nor the clock icon is
                                // touched.
                                e.printStackTrace();
                            }

                            break;
                        case "1": // 即将开始
                            try {
                                long startTime = sdf.parse(((CourseBean) item).getLive_section().getLive_at()).getTime();
                                long nowTime = d.getTime();
                                long diff = startTime - nowTime;
                                if (diff < 0) {
                                    helper.getView(R.id.if_time).setVisibility(View.GONE);
                                    helper.setText(R.id.tv_study_num, "直播中...");
                                } else {
                                    helper.getView(R.id.if_time).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.tv_study_num, ((CourseBean) item).getLive_section().getLive_at() + "开始直播"); // 某日某月某日00:00 直播
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "2":
                            helper.getView(R.id.if_time).setVisibility(View.GONE);
                            helper.setText(R.id.tv_study_num, "直播中...");
                            break;

                        // Any other first character hides both the clock icon and the study text.
                        default:
                            helper.getView(R.id.if_time).setVisibility(View.GONE);
                            helper.getView(R.id.tv_study_num).setVisibility(View.GONE);
                            break;
                    }
                }


            } else { // 当是排行榜的时候
                // Positions 1 and 2 get the red badge; position 0 and all later rows get the
                // yellow one.
                if (position == 1 || position == 2) {
                    helper.setBackgroundRes(R.id.iv_color, R.mipmap.rank_red);
                } else {
                    helper.setBackgroundRes(R.id.iv_color, R.mipmap.rank_yellow);
                }
                //设置课程相关信息
                helper.setText(R.id.tv_course_name, ((CourseBean) item).getName());
                // Ranks are one-based and zero-padded to two digits: position 0 shows 01, position
                // 9 shows 10, and position 99 shows 100.
                helper.setText(R.id.tv_rank_num, String.format("%02d", position + 1));

                //加载图片资源
                GlideImgManager.loadImage(mContext, ((CourseBean) item).getThumb() + qiniuTail,
                        (ImageView) helper.getView(R.id.iv_icon));

                helper.getView(R.id.if_live).setVisibility(1 == ((CourseBean) item).is_live() ? View.VISIBLE : View.GONE);
                helper.getView(R.id.iv_live).setVisibility(1 == ((CourseBean) item).is_live() ? View.VISIBLE : View.GONE);
                helper.getView(R.id.ll_labels_container).setVisibility(1 == ((CourseBean) item).is_live() ? View.GONE : View.VISIBLE);
                // Live courses hide the PriceView flag whichever price type is set.
                if (((CourseBean) item).getDiscount() != null && !TextUtils.isEmpty(((CourseBean) item).getDiscount().getExpire_at())) {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), ((CourseBean) item).getDiscount().getExpire_at()); // 限时优惠
                    if (1 == ((CourseBean) item).is_live()) {
                        ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
                    }
                } else {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((CourseBean) item).getRel_price(), ((CourseBean) item).getPrice(), null); // 新课首发
                    if (1 == ((CourseBean) item).is_live()) {
                        ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
                    }
                }

                if (1 == ((CourseBean) item).is_live()) {
                    helper.getView(R.id.ll_labels_container).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.ll_labels_container).setVisibility(View.VISIBLE);
                    //添加标签 只添加两个
                    ((LinearLayout) helper.getView(R.id.ll_labels_container)).removeAllViews(); // 移除之前的子view
                    // The container is cleared first because the row view is reused and would
                    // otherwise keep earlier labels. At most two labels follow: the category
                    // labels string and category name joined into one label, then the first custom
                    // label. getCategory must not be null here.
                    addlabels((LinearLayout) helper.getView(R.id.ll_labels_container), ((CourseBean) item).getCategory().getLabels() + ((CourseBean) item).getCategory().getName());
                    // ｜｜ 自定义标签
                    if (TextUtils.isEmpty(((CourseBean) item).getCustom_labels())) {
                        AppLog.i("课程【" + ((CourseBean) item).getName() + "】教师没有设置自定义标签");
                    } else {
                        // Custom labels are comma-separated and only the first piece is shown, so
                        // "A,B" shows A. A string of only commas splits to an empty array, which
                        // the length check skips.
                        String[] arr = ((CourseBean) item).getCustom_labels().split(",");
                        if (arr.length > 0) {
                            addlabels((LinearLayout) helper.getView(R.id.ll_labels_container), arr[0]);// 只取第一个
                        }
                    }
                }


                //设置课程一共多少集
                if (((CourseBean) item).getSection_count() == 0) {//小节数为0的时候，隐藏集
                    // A section count of 0 hides the episode text; otherwise it reads 共N集.
                    helper.getView(R.id.tf_section_num).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tf_section_num).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tf_section_num, "共" + ((CourseBean) item).getSection_count() + "集");
                }
            }
            //本地课程
        } else if (item instanceof SchoolFragmentCourseBean) {
            //设置课程相关信息
            helper.setText(R.id.tv_course_name, ((SchoolFragmentCourseBean) item).getName());
            // Local school courses never show a rank badge.
            helper.getView(R.id.fl_rank_num).setVisibility(View.GONE);
            //加载图片资源
            GlideImgManager.loadImage(mContext, ((SchoolFragmentCourseBean) item).getThumb() + qiniuTail,
                    (ImageView) helper.getView(R.id.iv_icon));
            helper.getView(R.id.if_live).setVisibility(1 == ((SchoolFragmentCourseBean) item).is_live() ? View.VISIBLE : View.GONE);
            helper.getView(R.id.iv_live).setVisibility(1 == ((SchoolFragmentCourseBean) item).is_live() ? View.VISIBLE : View.GONE);

            // With flag 0 the price text slot shows how many have studied and PriceView is not
            // set. Any other flag shows the study text view and fills PriceView the same way as
            // the CourseBean branches.
            if (flag == 0) { // 当是本地课程的时候 显示的是 学习人数
                helper.setText(R.id.tv_rel_price, ((SchoolFragmentCourseBean) item).getStudy_count() + "人学过");
                helper.getView(R.id.tv_study_num).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_study_num).setVisibility(View.VISIBLE);
                if (((SchoolFragmentCourseBean) item).getDiscount() != null && !TextUtils.isEmpty(((SchoolFragmentCourseBean) item).getDiscount().getExpire_at())) {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((SchoolFragmentCourseBean) item).getRel_price(), ((SchoolFragmentCourseBean) item).getPrice(), ((SchoolFragmentCourseBean) item).getDiscount().getExpire_at()); // 限时优惠

                } else {
                    ((PriceView) helper.getView(R.id.pv)).setDiacountType(((SchoolFragmentCourseBean) item).getRel_price(), ((SchoolFragmentCourseBean) item).getPrice(), null); // 新课首发

                }

            }
        }
    }

    /**
     * Builds one small grey rounded label and appends it to the container; callers clear the
     * container first so repeated binds don't stack labels.
     */
    private void addlabels(ViewGroup viewGroup, String labelName) {
        // 添加标签
        TextView label = new TextView(mContext);
        label.setText(labelName);
        label.setTextSize(10);
        label.setTextColor(Color.parseColor("#969DA8"));
        label.setBackground(mContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_4corner_3_f7f7f7_solid));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the right margin is set, 10dp converted to pixels, to space labels horizontally.
        layoutParams.setMargins(0, 0, DeviceUtils.dip2px(mContext, 10), 0);
        label.setLayoutParams(layoutParams);
        // Padding is given in raw pixels, unlike the dp-converted margin.
        label.setPadding(10,
                5,
                10,
                5);
        viewGroup.addView(label);
    }
}
