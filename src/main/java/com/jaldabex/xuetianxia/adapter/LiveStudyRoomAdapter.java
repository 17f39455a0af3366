/*
 * Binds each live-room record into a list row, turning the first digit of its numeric status into
 * one of five display states: upcoming, live, transcoding, replay, or a fallback transcoding look.
 * For upcoming rooms it measures the time until the start. It then either shows a plain label,
 * runs an hours-and-minutes countdown, or starts a day-and-hour countdown. Every state writes the
 * same status text into two labels. Price, course name, enrolment count and a resized cover image
 * are then filled the same way for every row. Because rows are recycled, each bind first stops and
 * hides the countdown before picking a state.
 */
package com.jaldabex.xuetianxia.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.bigkoo.alertview.DeviceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.LiveRoomBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.customview.BubbleView;
import com.jaldabex.xuetianxia.view.customview.PriceView;
import com.jaldabex.xuetianxia.widget.CircleStarImageView;

import java.util.ArrayList;

public class LiveStudyRoomAdapter extends BaseQuickAdapter<LiveRoomBean> {
    /**
     * Drawables handed in by the second constructor; the single-list constructor leaves this null.
     */
    private ArrayList<Drawable> mList;
    private Animation mAnimation;

    public LiveStudyRoomAdapter(ArrayList<LiveRoomBean> data) {
        super(R.layout.item_live_study_room, data);
    }

