/*
 * Binds a student's course orders to rows of item_student_course and handles each row's actions.
 * convert fills the shared fields, then styles the row either as an off-shelf course or by its
 * trade_status. Each status gets its own buttons: delete, cancel, pay, review or watch live. The
 * buttons lead to popDialog and cancelOrder (an HTTP DELETE), or to gotoPay (an HTTP POST).
 * gotoPay stores the result in mPaymentBean1 before it calls enterCourseOrBuyDetails to open the
 * buy screen. Selection is reported to the host through BindDataCBuy, one row at a time from
 * selectItem or in bulk from selectAll.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.trade.course.view.NewCourseBuyActivity;
import com.jaldabex.xuetianxia.trade.search.view.TradeSearchActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CalendarUtils;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.PriceView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程订单适配器
 */
public class MyCourseAdapter extends BaseQuickAdapter<MyCourseBean> {

    /**
     * Used for resources and dialogs, and also cast to the host activity in
     * enterCourseOrBuyDetails. With type 1 it must be a TradeSearchActivity, and with type 2 a
     * NewCourseBuyActivity.
     */
    private Context mContext;
    /**
     * Sent as "bearer " + token in the Authorization header of the delete and payment requests.
     */
    private String token;
    /**
     * Rebuilt by selectAll and handed to the host through setAll. enterCourseOrBuyDetails declares
     * its own local list under the same name.
     */
    private ArrayList<MyCourseBean> cList = new ArrayList<>();
    private int type = 0;   //这个标志是用以判断此适配器从哪个组件调用（检索1、购买2）
    /**
     * Decides whether the selection circle shows on pending-payment rows (trade_status 0 or 1)
     * only. All other rows always hide it.
     */
    private boolean isVisibleCircle;
    /**
     * Written only when a gotoPay response has code 1. It is read by enterCourseOrBuyDetails(3)
     * right after, so it holds the most recent payment result.
     */
    private PaymentBean1 mPaymentBean1;
    /**
     * Overwritten on every convert call, so it points at the holder bound last. The methods that
     * need a holder take it as a parameter instead.
     */
    private BaseViewHolder helper;
    /**
     * Called without a null check in selectItem, selectAll and cancelOrder, so the constructor
     * must be given a non-null listener.
     */
    private BindDataCBuy bindDataCBuy;

