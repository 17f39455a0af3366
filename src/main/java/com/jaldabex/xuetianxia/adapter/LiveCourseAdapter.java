/*
 * Binds a live course to a row that shows its cover, learner count, rating, follow count, start
 * time, live status, prices, description and a page index. The live_section status picks the
 * status label, and it also chooses between the countdown row and the comment row. ttTime turns
 * live_at and live_duration into a countdown or a live/expired message. setSumPage supplies the
 * total shown beside each row's index.
 */
package com.jaldabex.xuetianxia.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.SimpleRatingbar;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * live course list adapter
 */

public class LiveCourseAdapter extends BaseQuickAdapter<CourseBean> {

    /**
     * The total shown in tt_tv_allpage. It stays 0 until setSumPage is called.
     */
    private int totalPage = 0;
    /**
     * Written on each ttTime call: the start time minus now in milliseconds, negative once the
     * start has passed.
     */
    private long countdowntime;

    public LiveCourseAdapter(List<CourseBean> data) {
        super(R.layout.item_live_course, data);
    }

    public void setSumPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseBean item, int position) {

        GlideImgManager.loadImage(mContext, item.getThumb(), (ImageView) helper.getView(R.id.iv_course_thumb));    //  封面
        helper.setText(R.id.tv_join_num, item.getStudy_count() + "");                                   //  加入数
        ((SimpleRatingbar) helper.getView(R.id.ratingbar_synthesize)).setRating(item.getAvg_score());   //  评分
        helper.setText(R.id.tv_favorite_num, item.getFollow_count() + "");                              //  收藏数

        // Without a live_section, the row shows error text and hides the countdown, live-time and
        // comment rows.
        if (item.getLive_section() == null) {
            helper.setText(R.id.tv_start_time, "时间异常");
            helper.setText(R.id.tv_total_gift, "状态异常");
            helper.getView(R.id.rl_status_1).setVisibility(View.GONE);
            helper.getView(R.id.ll_live_at).setVisibility(View.GONE);
            helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
        } else {
            // With live_at in "yyyy-MM-dd HH:mm:ss" form, substring(5,16) keeps "MM-dd HH:mm" and
            // the dashes become slashes, giving "MM/dd HH:mm".
            helper.setText(R.id.tv_start_time, item.getLive_section().getLive_at().substring(5, 16).replaceAll("-", "\\/"));
            switch (item.getLive_section().getLive_status()) {//  直播状态
                // Statuses -2, 3, 4 and 5 hide the countdown and show the comment row. Every other
                // status, including the default, shows rl_status_1 with ttTime's text.
                case -2://  "转码失败"
                    helper.setText(R.id.tv_total_gift, "转码失败");
                    helper.getView(R.id.rl_status_1).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_at).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.VISIBLE);
                    break;
                case -1://  "审核失败"
                    helper.setText(R.id.tv_total_gift, "审核失败");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
                case 0://  "未就绪"
                    helper.setText(R.id.tv_total_gift, "未就绪");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;

                case 1://  "已就绪"
                    helper.setText(R.id.tv_total_gift, "已就绪");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
                case 2://  "直播中"
                    helper.setText(R.id.tv_total_gift, "直播中");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;

                case 3://  "转码中"
                    helper.setText(R.id.tv_total_gift, "转码中");
                    helper.getView(R.id.rl_status_1).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_at).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.VISIBLE);
                    break;

                case 4://  "转码中"
                    helper.setText(R.id.tv_total_gift, "转码中");
                    helper.getView(R.id.rl_status_1).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_at).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.VISIBLE);
                    break;

                case 5://  "可回放"
                    helper.setText(R.id.tv_total_gift, "可回放");
                    helper.getView(R.id.rl_status_1).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_at).setVisibility(View.GONE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.VISIBLE);
                    break;
                case 10://  "初始化失败"
                    helper.setText(R.id.tv_total_gift, "初始化失败");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
                case 11://  "初始化中"
                    helper.setText(R.id.tv_total_gift, "初始化中");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
                case 12://  "已就绪"
                    helper.setText(R.id.tv_total_gift, "已就绪");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
                // Any status not listed is shown as "审核失败", with the countdown, the same as -1.
                default://默认审核失败
                    helper.setText(R.id.tv_total_gift, "审核失败");
                    helper.getView(R.id.rl_status_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_clock, ttTime(item));
                    helper.getView(R.id.ll_live_at).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_live_comment).setVisibility(View.GONE);
                    break;
            }
        }

        //  现价
        helper.setText(R.id.tv_rel_price, item.getRel_price() == 0 ? "免费" : "￥" + item.getRel_price() + "");
        // Colours the current price green when it is free (rel_price 0) and uses my_course_org
        // otherwise, matching the "免费" text chosen above.
        helper.setTextColor(R.id.tv_rel_price,
                mContext.getResources().getColor(item.getRel_price() == 0 ? R.color.green : R.color.my_course_org));
        //  原价
        if (item.getPrice() == 0) {
            // An original price of 0 is hidden entirely. Otherwise it is shown with a
            // strike-through.
            helper.getView(R.id.tv_price).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_price)).setText("￥" + item.getPrice() + "");
            ((TextView) helper.getView(R.id.tv_price)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The description is appended into an HTML string after a coloured prefix built from the
        // live_laba string, so Html.fromHtml also interprets any markup inside the description.
        helper.setText(R.id.tv_name, item.getName());
        ((IconFontTextView) helper.getView(R.id.tv_desc)).setText(Html.fromHtml("<font  color=#3F8CFD> " + mContext.getResources().getString(R.string.live_laba) + "<font  color=#39455b>&nbsp; &nbsp; 直播概述: &nbsp; </font></font>" + item.getDescription()));
        // Shows the 1-based position of the row, e.g. position 0 shows "1".
        helper.setText(R.id.tt_tv_indexpage, (position + 1) + "");//  位置索引
        helper.setText(R.id.tt_tv_allpage, totalPage + "");//   总页数

    }

    /**
     * Returns "直播已过时" once start plus duration has passed, and "正在直播" after the start but before
     * that. Before the start it returns the largest whole unit left. "时间未定" is returned when
     * live_at fails to parse or less than a second remains.
     */
    private String ttTime(CourseBean item) {
        try {
            Date curDate = new Date();//获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parses with the default locale and time zone, so live_at is read as local time.
            Date liveStart = formatter.parse(item.getLive_section().getLive_at());
            countdowntime = liveStart.getTime() - curDate.getTime();//直播开始时间-当前时间 直播时间差 毫秒

            //该直播课程的直播时长毫秒
            long liveDurationMs = (long) (item.getLive_section().getLive_duration() * 60 * 1000);
            // liveDurationMs is live_duration minutes in milliseconds, e.g. 90 gives 5,400,000. After the
            // start it reads as live until start plus duration has passed, then as expired.
            if (countdowntime < 0) {//直播时时间小于0 直播中
                if ((countdowntime + liveDurationMs) < 0) {//判断是否过时
                    return "直播已过时";
                } else {
                    return "正在直播";
                }
            } else {//直播开始时间大于0 说明在未开始的某个时间点  距离开播

                long ss = 1000;
                long mi = ss * 60;
                long hh = mi * 60;
                long dd = hh * 24;
                // Splits the remaining milliseconds into units. For example, 90,061,000 ms gives
                // day 1, hour 1, minute 1 and second 1, so only "距开播1天" is returned. 3,725,000 ms
                // gives day 0 and hour 1, so the result is "距开播1小时".
                long day = countdowntime / dd;
                long hour = (countdowntime - day * dd) / hh;
                long minute = (countdowntime - day * dd - hour * hh) / mi;
                long second = (countdowntime - day * dd - hour * hh - minute * mi) / ss;
                if (day >= 1) {
                    return "距开播" + day + "天";
                } else if (hour >= 1) {
                    return "距开播" + hour + "小时";
                } else if (minute >= 1) {
                    return "距开播" + minute + "分";
                } else if (second >= 1) {
                    return "距开播" + second + "秒";
                } else {
                    // Reached when 0 to 999 ms remain, because every unit is then 0.
                    return "时间未定";
                }
            }
        } catch (ParseException e) {
            // A parse failure falls through to "时间未定" below.
            e.printStackTrace();
        }
        return "时间未定";
    }


}