    public LiveStudyRoomAdapter(ArrayList<LiveRoomBean> data, ArrayList<Drawable> mList) {
        super(R.layout.item_live_study_room, data);
        this.mList = mList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LiveRoomBean item, int position) {
        // Default label text; the upcoming branches keep it, and every other branch overwrites it
        // before it is written to both status views.
        String live_statuss = "待直播";
        // Only the leading character of the status number picks the branch, so 12 selects "1" and
        // 25 selects "2", while a negative value yields "-" and lands in the default case.
        String live_status = Integer.toString(item.getLive_status()).substring(0, 1);
        ((CountdownView) helper.getView(R.id.cdv_time)).stop();
        helper.getView(R.id.cdv_time).setVisibility(View.GONE);
        helper.getView(R.id.if_time_icon).setVisibility(View.GONE);
        switch (live_status) {
            case "0":
            case "1":
                live_statuss = "待直播";
                ((CircleStarImageView) helper.getView(R.id.civ)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_room_status_1));
                ((BubbleView) helper.getView(R.id.dv_paopao)).setStatus(1);
                AppLog.i("live_at = " + item.getLive_at());
                // The result is compared below against 24*3600*1000, so it is treated as
                // milliseconds until live_at; the branch comments read a negative value as the
                // start time having passed.
                Long mills = CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getLive_at(), "yyyy-MM-dd HH:mm:ss");
                AppLog.i("CalendarUtils.getCurrentTime = " + CalendarUtils.getCurrentTime());
                AppLog.i("item.getLive_at() = " + item.getLive_at());
                AppLog.i("mills = " + mills);
                // Example: a start 90 minutes ahead gives 5,400,000, below the 86,400,000 one-day
                // limit, so the hour-minute countdown runs; 30 hours ahead gives 108,000,000 and
                // takes the day-hour branch.
                if (mills < 0) {
                    //已开播
                    helper.getView(R.id.cdv_time).setVisibility(View.GONE);
                    // The label view is shown here with the pending label text.
                    helper.setText(R.id.tv_live_status_font, live_statuss);
                    helper.getView(R.id.tv_live_status_font).setVisibility(View.VISIBLE);
                    helper.getView(R.id.if_time_icon).setVisibility(View.GONE);
                    helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                    break;
                } else if (mills >= 0 && mills < 24 * 3600 * 1000) { // 起始/结束时间相差1天以内
                    //距开播HH:MM
                    helper.getView(R.id.cdv_time).setVisibility(View.VISIBLE);
                    helper.getView(R.id.if_time_icon).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_live_status_font, "距开播");
                    ((CountdownView) helper.getView(R.id.cdv_time)).customTimeShow(false, true, true, false, false);
                    ((CountdownView) helper.getView(R.id.cdv_time)).start(mills);
                    helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                    break;
                } else if (mills >= 24 * 3600 * 1000) {
                    //距开播DD:HH
                    helper.getView(R.id.cdv_time).setVisibility(View.GONE);
                    helper.getView(R.id.if_time_icon).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_live_status_font, "距开播");
                    ((CountdownView) helper.getView(R.id.cdv_time)).customTimeShow(true, true, false, false, false);
                    ((CountdownView) helper.getView(R.id.cdv_time)).start(mills);
                    helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                    break;
                }
                // 以上分支均以 break 结束
            case "2":
                //直播中
                ((CircleStarImageView) helper.getView(R.id.civ)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_room_status_2));
                ((CircleStarImageView) helper.getView(R.id.civ)).setStatus(2);
                ((BubbleView) helper.getView(R.id.dv_paopao)).setStatus(2);
                // Only live rooms reach this branch and are labelled live.
                live_statuss = "直播中";
                helper.setText(R.id.tv_live_status_font, live_statuss);
                helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                break;
            case "3":
            case "4":
                //转码中
                live_statuss = "转码中";
                ((CircleStarImageView) helper.getView(R.id.civ)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_room_status_3));
                ((BubbleView) helper.getView(R.id.dv_paopao)).setStatus(3);
                helper.setText(R.id.tv_live_status_font, live_statuss);
                helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                break;
            case "5":
                //直播回放
                ((CircleStarImageView) helper.getView(R.id.civ)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_room_status_5));
                live_statuss = "直播回放";
                ((BubbleView) helper.getView(R.id.dv_paopao)).setStatus(5);
                helper.setText(R.id.tv_live_status_font, live_statuss);
                helper.getView(R.id.rl_image_cover).setVisibility(View.VISIBLE);
                // Replay rows show the cover overlay with the duration written as minutes, so a
                // duration of 45 reads 45′00″.
                helper.setText(R.id.tv_cover_time, item.getLive_duration() + "′00″");
                break;
            // Any leading character other than 0 to 5, including "-" from a negative status, gets
            // the transcoding look with bubble status -1.
            default:
                //转码中
                live_statuss = "转码中";
                ((CircleStarImageView) helper.getView(R.id.civ)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_room_status_3));
                ((BubbleView) helper.getView(R.id.dv_paopao)).setStatus(-1);
                helper.setText(R.id.tv_live_status_font, live_statuss);
                helper.getView(R.id.rl_image_cover).setVisibility(View.GONE);
                break;

        }
        // Written after the switch so every branch sets this label.
        helper.setText(R.id.tv_live_status, live_statuss);

        // A discount expiry is passed only when a discount exists and its expire_at is non-empty;
        // otherwise null is passed as the expiry.
        if (item.getDiscountBean() != null && !TextUtils.isEmpty(item.getDiscountBean().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), item.getDiscountBean().getExpire_at());
        }else {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), null);
        }
        ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
        helper.setText(R.id.tv_course_name, item.getName());
        helper.setText(R.id.if_join_num, "已报名" + item.getStudy_count() + "人");
        // Image-processing query appended to the thumbnail URL, asking the image service for a
        // 500x300 interlaced JPEG at quality 100.
        String qiniuTail = "?imageView2/1/w/500/h/300/format/jpg/interlace/1/q/100";
        GlideImgManager.loadImage(mContext, item.getThumb() + qiniuTail, (ImageView) helper.getView(R.id.iv_icon));
    }

    /**
     * Starts the bubble animation with 42dp and 100dp converted to pixels for the current screen
     * density.
     */
    private void interater(BaseViewHolder helper) {
        ((BubbleView) helper.getView(R.id.dv_paopao)).startAnimation(DeviceUtils.dip2px(mContext, 42), DeviceUtils.dip2px(mContext, 100));

    }
}