    /**
     * Every row inflates item_student_course. datas goes to BaseQuickAdapter, whose list getData()
     * returns; cancelOrder and selectAll read and change that list.
     */
    public MyCourseAdapter(Context mContext, int type, List<MyCourseBean> datas, String token, boolean isVisibleCircle, BindDataCBuy bindDataCBuy) {
        super(R.layout.item_student_course, datas);
        this.mContext = mContext;
        this.token = token;
        this.bindDataCBuy = bindDataCBuy;
        this.type = type;
        this.isVisibleCircle = isVisibleCircle;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyCourseBean item, final int position) {
        this.helper = helper;

        // Rows without a course stop before any view is touched, because the code below calls
        // getCourse() without further null checks.
        if (null == item.getCourse()) {
            return;
        }

        helper.setText(R.id.tv_create_time, item.getCreated_at());
        // Cases 0 and 1 of the status switch overwrite this with "暂无", because those orders have
        // no number yet.
        helper.setText(R.id.order_id, "订单号 :" + item.getNum());
        GlideImgManager.loadImage(mContext, item.getThumb(), (ImageView) helper.getView(R.id.iv_course_icon));
        helper.setText(R.id.tv_course_name, item.getCourse_name());

        //标价 实付
        if (item.getCourse().getDiscount() != null
                && !TextUtils.isEmpty(item.getCourse().getDiscount().getExpire_at())) {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(),
                    item.getCourse().getDiscount().getExpire_at());
        } else {
            ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), null);
        }
        ((PriceView) helper.getView(R.id.pv)).isShowFlag(false);
        // Shows the paid amount inside a #ff1a9a font span parsed by Html.fromHtml. For example,
        // rel_price 99 renders as "实付 : ￥ 99" with the amount coloured.
        helper.setText(R.id.tv_rel_price1, Html.fromHtml("实付 : <font  color=#ff1a9a>￥ " + item.getRel_price() + "</font> "));

        // Tapping the info area opens the course detail through flag 2. enterCourseOrBuyDetails
        // refuses and shows a toast if the course is off the shelf.
        helper.getView(R.id.rl_info).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                enterCourseOrBuyDetails(2, item);
            }
        });

        // The live badge shows only when the course's is_live is 1.
        helper.getView(R.id.iv_live).setVisibility(item.getCourse().is_live() == 1 ? View.VISIBLE : View.GONE);

        //选中状态
        helper.getView(R.id.if_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this row's selection and redraws its icon in place, without notifying
                // the whole adapter.
                selectItem(position, item, helper);
            }
        });

        ((IconFontTextView) helper.getView(R.id.if_select)).setText(
                MainApplication.getInstance().getResources().getString(item.isSelected() ? R.string.round_check_fill : R.string.round));
        ((IconFontTextView) helper.getView(R.id.if_select)).setTextColor(
                MainApplication.getInstance().getResources().getColor(item.isSelected() ? R.color.green : R.color.bg_blur));

        // A course counts as off the shelf when x_status is 0, status is not 1, or deleted_at is
        // non-empty. Such a row is greyed, marked "已关闭" and cannot be selected, whatever its
        // trade_status. enterCourseOrBuyDetails uses the stricter test x_status != 1.
        if (item.getCourse().getX_status() == 0 || item.getCourse().getStatus() != 1
                || !CommonUtils.isEmpty(item.getCourse().getDeleted_at())) {
            //其他情况，如果课程已经下架
            helper.getView(R.id.cancel_order).setVisibility(View.GONE);
            // Both action buttons end up hidden, so an off-shelf row offers no order action.
            helper.getView(R.id.tv_order).setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
            helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
            helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    popDialog(item, position);
                }
            });
            helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.color_primary_dark));
            helper.setText(R.id.tv_trade_status, "已关闭");
            helper.getView(R.id.tv_trade_expire).setVisibility(View.GONE);

            // Greys the background and the name and price texts. itemStyle restores them when this
            // holder is reused for a normal row.
            helper.getView(R.id.ll_item).setBackgroundColor(mContext.getResources().getColor(R.color.bg_light_course_grey));
            helper.setTextColor(R.id.tv_course_name, mContext.getResources().getColor(R.color.text_light_grey));
            helper.setTextColor(R.id.tv_rel_price, mContext.getResources().getColor(R.color.text_light_grey));
            helper.setTextColor(R.id.tv_rel_price1, mContext.getResources().getColor(R.color.text_light_grey));

            helper.getView(R.id.if_select).setVisibility(View.GONE);

        } else {
            // Resets the grey styling and the ll_item click listener first, since a recycled
            // holder may still carry them from an off-shelf row.
            itemStyle(helper);
            // Statuses handled: -1 cancelled, -2 expired, 0 and 1 awaiting payment, 2 awaiting
            // review, 3 reviewed. Any other value only hides the selection circle and leaves the
            // remaining views as they were last bound.
            switch (item.getTrade_status()) {
                case -1:
                    //已取消
                    helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                    // A cancelled order gets a single button, "删除订单", which asks for confirmation
                    // through popDialog before deleting.
                    helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "删除订单");
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
                    // This second colour call is the one that takes effect, so the delete button's
                    // text is light grey.
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.text_light_grey));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                    helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //删除订单
                            popDialog(item, position);
                        }
                    });
                    helper.getView(R.id.tv_trade_expire).setVisibility(View.GONE);
                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.green));
                    helper.setText(R.id.tv_trade_status, "已关闭");
                    helper.getView(R.id.if_select).setVisibility(View.GONE);
                    break;
                case -2:
                    //已过期
                    helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                    // An expired order offers "再次购买", which goes through gotoPay and creates a new
                    // payment for the same course.
                    helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "再次购买");
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                    helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //再次购买
                            gotoPay(item);
                        }
                    });
                    helper.getView(R.id.tv_trade_expire).setVisibility(View.GONE);
                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.black));
                    helper.setText(R.id.tv_trade_status, "已过期");
                    helper.getView(R.id.if_select).setVisibility(View.GONE);
                    break;
                case 0:
                    //待付款 未产生订单号（显示暂无）
                    helper.getView(R.id.cancel_order).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cancel_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //取消订单
                            popDialog(item, position);
                        }
                    });
                    helper.setText(R.id.order_id, "订单号 :暂无");
                    helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "立即支付");
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                    helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //立即购买
                            gotoPay(item);
                        }
                    });
                    // INVISIBLE hides the expiry label but keeps its space in the layout, unlike
                    // GONE.
                    helper.getView(R.id.tv_trade_expire).setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv_trade_status, "待支付");
                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.green));
                    // The circle appears only for pending-payment rows. This matches the rows
                    // selectAll treats as selectable.
                    helper.getView(R.id.if_select).setVisibility(isVisibleCircle ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    //待付款
                    helper.getView(R.id.cancel_order).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cancel_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //取消订单
                            popDialog(item, position);
                        }
                    });
                    helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "立即支付");
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                    helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //立即购买
                            gotoPay(item);
                        }
                    });
                    helper.setText(R.id.order_id, "订单号 :暂无");
                    helper.getView(R.id.tv_trade_expire).setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv_trade_status, "待支付");
                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.my_course_org));
                    helper.getView(R.id.if_select).setVisibility(isVisibleCircle ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    //待评价
                    helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                    helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "评价");
                    helper.getView(R.id.tv_trade_expire).setVisibility(View.VISIBLE);

                    // An empty or all-zero timestamp means there is no deadline. Here the label is
                    // hidden with INVISIBLE, while case 3 uses GONE for the same test.
                    if (TextUtils.isEmpty(item.getTrade_expire_at())
                            || "0000-00-00 00:00:00".equals(item.getTrade_expire_at().trim())) {
                        helper.getView(R.id.tv_trade_expire).setVisibility(View.INVISIBLE);
                    } else {
                        //未过期时，不足30天显示剩余天数，否则显示截止日期
                        if (CalendarUtils.getTimeCompare(CalendarUtils.getCurrentTime(), item.getTrade_expire_at())) {
                            // The threshold is 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 =
                            // 2,592,000,000. It needs the long literal 30L, because it exceeds the
                            // int maximum of 2,147,483,647 and would overflow in int arithmetic.
                            if (CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss")
                                    <= 30L * 24 * 60 * 60 * 1000) {
                                AppLog.i("时间差毫秒值 = " + CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss"));
                                // Remaining days are the millisecond difference divided by
                                // 86,400,000, truncated. For example, 5 days 12 hours is
                                // 475,200,000 ms, which gives 5, so the label reads "仅剩5天". Under
                                // one day the label shows 0. The text is prefixed with the
                                // if_tanhao string.
                                helper.setText(R.id.tv_trade_expire,
                                        mContext.getResources().getString(R.string.if_tanhao) + " 截止时间：仅剩"
                                                + (int) (CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss") / 86400000)
                                                + "天");
                            } else {
                                // Beyond 30 days the label shows the deadline itself, built from
                                // getIntTimeField fields 0, 1 and 2 followed by 年, 月 and 日.
                                helper.setText(R.id.tv_trade_expire,
                                        "截止时间：" + CalendarUtils.getIntTimeField(0, item.getTrade_expire_at()) + "年"
                                                + CalendarUtils.getIntTimeField(1, item.getTrade_expire_at()) + "月"
                                                + CalendarUtils.getIntTimeField(2, item.getTrade_expire_at()) + "日");
                            }
                        } else {
                            helper.setText(R.id.tv_trade_expire, "学习有效期已过");
                        }
                    }

                    // The review button alone uses white text on the solid #ff1a9a background. The
                    // other statuses use black text on the grey outline.
                    helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.white));
                    helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_ff1a9a_solid));
                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.green));
                    helper.setText(R.id.tv_trade_status, "待评价");
                    // Review opens the course detail through flag 1, which also passes
                    // hintTabSelected = 2.
                    helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            //评价
                            enterCourseOrBuyDetails(1, item);
                        }
                    });
                    helper.getView(R.id.if_select).setVisibility(View.GONE);
                    break;
                case 3:
                    //已评价
                    helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                    // Same deadline display as case 2, except that a missing deadline removes the
                    // label with GONE.
                    if (TextUtils.isEmpty(item.getTrade_expire_at())
                            || "0000-00-00 00:00:00".equals(item.getTrade_expire_at().trim())) {
                        helper.getView(R.id.tv_trade_expire).setVisibility(View.GONE);
                    } else {
                        //有截止日期 可以显示出来
                        helper.getView(R.id.tv_trade_expire).setVisibility(View.VISIBLE);
                        //未过期时，不足30天显示剩余天数，否则显示截止日期
                        if (CalendarUtils.getTimeCompare(CalendarUtils.getCurrentTime(), item.getTrade_expire_at())) {
                            if (CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss")
                                    <= 30L * 24 * 60 * 60 * 1000) {
                                AppLog.i("时间差毫秒值 = " + CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss"));
                                helper.setText(R.id.tv_trade_expire,
                                        mContext.getResources().getString(R.string.if_tanhao)
                                                + " 截止时间：仅剩"
                                                + (int) (CalendarUtils.dateDiff(CalendarUtils.getCurrentTime(), item.getTrade_expire_at(), "yyyy-MM-dd HH:mm:ss")
                                                        / 86400000)
                                                + "天");
                            } else {
                                helper.setText(R.id.tv_trade_expire,
                                        "截止时间：" + CalendarUtils.getIntTimeField(0, item.getTrade_expire_at()) + "年"
                                                + CalendarUtils.getIntTimeField(1, item.getTrade_expire_at()) + "月"
                                                + CalendarUtils.getIntTimeField(2, item.getTrade_expire_at()) + "日");
                            }
                        } else {
                            helper.setText(R.id.tv_trade_expire, "学习有效期已过");
                        }
                    }
                    // For a reviewed live course, "观看直播" shows only for live_status -2, 3, 4, 5 or
                    // 12. Any other status, and any non-live course, hides tv_order.
                    // getLive_section() is dereferenced whenever is_live is 1.
                    if (item.getCourse().is_live() == 1) {
                        switch (item.getCourse().getLive_section().getLive_status()) {
                            case -2:
                            case 3:
                            case 4:
                            case 5:
                            case 12:
                                helper.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                                helper.setText(R.id.tv_order, "观看直播");
                                helper.setTextColor(R.id.tv_order, mContext.getResources().getColor(R.color.black));
                                helper.getView(R.id.tv_order).setBackground(mContext.getResources().getDrawable(R.drawable.bg_4corner_3_999999_stroke));
                                helper.getView(R.id.tv_order).setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        enterCourseOrBuyDetails(1, item);
                                    }
                                });
                                break;
                            default:
                                helper.getView(R.id.tv_order).setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        helper.getView(R.id.tv_order).setVisibility(View.GONE);
                    }

                    helper.setTextColor(R.id.tv_trade_status, mContext.getResources().getColor(R.color.green));
                    helper.setText(R.id.tv_trade_status, "已评价");
                    helper.getView(R.id.if_select).setVisibility(View.GONE);
                    break;
                // An unrecognised status only hides the selection circle.
                default:
                    helper.getView(R.id.if_select).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Undoes the off-shelf styling on a recycled holder: it clears the ll_item click listener,
     * restores the white background and sets the name and price texts back to text_black.
     */
    private void itemStyle(BaseViewHolder helper) {
        helper.getView(R.id.ll_item).setOnClickListener(null);
        helper.getView(R.id.ll_item).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        helper.setTextColor(R.id.tv_course_name, mContext.getResources().getColor(R.color.text_black));
        helper.setTextColor(R.id.tv_rel_price, mContext.getResources().getColor(R.color.text_black));
        helper.setTextColor(R.id.tv_rel_price1, mContext.getResources().getColor(R.color.text_black));

    }

    /**
     * Refuses an off-shelf course (x_status != 1, status != 1, or deleted_at set) with a toast.
     * Otherwise it builds an Intent according to flag and starts it for result with request code
     * 1000. The Intent is started only when type is 1 or 2; for any other type nothing is
     * launched.
     */
    private void enterCourseOrBuyDetails(int flag, MyCourseBean item) {
        if (item.getCourse().getX_status() != 1 || item.getCourse().getStatus() != 1
                || !CommonUtils.isEmpty(item.getCourse().getDeleted_at())) {
            com.jaldabex.xuetianxia.util.T.s("该课程已被下架");
            return;
        }

        Intent intent = new Intent();
        // Flags 1 and 2 open LiveNewDetailActivity for a live course and RecordCourseActivity
        // otherwise, passing course_id as "id". Only flag 1 adds hintTabSelected = 2.
        if (flag == 1) {
            intent.setClass(mContext, item.getCourse().is_live() == 1 ? LiveNewDetailActivity.class : RecordCourseActivity.class);
            intent.putExtra("id", item.getCourse_id());
            intent.putExtra("hintTabSelected", 2);
        } else if (flag == 2) {
            intent.setClass(mContext, item.getCourse().is_live() == 1 ? LiveNewDetailActivity.class : RecordCourseActivity.class);
            intent.putExtra("id", item.getCourse_id());
        } else if (flag == 3) {
            // Flag 3 sends this single order as "clist" to BuyCourseActivity. For a live course it
            // first marks the order bean itself as live with set_live(1).
            ArrayList<MyCourseBean> cList = new ArrayList<>();
            if (item.getCourse().is_live() == 1) {
                item.set_live(1);
            }
            cList.add(item);
            intent.setClass(mContext, BuyCourseActivity.class);
            intent.putParcelableArrayListExtra("clist", cList);
            // This loop only writes discount details to the log and does not change the Intent.
            for (int i = 0; i < cList.size(); i++) {
                AppLog.i("待支付 " + i + "  课程" + cList.get(i).getCourse_name());
                if (cList.get(i).getCourse().getDiscount() == null) {
                    AppLog.i("不是限时优惠");
                } else {
                    AppLog.i("是限时优惠-----------");
                    if (TextUtils.isEmpty(cList.get(i).getCourse().getDiscount().getExpire_at())) {
                        AppLog.i("是限时优惠---没有截止时间");
                    } else {
                        AppLog.i("是限时优惠---截止时间：" + cList.get(i).getCourse().getDiscount().getExpire_at());
                    }
                }
            }
            // mPaymentBean1 must already be set, which is why the flag-3 call is made only from
            // gotoPay's code-1 success branch.
            intent.putExtra("paymentBean1", mPaymentBean1);
        } else {
            // Any other flag opens the teacher's home page. It builds a TeacherBean from the
            // order's teacher fields, using teacher_id for the bean id, user_id, user id and
            // profile id.
            intent.setClass(mContext, TeacherHomeActivity.class);
            TeacherBean teacherBean = new TeacherBean();

            teacherBean.setUser_id(item.getTeacher_id());
            teacherBean.setId(item.getTeacher_id());

            TeacherBean.UserBean userBean = new TeacherBean.UserBean();
            userBean.setName(item.getTeacher_name());
            userBean.setGravatar(item.getTeacher_gravatar());
            userBean.setId(item.getTeacher_id());

            TeacherBean.UserBean.ProfileBean profileBean= new TeacherBean.UserBean.ProfileBean();
            profileBean.setSlogan(item.getTeacher_slogan());
            profileBean.setId(item.getTeacher_id());

            userBean.setProfile(profileBean);

            teacherBean.setUser(userBean);
            teacherBean.setOrganization_id(item.getOrganization_id());
            intent.putExtra("teacherBean" , teacherBean);
        }

        // The cast must match the real activity type, or it throws ClassCastException. Request
        // code 1000 comes back to that activity's onActivityResult.
        if (type == 1) {
            ((TradeSearchActivity) mContext).startActivityForResult(intent, 1000);
        } else if (type == 2) {
            ((NewCourseBuyActivity) mContext).startActivityForResult(intent, 1000);
        }
    }

    //取消对应的订单
    private void cancelOrder(final MyCourseBean item, final int position) {
        // Sends an HTTP DELETE to /trade/{trade_id} with an empty body and the bearer token.
        OkHttpUtils
                .delete()
                .url(Config.URL_SERVER + "/trade/" + item.getTrade_id())
                .requestBody("")
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failure whose message contains "404" is treated as the order already
                        // being gone. The row is removed just as on success, with its own toast.
                        // Other failures change nothing.
                        if (e.getMessage().contains("404")) {
                            com.jaldabex.xuetianxia.util.T.s("删除重复订单成功");
                            // Removes the item by object equality from the backing list, redraws
                            // all rows, then tells the host through deleteItem.
                            getData().remove(item);
                            notifyDataSetChanged();
                            bindDataCBuy.deleteItem(item);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        com.jaldabex.xuetianxia.util.T.s("删除订单成功");
                        getData().remove(item);
                        notifyDataSetChanged();
                        bindDataCBuy.deleteItem(item);
                    }
                });
    }

    /**
     * Button 0 is "取消" and button 1 is "确定"; only index 1 calls cancelOrder. The same "确定删除订单？"
     * prompt serves both deleting and cancelling an order.
     */
    private void popDialog(final MyCourseBean item, final int positions) {
        new AlertView("确定删除订单？", null,
                null, new String[]{"取消", "确定"},
                null, mContext, AlertView.Style.Alert, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 1:
                        cancelOrder(item, positions);
                        break;
                }
            }
        }).show();
    }

    /**
     * Logs the course's discount details, then asks the server to create a payment for this one
     * course.
     */
    private void gotoPay(final MyCourseBean item) {
        if (item.getCourse().getDiscount() == null) {
            AppLog.i("不是限时优惠");
        } else {
            AppLog.i("是限时优惠");
            if (TextUtils.isEmpty(item.getCourse().getDiscount().getExpire_at())) {
                AppLog.i("异常 是限时优惠但是没有截止日期");
            } else {
                AppLog.i("限时优惠截止日期  " + item.getCourse().getDiscount().getExpire_at());
            }
        }
        HashMap<String, String> map = new HashMap<>();
        // course_ids carries just this order's course id as a decimal string.
        map.put("course_ids", Integer.toString(item.getCourse_id()));
        OkHttpUtils
                .post()
                .url(Config.URL_SERVER + "/payment")
                .addHeader("Authorization", "bearer " + token)
                .params(map)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 1 parses "result" into mPaymentBean1 and then opens the buy
                            // screen. Code 2 only shows "付款成功". Any other code, including a
                            // missing one (optInt gives 0), shows the server's message. A body
                            // that is not JSON only prints the stack trace.
                            if (1 == jsonObject.optInt("code")) {
                                mPaymentBean1 = (PaymentBean1) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                        new TypeToken<PaymentBean1>() {
                                        }.getType());
                                enterCourseOrBuyDetails(3, item);
                            } else if (2 == jsonObject.optInt("code")) {
                                com.jaldabex.xuetianxia.util.T.s("付款成功");
                            } else {
                                com.jaldabex.xuetianxia.util.T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Flips the item's selected flag (true != x is just !x), then redraws the icon and colour from
     * the new value.
     */
    private void selectItem(int position, MyCourseBean item, BaseViewHolder helper) {
        item.setSelected(true != item.isSelected());
        boolean isSelected = item.isSelected();
        Resources rs = (MainApplication.getInstance()).getResources();

        ((IconFontTextView) helper.getView(R.id.if_select)).setText(rs.getString(isSelected ? R.string.round_check_fill : R.string.round));
        ((IconFontTextView) helper.getView(R.id.if_select)).setTextColor(
                MainApplication.getInstance().getResources().getColor(item.isSelected() ? R.color.green : R.color.bg_blur));


        // Reports the new state so the host can track the chosen orders.
        bindDataCBuy.setData(item, isSelected);

    }

    /**
     * Callbacks into the host: setData after a single toggle, setAll after selectAll, and
     * deleteItem after a row is removed.
     */
    public interface BindDataCBuy {
        void setData(MyCourseBean item, boolean isSelected);

        void setAll(ArrayList<MyCourseBean> cList, boolean isAll);

        void deleteItem(MyCourseBean item);
    }

    /**
     * Selects or clears every selectable row and reports the selected list to the host.
     */
    public void selectAll(boolean isAll) {
        cList.clear();
        for (int i = 0; i < getData().size(); i++) {
            // Skips rows with no course, off-shelf courses, and any trade_status other than 0 or
            // 1. These are the same rows that never show a selection circle.
            if (getData().get(i).getCourse() == null
                    || getData().get(i).getCourse().getX_status() == 0
                    || !CommonUtils.isEmpty(getData().get(i).getCourse().getDeleted_at())
                    || getData().get(i).getCourse().getStatus() != 1
                    || (getData().get(i).getTrade_status() != 0 && getData().get(i).getTrade_status() != 1)) {
            } else {
                // true == isAll is simply isAll. Selectable rows take the requested state.
                getData().get(i).setSelected(true == isAll);
                // When clearing, the list stays empty, so the host receives an empty list.
                if (isAll) cList.add(getData().get(i));
                else cList.clear();
            }
        }

        notifyDataSetChanged();
        // The second argument is always true, so for select versus clear only the list's contents
        // differ.
        bindDataCBuy.setAll(cList, true);
    }

    /**
     * Only stores the flag and does not refresh. Rows show the change the next time they are
     * bound, for example after the caller runs notifyDataSetChanged.
     */
    public void showCheckCircle(boolean isShowCircle) {
        if (isShowCircle) {
            isVisibleCircle = true;
        } else {
            isVisibleCircle = false;
        }
    }
}
