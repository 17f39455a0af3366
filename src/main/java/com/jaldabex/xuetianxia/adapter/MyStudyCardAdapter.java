/*
 * Binds study-card rows for a RecyclerView from a mixed list that may hold MyStudyCardBean entries
 * or PaymentBean1.CouponBeanX entries, and convert picks its branch by the item's runtime type.
 * For MyStudyCardBean rows, the flag given to the constructor fixes one display style for every
 * row: 0 shows the card as usable and opens RankCourseActivity on tap, 1 shows it as used, and 2
 * shows it as expired. For CouponBeanX rows the adapter works as a single-choice picker.
 * initselectPosition, set through setSelectItemPosition, decides which row is drawn checked, and a
 * tap reports the row index to the StudyCardDialog.ChooseCard callback. Expiry text gets a red
 * "about to expire" note when the date difference from now is below 86400000, which is one day in
 * milliseconds.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyStudyCardBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.ui.find.control.RankCourseActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.StudyCardDialog;

import java.util.ArrayList;

/**
 * The item type is Object so that both bean classes can share one list; convert gives rows of any
 * other type no binding at all.
 */
public class MyStudyCardAdapter extends BaseQuickAdapter<Object> {

    /**
     * The context argument is not stored, because the row code uses the base adapter's mContext
     * instead. ChooseCard is dereferenced only inside the click handler of CouponBeanX rows.
     */
    public MyStudyCardAdapter(Context context, ArrayList<Object> data, StudyCardDialog.ChooseCard ChooseCard,int flag ) {
        super(R.layout.item_my_study_card, data);
        this.flag = flag;
        this.ChooseCard = ChooseCard;
    }

    /**
     * Receives the adapter position of a tapped CouponBeanX row. The adapter never updates
     * initselectPosition on a tap, so the stored selection changes only when setSelectItemPosition
     * is called again.
     */
    private StudyCardDialog.ChooseCard ChooseCard;

    /**
     * Fills the price, name and description views in one call; the MyStudyCardBean branch uses it,
     * while the CouponBeanX branch sets the same views one by one.
     */
    public void setCommonlyContent(BaseViewHolder helper, String cardPrice, String cardName, String cardDesc) {
        helper.setText(R.id.tv_price, cardPrice);
        helper.setText(R.id.tv_name, cardName);
        helper.setText(R.id.tv_desc, cardDesc);
    }

    //设置不同状态下的样式
    private void setCommonlyContentCorlor(BaseViewHolder helper, int flag) {
        // Cases 0 to 2 recolour all six texts and set the grey half-circle images. Case 3 changes
        // only the name and description colours and switches to white half-circles, leaving the
        // price, condition and time colours as they were. Any other value changes nothing.
        switch (flag) {
            case 0://可用
                helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.my_course_org));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.my_course_org));
                helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.my_course_org));
                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_title_major));
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.text_title_major));
                helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.text_title_minor));
                helper.getView(R.id.iv_top).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_bottom_gery));
                helper.getView(R.id.iv_bottom).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_top_gery));

                break;


            case 1://使用过的

                helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.font_color_11));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.font_color_11));
                helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.font_color_11));

                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.font_color_11));
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.font_color_11));
                helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.font_color_11));
                helper.getView(R.id.iv_top).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_bottom_gery));
                helper.getView(R.id.iv_bottom).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_top_gery));

                break;

            case 2://过期

                helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.study_card_false));

                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.study_card_false));
                helper.getView(R.id.iv_top).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_bottom_gery));
                helper.getView(R.id.iv_bottom).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_top_gery));
                break;

            case 3:
                helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_title_major));
                helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.text_title_minor));
                helper.getView(R.id.iv_top).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_bottom_white));
                helper.getView(R.id.iv_bottom).setBackground(mContext.getResources().getDrawable(R.mipmap.half_cir_top_white));

                break;
        }

    }

    /**
     * Assigned only in the constructor, so every MyStudyCardBean row goes through the same branch
     * of convert and of setCommonlyContentCorlor.
     */
    private int flag = 0;//设置样式的种类

    /**
     * position is final so that the CouponBeanX click listener can capture it and report it.
     * Holders are reused, so each branch sets its texts, colours, backgrounds and listeners again
     * on every bind.
     */
    protected void convert(final BaseViewHolder helper, Object item1, final int position) {

        if (item1 instanceof MyStudyCardBean) {
            MyStudyCardBean item = (MyStudyCardBean) item1;
            // The price comes from the card's own amount, while the name and description come from
            // its nested coupon; a null coupon throws a NullPointerException here.
            setCommonlyContent(helper, item.getAmount(), item.getCoupon().getName(), item.getCoupon().getDescription());

            // Coupon type 0 is labelled as a no-threshold card. Type 1 reads "usable once spending
            // reaches full_amount", so a full_amount of 100 gives "满100使用". Any other type writes
            // no condition text.
            if (item.getCoupon().getType() == 0) {
                helper.setText(R.id.tv_condition, "无门槛学习卡");
            } else if (((MyStudyCardBean) item1).getCoupon().getType() == 1) {
                helper.setText(R.id.tv_condition, "满" + item.getCoupon().getFull_amount() + "使用");
            }
            // Difference between the current time and expire_at, both read with the "yyyy-MM-dd
            // HH:mm:ss" pattern. Only the flag 0 branch uses it.
            long dateDiff = CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getExpire_at(), "yyyy-MM-dd HH:mm:ss");
            switch (flag) {
                case 0:
                    // A difference below one day appends the red "(即将过期)" marker, and
                    // Html.fromHtml turns the font tag into coloured text. Otherwise the time is
                    // set as plain text.
                    if (dateDiff < 86400000)
                        helper.setText(R.id.tv_time
                                , Html.fromHtml(CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期   <font color='#FF2741'>(即将过期)</font>")
                        );//时间
                    else
                        helper.setText(R.id.tv_time
                                , CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期"
                        );//时间

                    setCommonlyContentCorlor(helper, flag);
                    helper.setText(R.id.if_founction, "立即使用");

                    ((IconFontTextView) helper.getView(R.id.if_founction)).setPadding(DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3), DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3));
                    // The status badge's padding of 6 and 3 dp and its text size of 12 are set in
                    // every branch, so the badge looks the same in each style.
                    helper.setTextSize(R.id.if_founction,12);

                    ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.my_course_org));
                    helper.setBackgroundRes(R.id.if_founction, R.drawable.text_bg_round_red_ff2741);
                    // A tap anywhere on a usable card opens RankCourseActivity.
                    helper.getView(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {

                        @Override
                        protected void onNoDoubleClick(View view) {
                            Intent intent = new Intent(mContext, RankCourseActivity.class);
                            // This local shadows the row's position and is always 1, so every
                            // usable card sends the same "position" extra whichever row was
                            // tapped.
                            int position = 1;
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Used cards show the expiry time without the one-day check, because dateDiff is
                // read only under flag 0.
                case 1:

                    helper.setText(R.id.tv_time
                            , CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期"
                    );//时间
                    setCommonlyContentCorlor(helper, flag);
                    helper.setText(R.id.if_founction, "已使用");
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setPadding(DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3), DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3));
                    helper.setTextSize(R.id.if_founction,12);
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.study_card_false));
                    helper.setBackgroundRes(R.id.if_founction, R.drawable.text_bg_round_grey_aaaaaa);
                    // The whole item gets the grey stroked background, and the badge has its click
                    // listener cleared.
                    helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_4corner_3_fff7f7f7_stroke);
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setOnClickListener(null);

                    break;

                // Expired cards use the same layout as used cards, except for the "已过期" badge
                // label.
                case 2:
                    helper.setText(R.id.tv_time
                            , CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期"
                    );//时间

                    setCommonlyContentCorlor(helper, flag);
                    helper.setText(R.id.if_founction, "已过期");
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setPadding(DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3), DensityUtil.dp2px(mContext,6), DensityUtil.dp2px(mContext,3));
                    helper.setTextSize(R.id.if_founction,12);
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.study_card_false));
                    helper.setBackgroundRes(R.id.if_founction, R.drawable.text_bg_round_grey_aaaaaa);
                    ((IconFontTextView) helper.getView(R.id.if_founction)).setOnClickListener(null);
                    helper.setBackgroundRes(R.id.rl_item, R.drawable.bg_4corner_3_fff7f7f7_stroke);
                    break;
            }
        } else if (item1 instanceof PaymentBean1.CouponBeanX) {
            PaymentBean1.CouponBeanX item = (PaymentBean1.CouponBeanX) item1;
            // In this branch the price shows remain_amount rather than a face amount.
            helper.setText(R.id.tv_price, item.getRemain_amount());
            // Uses the same one-day threshold as the MyStudyCardBean branch, but checks it on
            // every row of this type; AppLog only records which text was chosen.
            if (CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getExpire_at(), "yyyy-MM-dd HH:mm:ss") < 86400000) {
                AppLog.i("=======即将过期===");
                helper.setText(R.id.tv_time
                        , Html.fromHtml(CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期   <font color='#FF2741'>(即将过期)</font>")
                );//时间
            } else {
                AppLog.i("=======过期===");
                helper.setText(R.id.tv_time
                        , CalendarUtils.parseSimpleDate2String(item.getExpire_at(), "yyyy/MM/dd HH:mm") + " 过期"
                );//时间
            }

            // The condition label uses the same type 0 and type 1 rule as the MyStudyCardBean
            // branch.
            if (item.getCoupon().getType() == 0) {
                helper.setText(R.id.tv_condition, "无门槛学习卡");
            } else if (item.getCoupon().getType() == 1) {
                helper.setText(R.id.tv_condition, "满" + item.getCoupon().getFull_amount() + "使用");
            }
            helper.setText(R.id.tv_desc, item.getCoupon().getDescription());
            helper.setText(R.id.tv_name, item.getCoupon().getName());

            // Only the row whose adapter index equals initselectPosition is drawn as selected:
            // white price texts, the solid left background and the filled round-check icon string.
            // The default of -1 matches no row, so every row starts unchecked.
            if (initselectPosition == position) {

                helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
                helper.getView(R.id.rl_left).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_main_solid));
                helper.setText(R.id.if_founction, mContext.getResources().getString(R.string.round_check_fill));

                ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.my_course_org));

            } else {

                // Rows that are not selected are reset explicitly, including clearing rl_left's
                // background, because a recycled holder may still carry the selected look.
                helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.study_card_false));
                helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.study_card_false));
                helper.getView(R.id.rl_left).setBackground(null);
                helper.setText(R.id.if_founction, mContext.getResources().getString(R.string.round));

                ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.study_card_false));
            }


            helper.getView(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {

                    // The position is reported first, and then this holder is painted as selected
                    // right away. A row checked earlier keeps its checked look until it is
                    // rebound, since initselectPosition is not changed here.
                    ChooseCard.selectCard(position);


                    helper.setTextColor(R.id.tv_price_text, mContext.getResources().getColor(R.color.white));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
                    helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
                    helper.getView(R.id.rl_left).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_main_solid));
                    helper.setText(R.id.if_founction, mContext.getResources().getString(R.string.round_check_fill));

                    ((IconFontTextView) helper.getView(R.id.if_founction)).setTextColor(mContext.getResources().getColor(R.color.my_course_org));

                }
            });


        }
    }

    /**
     * -1 means no coupon is preselected, and an index outside the list also matches no row.
     */
    private int initselectPosition = -1;

    /**
     * Only stores the index. Rows already on screen change only after the adapter is notified and
     * they are rebound.
     */
    public void setSelectItemPosition(int position) {
        this.initselectPosition = position;
    }
}
