/*
 * Runs the checkout screen for one or more courses: it totals the course prices passed in the
 * intent, lets the user combine a study card (coupon), the account balance and one third-party
 * method ("wxmobile" or "alimobile"), and submits that choice to the server. The selection lives
 * in shared fields (mIsSelSCard, useRemain, useThirdParty, paymentType, rel_pay_price) that the
 * click handlers read and rewrite; mixPayFilter and showPrice then refresh the verify-code row and
 * the price summary. The balance arrives asynchronously in getUserInfo, which only then runs
 * initPayType to set the default method, so the defaults are final only after that reply. Paying
 * goes pay → fetchPay → an EventBus reply in fillData → payType. payType either confirms directly
 * or starts a third-party flow, whose result comes back through buyHandler or a "wx_buy" event
 * before confirm asks the server for the final status. A confirmed order ends the screen by
 * returning a result or by opening the success page.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.BuyCourseAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.model.FetchVerifyCodeBS;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.ui.login.control.SetPhoneActivity;
import com.jaldabex.xuetianxia.ui.pay.model.FetchPaymentBS;
import com.jaldabex.xuetianxia.ui.pay.model.PostPayBS;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.EnterMyInfoUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.SnackbarUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.StudyCardDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every plain click listener set in initEvent and initView is this activity, so row taps land in
 * onClick and are dispatched by view id; only the two pay buttons use NoDoubleClickListener
 * instead.
 */
public class BuyCourseActivity extends BaseFragmentActivity implements View.OnClickListener {
    //////第一步 展示 填充数据，初始化页面
    ////第二步 判断 账户金额后 初始化好 支付状态
    private int course_id;
    private IconFontTextView backButton;
    private TTfTextView tvTitle, tvAgreement, tvRealPay, tvOtherPay, tvRemain,
            tvSendCheckcode, tvOtherPayAlipay, tvOtherPayWechat,
            tvStudyCard, tvStudyCardFont, tvRemainFont, tvAggreementSelector, tvVerifyCodeTips,
            tv_dialog_show, tv_recharge, tv_coupon_num, tv_remain_pay, tv_text_remain_pay, tv_study_card_pay,
            tv_text_study_card_price, tv_text_total_price, tv_total_price;
    private IconFontTextView ifSelectAgreement, ifSelectOtherPay, ifSelectOtherPayAlipay,
            ifSelectOtherPayWechat, ifSelectRemain, ifWechat, ifAlipay, ifSelectStudyCard;
    private EditText et_check_code;//检验码
    private Button btn_buyer_pay, btn_re_pay;
    private LinearLayout ll_pay_fail, llPayFail;
    private RelativeLayout rlVerifyCode, rlAgreement, rl_other_pay, rl_select_remain, rl_select_other_pay_wechat, rl_select_other_pay_alipay,
            rl_select_study_card;
    /**
     * Courses being bought, read from the "clist" extra. The first entry supplies courseId and the
     * live flag used after payment, so the list must hold at least one course.
     */
    private ArrayList<MyCourseBean> mCList;
    private FetchVerifyCodeBS fetchVerifyCodeBS;
    /**
     * Holds one of "", "remain", "wxmobile" or "alimobile". It is sent to the server as
     * payment_type and selects the branch in payType; an empty value means no method is chosen.
     */
    private String paymentType = "";//支付方式
    /**
     * 0/1 flags sent with the order, saying whether the balance and whether a third-party method
     * take part. Both are 1 when the balance covers only part of the price.
     */
    private int useRemain = 0, useThirdParty = 0;
    private String smsCode = "";//验证码
    private int courseId = 0;
    /**
     * Seconds left in the verify-code resend countdown that buyHandler message 0 drives; reset to
     * 60 when it runs out.
     */
    private int time_resend = 60;
    /**
     * Server-side payment id taken from PaymentBean1, used both to submit and to confirm the
     * order; it stays null if no "paymentBean1" extra was passed.
     */
    private String payment_id;
    private PaymentBean1 mPaymentBean1;
    /**
     * account_remain is the balance from the latest getUserInfo reply, price_all is the summed
     * course prices, and rel_pay_price is the price after the study card only. The balance share
     * is never subtracted into rel_pay_price; it only appears in tvRealPay and showPrice.
     */
    private float account_remain, rel_pay_price, price_all;
    /**
     * mCoupon_id is the id of the last picked study card and stays 0 until one is picked; pay()
     * uses it to let an order with no payment type through. use_coupon mirrors mIsSelSCard at pay
     * time.
     */
    private int mCoupon_id, use_coupon;
    /**
     * Index into mPaymentBean1's coupon list, -1 while no card is applied; it is passed to the
     * dialog so the dialog can preselect the current card.
     */
    private int selectCardPosition = -1;//选中的学习卡 位置
    /**
     * Set once the server confirms payment or the special-link request fails. While it is false,
     * leaving the screen asks for confirmation first.
     */
    private boolean mIsSuccess = false;//是否支付成功
    /**
     * Whether a study card is currently applied. Most handlers branch on it first because a card
     * changes rel_pay_price.
     */
    private boolean mIsSelSCard;
    /**
     * Starts true to match the checked agreement icon drawn in initPayInfo; selectorAgreementStyle
     * toggles it.
     */
    private boolean mIsAgreement = true;//是否勾选协议
    /**
     * Remaining amount of the picked card, parsed from its getRemain_amount string. It is 0 until
     * a card is picked, which matters for the mSCardPrice >= price_all checks.
     */
    private float mSCardPrice;//学习卡金额
    private String mSCardTip;//学习卡提示 文字
    /**
     * Created on the first popupStudyCardDialog call and reused afterwards; lp holds the dialog's
     * window size and is built at the same time.
     */
    private StudyCardDialog mStudyCardDialog;
    private WindowManager.LayoutParams lp;
    private RecyclerView rvList;
    /**
     * specialCourseLink holds the link returned by getSpecialCourseLink; courseType is the
     * "course" extra, and the value "special" selects the link path after payment.
     */
    private String specialCourseLink, courseType, expire_at;
    private RelativeLayout mRlBuyCrouse; //主布局

    /**
     * Handles two message kinds on the thread that created the activity. what 0 ticks the resend
     * countdown once a second; what 1 carries the raw third-party result string from AlipayUtil,
     * which payType hands this handler.
     */
    Handler buyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick counts down first, so the label shows 59s right after the code is
                    // sent. After 60 ticks the count reaches 0, is reset to 60 and the button is
                    // re-enabled without posting another tick.
                    time_resend--;
                    if (time_resend == 0) {
                        time_resend = 60;
                        tvSendCheckcode.setText("获取验证码");
                        tvSendCheckcode.setEnabled(true);
                        return;
                    }
                    tvSendCheckcode.setText(time_resend + "s后再次获取");
                    tvSendCheckcode.setEnabled(false);
                    // Reposting itself keeps the countdown going; onDestroy removes pending what-0
                    // messages so no tick runs after the activity is gone.
                    buyHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // The result string is parsed into a status code, and only that status decides
                    // what happens next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        SnackbarUtils.Short(et_check_code, "支付成功").
                                TopDrawable(BuyCourseActivity.this, R.drawable.bingo).
                                messageCenter().
                                gravityFrameLayout(Gravity.CENTER).
                                radius(DeviceUtils.dip2px(BuyCourseActivity.this, 8)).
                                margins(DeviceUtils.dip2px(BuyCourseActivity.this, 122), 0, DeviceUtils.dip2px(BuyCourseActivity.this, 122), 0).
                                show();
                        // Only the success status asks the server to confirm the order, using flag
                        // 0 as balance payments do. The pending and failure statuses only show a
                        // message and leave the screen open.
                        confirm(0);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status 8000 is treated as not yet settled, so no confirm call is
                            // made here.
                            SnackbarUtils.Short(et_check_code, "支付结果确认中").
                                    TopDrawable(BuyCourseActivity.this, R.drawable.warn).
                                    messageCenter().
                                    gravityFrameLayout(Gravity.CENTER).
                                    radius(DeviceUtils.dip2px(BuyCourseActivity.this, 8)).
                                    margins(DeviceUtils.dip2px(BuyCourseActivity.this, 110), 0, DeviceUtils.dip2px(BuyCourseActivity.this, 110), 0).
                                    show();
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                            SnackbarUtils.Short(et_check_code, "支付失败").
                                    TopDrawable(BuyCourseActivity.this, R.drawable.warn).
                                    messageCenter().
                                    gravityFrameLayout(Gravity.CENTER).
                                    radius(DeviceUtils.dip2px(BuyCourseActivity.this, 8)).
                                    margins(DeviceUtils.dip2px(BuyCourseActivity.this, 122), 0, DeviceUtils.dip2px(BuyCourseActivity.this, 122), 0).
                                    show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Both request helpers start as default instances so fillData can read their url fields before
     * any request is made. fetchPay and confirm replace them with the instance whose reply is
     * awaited.
     */
    private PostPayBS postPayBS = new PostPayBS();
    private FetchPaymentBS fetchPaymentBS = new FetchPaymentBS();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course);
        // Registered before any request is sent, because verify-code, payment and confirmation
        // replies all come back as TTEvent messages handled in fillData; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Order matters: views must be bound before initData fills them, and listeners are
        // attached last.
        initView();
        initData();
        initEvent();
    }


    /**
     * Binds the view fields by id; deletePhoneImageButton gets this activity as its click listener
     * here rather than in initEvent.
     */
    private void initView() {
        mRlBuyCrouse = (RelativeLayout) findViewById(R.id.rl_buy_crouse);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        ifSelectAgreement = (IconFontTextView) findViewById(R.id.if_select_agreement);
        rlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        tvAgreement = (TTfTextView) findViewById(R.id.tv_agreement);
        tvAggreementSelector = (TTfTextView) findViewById(R.id.tv_aggreement_selector);

        ifSelectStudyCard = (IconFontTextView) findViewById(R.id.if_select_study_card);
        tvStudyCardFont = (TTfTextView) findViewById(R.id.tv_study_card_font);
        tvStudyCard = (TTfTextView) findViewById(R.id.tv_study_card);
        ifSelectRemain = (IconFontTextView) findViewById(R.id.if_select_remain);
        tvRemainFont = (TTfTextView) findViewById(R.id.tv_remain_font);
        tvRemain = (TTfTextView) findViewById(R.id.tv_remain);
        rlVerifyCode = (RelativeLayout) findViewById(R.id.rl_verify_code);
        tvVerifyCodeTips = (TTfTextView) findViewById(R.id.tv_verify_code_tips);
        et_check_code = (EditText) findViewById(R.id.et_check_code);
        findViewById(R.id.deletePhoneImageButton).setOnClickListener(this);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);

        ifSelectOtherPay = (IconFontTextView) findViewById(R.id.if_select_other_pay);
        tvOtherPay = (TTfTextView) findViewById(R.id.tv_other_pay);
        //第三方支付
        ifSelectOtherPayAlipay = (IconFontTextView) findViewById(R.id.if_select_other_pay_alipay);
        ifAlipay = (IconFontTextView) findViewById(R.id.if_alipay);
        tvOtherPayAlipay = (TTfTextView) findViewById(R.id.tv_other_pay_alipay);
        ifSelectOtherPayWechat = (IconFontTextView) findViewById(R.id.if_select_other_pay_wechat);
        ifWechat = (IconFontTextView) findViewById(R.id.if_wechat);
        tvOtherPayWechat = (TTfTextView) findViewById(R.id.tv_other_pay_wechat);
        tvRealPay = (TTfTextView) findViewById(R.id.tv_real_pay);
        btn_buyer_pay = (Button) findViewById(R.id.btn_buyer_pay);
        llPayFail = (LinearLayout) findViewById(R.id.ll_pay_fail);
        tv_recharge = (TTfTextView) findViewById(R.id.tv_recharge);
        rl_other_pay = (RelativeLayout) findViewById(R.id.rl_other_pay);
        rl_select_study_card = (RelativeLayout) findViewById(R.id.rl_select_study_card);
        rl_select_remain = (RelativeLayout) findViewById(R.id.rl_select_remain);
        rl_select_other_pay_wechat = (RelativeLayout) findViewById(R.id.rl_select_other_pay_wechat);
        rl_select_other_pay_alipay = (RelativeLayout) findViewById(R.id.rl_select_other_pay_alipay);
        tv_total_price = (TTfTextView) findViewById(R.id.tv_total_price);
        tv_text_total_price = (TTfTextView) findViewById(R.id.tv_text_total_price);
        tv_remain_pay = (TTfTextView) findViewById(R.id.tv_remain_pay);
        tv_study_card_pay = (TTfTextView) findViewById(R.id.tv_study_card_pay);
        tv_text_remain_pay = (TTfTextView) findViewById(R.id.tv_text_remain_pay);
        tv_text_study_card_price = (TTfTextView) findViewById(R.id.tv_text_study_card_price);
        tv_dialog_show = (TTfTextView) findViewById(R.id.tv_dialog_show);
        tv_coupon_num = (TTfTextView) findViewById(R.id.tv_coupon_num);
        // The dialog trigger text mixes two colours, so it is built from HTML instead of set as
        // plain text.
        tv_dialog_show.setText(Html.fromHtml("使用学习卡 <font  color=#989898> > </font>"));
    }

    /**
     * Reads the intent extras, sets up the study-card row from the available coupons, totals the
     * course prices and draws the initial card state. The balance-dependent part of the setup
     * waits for the getUserInfo reply.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The payment description comes as a Parcelable extra. Without it there is no payment_id
        // or coupon list, and the study card controls keep their layout state.
        mPaymentBean1 = getIntent().getParcelableExtra("paymentBean1");
        courseType = getIntent().getStringExtra("course"); //判断课程类型
        expire_at = getIntent().getStringExtra("expire_at");
        if (mPaymentBean1 != null) {
            //1、账户余额，2、学习卡， 3、第三方，支付金额（需区分1、全选场景，2、单选场景）
            payment_id = Integer.toString(mPaymentBean1.getPayment_id());
            // With coupons, the card icon is enabled; isSelectEnable also draws it checked, but
            // initPayInfo then redraws it unchecked because no card is applied yet. Without
            // coupons it is disabled and its labels are greyed.
            if (mPaymentBean1.getCoupon().size() != 0) {
                isSelectEnable(ifSelectStudyCard, true);
                tv_coupon_num.setText(mPaymentBean1.getCoupon().size() + "张可用");
            } else {
                isSelectEnable(ifSelectStudyCard, false);
                tv_dialog_show.setTextColor(Color.parseColor("#cccccc"));
                tvStudyCardFont.setTextColor(Color.parseColor("#cccccc"));
                tv_coupon_num.setText("无可用");
            }
        }
        // The course list comes from the extras bundle; the size log and initPayInfo that follow
        // rely on it being present.
        if (bundle != null) {
            mCList = bundle.getParcelableArrayList("clist");
            initAdapter();
            courseId = mCList.get(0).getCourse_id();
            AppLog.i("是否是直播课程 = " + mCList.get(0).is_live());

            //课程的价格
            if (mCList.size() == 1) {
                AppLog.i("购买课程接收到的课程ID  courseId = " + courseId);
                AppLog.i(" mCList.get(0).getCourse_name()" + mCList.get(0).getCourse_name());
                AppLog.i("第一门 课程价格  mCList.get(0).getRel_price() = " + mCList.get(0).getRel_price());
                // Prices are added with ArithUtils.add starting from 0; for example, two courses
                // at 60 and 40 give price_all 100.0. The single-course branch does the same sum as
                // the loop, just for one element.
                price_all = ArithUtils.add(price_all, mCList.get(0).getRel_price());
            } else if (mCList.size() > 1) {
                //1门以上的课程价格
                for (MyCourseBean courseList : mCList
                        ) {
                    price_all = ArithUtils.add(price_all, courseList.getRel_price());
                }
            }
        }
        AppLog.i("mPaymentBean1 == null ? " + (mPaymentBean1 == null));
        AppLog.i("mCList.size() ==  " + mCList.size());
        // Before any card is applied, the amount to pay equals the full total.
        rel_pay_price = price_all;
        tvTitle.setText("订单结算");
        //初始化 支付信息
        initPayInfo();
        // Fetches the balance asynchronously. initPayType waits for this reply, so until it
        // arrives the method rows show their layout state.
        getUserInfo();
    }

    /**
     * 填充list
     */
    private void initAdapter() {
        // Nested scrolling is off so the list scrolls with the surrounding page rather than on its
        // own.
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        AppLog.i("expire_at is empty  为空吗 ？ " + TextUtils.isEmpty(expire_at));
        AppLog.i("课程长度  =  " + mCList.size());

        // These checks only log whether the first course carries course and discount data; they do
        // not change the list.
        if (mCList.get(0).getCourse() != null) {
            AppLog.i(" CourseBean不为空  ");
            if (mCList.get(0).getCourse().getDiscount() != null) {
                AppLog.i(" CourseBean  限时优惠 不为空  ");
            } else {
                AppLog.i(" CourseBean  限时优惠 为空  ");
            }
        } else {
            AppLog.i(" CourseBean为空  ");
        }

        // The adapter receives the list in its constructor and again through setNewData.
        BuyCourseAdapter rankAdapter = new BuyCourseAdapter(mCList);
        rvList.setAdapter(rankAdapter);
        rankAdapter.setNewData(mCList);
    }

    /**
     * 获取账户余额及用户信息
     */
    private void getUserInfo() {
        // Requests the logged-in user's info with the stored token, stores it in the session,
        // takes the balance from there and then sets the default payment methods. It runs from
        // onCreate and again from onRestart, so coming back from recharging refreshes the balance
        // and resets the selection.
        String uInfoUrl = Config.PROBE_LOGIN;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getPreferencesToken());
        OkHttpUtils.get().url(uInfoUrl).params(params).build().execute(new CustomCallback() {
            // Network failures are ignored: the balance keeps its last value and initPayType is
            // not run.
            @Override
            public void onFailure(Call call, Exception e) {

            }

            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Only code 1 counts as a logged-in reply; any other code just records islogin
                    // false and leaves the payment rows untouched.
                    if (1 == jsonObject.optInt("code")) {

                        // The user bean is parsed from the result field and saved to the session;
                        // the balance is then read back from Session under "account_remain" rather
                        // than from the bean.
                        UserInfoBean userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<UserInfoBean>() {
                        }.getType());
                        SessionUtil.setSession(userInfoBean);
                        account_remain = Session.getFloat("account_remain");
                        tvRemain.setText("￥ " + account_remain);
                        //账户余额
                        if (account_remain == 0) {
                            // A zero balance greys the balance label; initPayType also removes the
                            // row's click listener in that case.
                            tvRemainFont.setTextColor(Color.parseColor("#cccccc"));
                        } else {
                            tvRemainFont.setTextColor(getResources().getColor(R.color.text_black));
                        }

                        // account_remain is set at this point, which initPayType needs.
                        // mixPayFilter then hides the code row if initPayType chose a third-party
                        // method.
                        AppLog.i("刚进入时账户余额:" + tvRemain.getText().toString());
                        //初始化支付方式
                        initPayType();
                        //过滤使用第三方支付时，第三方和验证码的处理
                        mixPayFilter();
                        Session.setBoolean("islogin", true);
                    } else {
                        Session.setBoolean("islogin", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化支付信息
     */
    private void initPayInfo() {
        /**
         * 判断是否选中学习卡
         * 判断是否有学习卡   ？ 可用学习卡 ？
         *   1、没有学习卡不会走到此逻辑
         *   2、没有可用学习卡  显示无可用，置灰
         *   3、有可用学习卡 ，防止其他情况下被影响，取该卡抵扣金额为初始选择项
         */
        if (mIsSelSCard) {
            // Redraws the card icon from mIsSelSCard, so it shows the current state when this runs
            // again after a card is picked.
            ifSelectStyle(ifSelectStudyCard, true);
            // With a card applied, the price becomes price_all minus the card amount through
            // subPositive. For example, 100 with a 30 card gives 70, shown next to the tip
            // "-￥30.0（已用1张）".
            mSCardTip = "-￥" + mSCardPrice + "（已用1张）";
            //1、学习卡优惠
            rel_pay_price = ArithUtils.subPositive(price_all, mSCardPrice);
            tvStudyCard.setText(mSCardTip);
            //文字隐藏
            tv_coupon_num.setVisibility(View.GONE);
        } else {
            ifSelectStyle(ifSelectStudyCard, false);
        }

        // The agreement starts checked, matching mIsAgreement's initial true.
        ifSelectAgreement.setText(getResources().getString(R.string.round_check_fill));
        ifSelectAgreement.setTextColor(getResources().getColor(R.color.green));
        //显示账户手机号码
        tvVerifyCodeTips.setText("请输入" + Session.getString("phone") + "收到的短信验证码");

    }

    /**
     * 初始化支付方式
     * 第三方只可以选择一个
     */
    private void initPayType() {
        /**
         * 首要 判断 账户余额
         * 1、如果余额为 0，则禁用可抵扣的余额
         */
        if (account_remain == 0) {
            // With no balance, the balance row loses its click listener so clickRemain cannot run;
            // a non-zero balance after onRestart restores the listener.
            ifSelectRemain.setEnabled(false);
            rl_select_remain.setOnClickListener(null);
        } else {
            ifSelectRemain.setEnabled(true);
            rl_select_remain.setOnClickListener(this);
        }
        /**
         * 判断 学习卡 抵扣
         * 1、学习卡抵掉所有金额
         * 2、无可用的学习卡
         * 3、学习卡没抵掉所有金额
         */
        if (mSCardPrice >= price_all) {
            //第一种情况 学习卡可以抵掉所有
            if (!mIsSelSCard) {
                // This branch runs when the card amount covers the total. Because mSCardPrice is 0
                // before any card is picked, it also runs for a total of 0. With no card applied,
                // the card icon is disabled and wxmobile becomes the default method.
                ifSelectStyle(ifSelectStudyCard, false);
                isSelectEnable(ifSelectStudyCard, false);
                tvStudyCard.setText("");
                tv_coupon_num.setVisibility(View.VISIBLE);
                rel_pay_price = price_all;
                //无可用学习卡也无账户余额时
                if (account_remain == 0) {
                    // Greys and disables the balance icon; the row itself was already detached
                    // above.
                    isSelectEnable(ifSelectRemain, false);
                }
                // wxmobile is the default third-party method on these default paths, and
                // useThirdParty 1 keeps the code row hidden through mixPayFilter.
                paymentType = "wxmobile";
                //账户手机 数字验证码隐藏
                rlVerifyCode.setVisibility(View.GONE);

                //取消余额，默认选择第三方中的微信
                ifSelectStyle(ifSelectRemain, false);
                ifSelectStyle(ifSelectOtherPay, true);
                ifSelectStyle(ifSelectOtherPayWechat, true);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                useRemain = 0;
                useThirdParty = 1;
            } else {
                //选择学习卡的情况下，其他支付（账户，第三方）置灰
                useRemain = 0;
                // A covering card is the whole payment, so no method is set and paymentType stays
                // empty. pay() accepts this because mCoupon_id is non-zero, and payType then
                // confirms with flag 2.
                useThirdParty = 0;
                paymentType = "";
                ifSelectStyle(ifSelectStudyCard, true);
                // The remaining price computed here is what later handlers test with rel_pay_price
                // <= 0 to recognise a fully covering card.
                rel_pay_price = ArithUtils.subPositive(price_all, mSCardPrice);
                tvStudyCard.setText(mSCardTip);
                tv_coupon_num.setVisibility(View.GONE);
                ifSelectStyle(ifSelectOtherPay, false);
                ifSelectStyle(ifSelectRemain, false);
                ifSelectStyle(ifSelectOtherPayWechat, false);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
            }
            // tvRealPay shows the float directly, for example "￥ 70.0".
            tvRealPay.setText("￥ " + rel_pay_price);
            showPrice();
        } else {
            //第二种 未选学习卡的情况:其他支付选择第三方
            if (!mIsSelSCard) {
                // No card applied: the full total is due, and the code row is hidden because the
                // default method is third-party.
                ifSelectStyle(ifSelectStudyCard, false);
                tvStudyCard.setText("");
                tv_coupon_num.setVisibility(View.VISIBLE);
                rlVerifyCode.setVisibility(View.GONE);
                rel_pay_price = price_all;
            } else {
                //第三种情况 ，选择使用学习卡，但是学习卡抵扣金额没抵掉所有，展示学习卡相关信息
                rlVerifyCode.setVisibility(View.VISIBLE);
                // A partial card shows the code row, though each caller then runs mixPayFilter,
                // which hides it again because wxmobile is chosen below.
                ifSelectStyle(ifSelectStudyCard, true);
                rel_pay_price = ArithUtils.subPositive(price_all, mSCardPrice);
                tvStudyCard.setText(mSCardTip);
                tv_coupon_num.setVisibility(View.GONE);
            }
            //判断账户余额
            if (account_remain == 0) {
                // Same greying as above. The rest is then paid by wxmobile with the balance off,
                // whatever was selected before.
                isSelectEnable(ifSelectRemain, false);
            }
            paymentType = "wxmobile";
            ifSelectStyle(ifSelectRemain, false);
            ifSelectStyle(ifSelectOtherPay, true);
            ifSelectStyle(ifSelectOtherPayWechat, true);
            ifSelectStyle(ifSelectOtherPayAlipay, false);
            useRemain = 0;
            useThirdParty = 1; //第三方支付
            tvRealPay.setText("￥ " + rel_pay_price);
            showPrice();
        }
    }

    /**
     * Both pay buttons go through NoDoubleClickListener so that a quick double tap does not submit
     * two orders.
     */
    private void initEvent() {
        backButton.setOnClickListener(this);
        tv_dialog_show.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tvSendCheckcode.setOnClickListener(this);
        tvAggreementSelector.setOnClickListener(this);
        rl_select_remain.setOnClickListener(this);
        rl_other_pay.setOnClickListener(this);
        rl_select_other_pay_wechat.setOnClickListener(this);
        rl_select_other_pay_alipay.setOnClickListener(this);
        rlAgreement.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        ifSelectStudyCard.setOnClickListener(this);
        findViewById(R.id.btn_re_pay).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                pay();
            }
        });
        findViewById(R.id.btn_buyer_pay).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                pay();
            }
        });
    }

    /**
     * Called after each method change: while a third-party method is active, the code row is
     * hidden, overriding any handler that made it visible. It never shows the row, so otherwise
     * the row stays as the handler left it.
     */
    private void mixPayFilter() {
        //选中第三方支付的情况下，隐藏验证码
        if (useThirdParty == 1) {
            rlVerifyCode.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches taps by view id. Each payment-row case calls mixPayFilter after its handler so
     * the code-row rule is applied last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Before a confirmed payment, the user must confirm leaving. AlertView reports the
                // index of the tapped button, and index 1 is "确定".
                if (!mIsSuccess) {
                    new AlertView("还未支付就离开吗？", null, null, new String[]{"再想想", "确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 1:
                                    finish();
                                    break;
                            }
                        }
                    }).show();
                } else {
                    finish();
                }
                break;
            case R.id.if_select_study_card:
                //学习卡
                if (mPaymentBean1 == null || mPaymentBean1.getCoupon().size() == 0) {
                    return;
                }
                // Applying a card first runs clickStudyCard with the previous card amount;
                // selectAvailableCard(0) then picks the first coupon and recomputes everything
                // through initPayInfo and initPayType. Removing a card needs only clickStudyCard.
                if (!mIsSelSCard) {
                    AppLog.i("---------");
                    clickStudyCard();
                    selectAvailableCard(0);
                } else {
                    clickStudyCard();
                }
                //过滤使用第三方支付时，第三方和验证码的处理
                mixPayFilter();
                break;
            case R.id.rl_agreement:
                // Tapping the agreement row toggles acceptance and, with it, the main pay button.
                selectorAgreementStyle();
                break;
            case R.id.tv_aggreement_selector:
                Intent agreementIntent = new Intent();
                agreementIntent.putExtra("type", 2);
                agreementIntent.setClass(BuyCourseActivity.this, RegisterAgreementActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.rl_select_remain:
                //使用账户余额抵扣
                clickRemain();
                mixPayFilter();
                break;
            // The card list dialog opens with the currently applied card preselected, or with -1
            // when none is applied.
            case R.id.tv_dialog_show://抵扣弹窗
                if (mPaymentBean1 == null || mPaymentBean1.getCoupon().size() == 0) {
                    return;
                }
                AppLog.i("  selectCardPosition = " + selectCardPosition);
                popupStudyCardDialog(selectCardPosition);
                break;
            // After recharging, onRestart reloads the balance and resets the method defaults.
            case R.id.tv_recharge:
                Intent intent = new Intent();
                intent.setClass(BuyCourseActivity.this, ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_other_pay:
                //使用第三方抵扣
                clickOtherPay();
                mixPayFilter();
                break;
            case R.id.rl_select_other_pay_wechat:
                //使用第三方支付，微信支付
                clickWechatPay();
                mixPayFilter();
                break;
            case R.id.rl_select_other_pay_alipay:
                //使用第三方支付，支付宝支付
                clickAlipay();
                mixPayFilter();
                break;
            case R.id.tv_send_checkcode:
                //发送验证码
                fetchVerifyCodeBS = new FetchVerifyCodeBS(mActivity, "check_mobile_exists", Session.getString("phone"));
                // The countdown does not start here; it starts when the "verifyCode/get" event
                // reaches fillData. The code goes to the session phone number with the
                // "check_mobile_exists" type.
                fetchVerifyCodeBS.getData(tvSendCheckcode);
                break;
        }
    }

    /**
     * 选择学习卡
     */
    private void selectAvailableCard(int position) {
        // Records the picked coupon and rebuilds the whole payment state from it, overriding
        // whatever clickStudyCard just drew.
        selectCardPosition = position;
        AppLog.i(" 选中的位置 selectCardPosition =  " + selectCardPosition);
        mCoupon_id = mPaymentBean1.getCoupon().get(position).getId();
        // The card amount arrives as a string; a non-numeric value makes parseFloat throw
        // NumberFormatException.
        mSCardPrice = Float.parseFloat(mPaymentBean1.getCoupon().get(position).getRemain_amount());
        tv_coupon_num.setVisibility(View.GONE);
        // initPayInfo applies the card to rel_pay_price, initPayType resets the methods around it,
        // and mixPayFilter hides the code row if a third-party method ends up on.
        initPayInfo();
        initPayType();
        mixPayFilter();
    }

    /**
     * 选中协议
     */
    private void selectorAgreementStyle() {
        // Unchecking the agreement disables btn_buyer_pay only; btn_re_pay keeps its own state.
        if (!mIsAgreement) {
            ifSelectAgreement.setText(getResources().getString(R.string.round_check_fill));
            ifSelectAgreement.setTextColor(getResources().getColor(R.color.green));
            mIsAgreement = true;
            btn_buyer_pay.setEnabled(true);
        } else {
            ifSelectAgreement.setText(getResources().getString(R.string.round));
            ifSelectAgreement.setTextColor(getResources().getColor(R.color.round_grey));
            mIsAgreement = false;
            btn_buyer_pay.setEnabled(false);
        }
    }

    /**
     * 第三方支付微信支付方式
     */
    private void clickWechatPay() {
        // Toggles the wxmobile choice. The paths split first on whether a card is applied, then on
        // whether wxmobile is already chosen (turn it off) or not (turn it on), then on whether
        // the card or the balance already covers rel_pay_price.
        if (mIsSelSCard) {
            // Shown here for the card case; mixPayFilter hides it again whenever the branch below
            // leaves a third-party method on.
            rlVerifyCode.setVisibility(View.VISIBLE);
            if (!"wxmobile".equals(paymentType)) {
                // A fully covering card leaves nothing for wxmobile to pay, so choosing it drops
                // the card and restores the full price. If the balance is on, only the card is
                // dropped and no method is added.
                if (rel_pay_price <= 0) {
                    mIsSelSCard = false;
                    ifSelectStyle(ifSelectStudyCard, false);
                    rel_pay_price = price_all;
                    tvStudyCard.setText("");
                    tv_coupon_num.setVisibility(View.VISIBLE);
                    if (useRemain != 1) {
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                } else if (useRemain == 1) {
                    // If the balance alone covers the price, wxmobile replaces it. Otherwise both
                    // stay on, and tvRealPay shows the part left after the balance, for example 70
                    // - 30 = 40.
                    if (account_remain >= rel_pay_price) {
                        useRemain = 0;
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    // Neither the balance nor a third party was on, so wxmobile becomes the single
                    // method.
                    useThirdParty = 1;
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "wxmobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                // wxmobile was already chosen, so this tap turns it off; nothing changes while the
                // card covers the price.
                if (rel_pay_price <= 0) {
                    //学习卡已抵扣全部金额，无需处理
                } else {
                    if (useRemain == 1) {
                        // With the balance on and covering the price, nothing changes. A short
                        // balance leaves "remain" alone, which pay() then refuses while
                        // rel_pay_price exceeds the stored balance.
                        if (account_remain >= rel_pay_price) {
                            //额度可以抵掉所有
                        } else {
                            useThirdParty = 0;
                            ifSelectStyle(ifSelectOtherPay, false);
                            ifSelectStyle(ifSelectOtherPayWechat, false);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                            paymentType = "remain";
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        }
                    } else {
                        // Turning the only method off leaves paymentType empty and both flags at
                        // 0.
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                }
            }
        } else {
            // No card: the same toggle on the full price. The code row is set visible only when
            // the balance is kept alongside wxmobile, and mixPayFilter hides it again afterwards.
            if (!"wxmobile".equals(paymentType)) {
                if (useRemain == 1) {
                    // A balance that covers the price is swapped out for wxmobile; a short balance
                    // is combined with it. For example, rel_pay_price 100 with a balance of 30
                    // shows "￥ 70.0".
                    if (account_remain >= rel_pay_price) {
                        rlVerifyCode.setVisibility(View.GONE);
                        useRemain = 0;
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 1;
                    rlVerifyCode.setVisibility(View.GONE);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "wxmobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                // Turning wxmobile off: with a short balance the order falls back to "remain";
                // with no balance chosen, nothing is left selected.
                if (useRemain == 1) {
                    if (account_remain >= rel_pay_price) {
                        //额度可以抵掉所有
                    } else {
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "remain";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 0;
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            }
        }
        // The summary is refreshed once, after whichever branch ran.
        showPrice();
    }

    /**
     * 正常情况下的第三方的点击微信按钮
     */
    private void clickNormalWechat() {
        // A variant of the wxmobile toggle that branches on the balance amount instead of the card
        // state: no balance, a balance short of rel_pay_price, or a balance that covers it.
        if (account_remain == 0) {//无账户余额
            if (!"wxmobile".equals(paymentType)) {//改为微信支付
                useThirdParty = 1;
                ifSelectStyle(ifSelectOtherPay, true);
                ifSelectStyle(ifSelectOtherPayWechat, true);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                paymentType = "wxmobile";
            } else {
                ifSelectStyle(ifSelectOtherPayWechat, false);
                ifSelectStyle(ifSelectOtherPay, false);
                paymentType = "";
                useThirdParty = 0;
            }
            tvRealPay.setText("￥ " + rel_pay_price);
            showPrice();
        } else {
            // Short balance: wxmobile toggles on top of the current balance choice, and tvRealPay
            // shows the remainder only while the balance is on.
            if (account_remain < rel_pay_price) {
                if (!"wxmobile".equals(paymentType)) {
                    //使用微信支付余额
                    useThirdParty = 1;
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "wxmobile";
                    if (useRemain == 1) {
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                } else {
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPay, false);
                    paymentType = "";
                    useThirdParty = 0;
                    if (useRemain == 1) {//真实支付
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        // Turning wxmobile off with the balance on leaves "remain" as the method;
                        // the empty value assigned just above is overwritten in both sub-branches.
                        paymentType = "remain";
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                        paymentType = "";
                    }
                }
                showPrice();
            } else {
                // Covering balance: choosing wxmobile clears the balance, since either one is
                // enough on its own.
                if (!"wxmobile".equals(paymentType)) {
                    //使用微信支付
                    useRemain = 0;
                    useThirdParty = 1;
                    paymentType = "wxmobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                    ifSelectStyle(ifSelectRemain, false);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                } else {
                    paymentType = "";
                    useThirdParty = 0;
                    tvRealPay.setText("￥ " + rel_pay_price);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPay, false);
                }
                showPrice();
            }
        }
    }

    /**
     * 第三方支付 ：支付宝
     */
    private void clickAlipay() {
        // Mirrors clickWechatPay for "alimobile", with the same branch structure and price
        // arithmetic but with ifSelectOtherPayAlipay checked instead of ifSelectOtherPayWechat.
        if (mIsSelSCard) {
            if (!"alimobile".equals(paymentType)) {
                // A covering card is dropped to make room for the third-party method, and the code
                // row is hidden at the same time.
                if (rel_pay_price <= 0) {
                    mIsSelSCard = false;
                    rlVerifyCode.setVisibility(View.GONE);
                    ifSelectStyle(ifSelectStudyCard, false);
                    rel_pay_price = price_all;
                    tvStudyCard.setText("");
                    tv_coupon_num.setVisibility(View.VISIBLE);
                    if (useRemain != 1) {
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        paymentType = "alimobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                } else if (useRemain == 1) {
                    if (account_remain >= rel_pay_price) {
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        useRemain = 0;
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        paymentType = "alimobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        // Short balance with a partial card: both stay on, and the amount shown is
                        // what remains after card and balance. For example, 100 minus a 30 card
                        // gives 70, and 70 minus a 50 balance gives 20.
                        useThirdParty = 1;
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        paymentType = "alimobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 1;
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    paymentType = "alimobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                // "alimobile" was already chosen, so this tap turns it off, falling back to
                // "remain" or to nothing as in clickWechatPay.
                if (rel_pay_price <= 0) {
                    //学习卡已抵扣全部金额，无需处理
                } else {
                    if (useRemain == 1) {
                        if (account_remain >= rel_pay_price) {
                            //额度可以抵掉所有
                        } else {
                            useThirdParty = 0;
                            ifSelectStyle(ifSelectOtherPay, false);
                            ifSelectStyle(ifSelectOtherPayWechat, false);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                            paymentType = "remain";
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        }
                    } else {
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                }
            }
        } else {
            // No card: the same toggle, on the full price.
            if (!"alimobile".equals(paymentType)) {
                if (useRemain == 1) {
                    if (account_remain >= rel_pay_price) {
                        rlVerifyCode.setVisibility(View.GONE);
                        useRemain = 0;
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        paymentType = "alimobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        useThirdParty = 1;
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        paymentType = "alimobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 1;
                    rlVerifyCode.setVisibility(View.GONE);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    paymentType = "alimobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                if (useRemain == 1) {
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    if (account_remain >= rel_pay_price) {
                        //额度可以抵掉所有
                    } else {
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "remain";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    rlVerifyCode.setVisibility(View.GONE);
                    useThirdParty = 0;
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            }
        }
        showPrice();
    }

    /**
     * 正常情况下的第三方的点击支付宝按钮
     */
    private void clickNormalAlipay() {
        // Balance-keyed variant of the alimobile toggle, parallel to clickNormalWechat.
        if (account_remain == 0) {//无账户余额
            if (!"alimobile".equals(paymentType)) {//改为支付宝支付
                useThirdParty = 1;
                ifSelectStyle(ifSelectOtherPay, true);
                ifSelectStyle(ifSelectOtherPayAlipay, true);
                ifSelectStyle(ifSelectOtherPayWechat, false);
                paymentType = "alimobile";
            } else {
                useThirdParty = 0;
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                ifSelectStyle(ifSelectOtherPay, false);
                // The icon colour is set again after ifSelectStyle has already greyed it, so it
                // ends up the same grey.
                ifSelectOtherPayAlipay.setTextColor(getResources().getColor(R.color.round_grey));
                paymentType = "";
            }
            tvRealPay.setText("￥ " + rel_pay_price);
            showPrice();
        } else {
            if (account_remain < rel_pay_price) {
                if (!"alimobile".equals(paymentType)) {
                    //使用支付宝支付余额
                    useThirdParty = 1;
                    paymentType = "alimobile";
                    if (useRemain == 1) {
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                } else {
                    useThirdParty = 0;

                    // With the balance on, turning the third party off leaves "remain" as the
                    // method and the remainder still displayed.
                    if (useRemain == 1) {//真实支付
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        paymentType = "remain";
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                        paymentType = "";
                    }
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    ifSelectStyle(ifSelectOtherPay, false);
                }
                showPrice();
            } else {
                // A covering balance and alimobile exclude each other: choosing alimobile clears
                // the balance.
                if (!"alimobile".equals(paymentType)) {
                    //使用支付宝支付
                    useRemain = 0;
                    useThirdParty = 1;
                    paymentType = "alimobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                    ifSelectStyle(ifSelectRemain, false);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                } else {
                    paymentType = "";
                    useThirdParty = 0;
                    tvRealPay.setText("￥ " + rel_pay_price);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    ifSelectStyle(ifSelectOtherPay, false);
                }
                showPrice();
            }
        }
    }

    /**
     * 选择第三方支付
     */
    private void clickOtherPay() {
        // Toggles the third-party group as a whole; turning it on picks wxmobile as the default,
        // and turning it off clears both third-party icons. The case split mirrors clickWechatPay
        // but is keyed on useThirdParty instead of paymentType, so it also turns off an
        // "alimobile" choice.
        if (mIsSelSCard) { //已选学习卡
            if (useThirdParty == 0) {//第三方支付未选
                // A card that covers the price is dropped first. The code row is shown, then
                // hidden again when the balance is off and wxmobile takes over.
                if (rel_pay_price <= 0) {
                    mIsSelSCard = false;
                    ifSelectStyle(ifSelectStudyCard, false);
                    rel_pay_price = price_all;
                    tvStudyCard.setText("");
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    tv_coupon_num.setVisibility(View.VISIBLE);
                    if (useRemain != 1) {
                        rlVerifyCode.setVisibility(View.GONE);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                } else if (useRemain == 1) {//账户余额处于选中状态
                    // A balance that covers the price is swapped for wxmobile; a short balance is
                    // kept and combined with it.
                    if (account_remain >= rel_pay_price) {
                        useRemain = 0;
                        rlVerifyCode.setVisibility(View.GONE);
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        useThirdParty = 1;
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 1;
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "wxmobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                // The group is already on, so this tap turns it off, using the same fallbacks as
                // clickWechatPay.
                if (rel_pay_price <= 0) {
                    //学习卡已抵扣全部金额，无需处理
                } else {
                    if (useRemain == 1) {
                        if (account_remain >= rel_pay_price) {
                            //额度可以抵掉所有
                        } else {
                            useThirdParty = 0;
                            ifSelectStyle(ifSelectOtherPay, false);
                            ifSelectStyle(ifSelectOtherPayWechat, false);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                            paymentType = "remain";
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        }
                    } else {
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                }
            }
        } else { //未选学习卡
            // No card: the same toggle, against the full price.
            if (useThirdParty == 0) {
                if (useRemain == 1) {//账户余额处于选中状态
                    if (account_remain >= rel_pay_price) {
                        useRemain = 0;
                        rlVerifyCode.setVisibility(View.GONE);
                        ifSelectStyle(ifSelectRemain, false);
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + rel_pay_price);
                    } else {
                        useThirdParty = 1;
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "wxmobile";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    useThirdParty = 1;
                    rlVerifyCode.setVisibility(View.GONE);
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "wxmobile";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            } else {
                if (useRemain == 1) {
                    // The code row is shown before the balance check. It stays visible once the
                    // third party is turned off, because mixPayFilter only ever hides it.
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    if (account_remain >= rel_pay_price) {
                        //额度可以抵掉所有
                    } else {
                        useThirdParty = 0;
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);

                        paymentType = "remain";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    rlVerifyCode.setVisibility(View.GONE);
                    useThirdParty = 0;
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "";
                    tvRealPay.setText("￥ " + rel_pay_price);
                }
            }
        }
        // The summary is refreshed once, after whichever branch ran.
        showPrice();
    }

    /**
     * 判断正常情况下的第三方支付按钮点击
     */
    private void clickNormalOtherPay() {
        // Balance-keyed variant of the group toggle. With no balance, the group toggles between
        // wxmobile and nothing.
        if (account_remain == 0) {//无账户余额
            if (useThirdParty == 0) {//第三方支付未选，应该赋值为微信支付、第三方和微信支付选中
                useRemain = 0;
                useThirdParty = 1;
                paymentType = "wxmobile";
                ifSelectStyle(ifSelectOtherPay, true);
                ifSelectStyle(ifSelectRemain, false);
                ifSelectStyle(ifSelectOtherPayWechat, true);
            } else {
                useThirdParty = 0;
                paymentType = "";
                ifSelectStyle(ifSelectOtherPay, false);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                ifSelectStyle(ifSelectOtherPayWechat, false);
            }
            tvRealPay.setText("￥ " + rel_pay_price);
            showPrice();
        } else {
            // Short balance: the group toggles on top of the current balance choice.
            if (account_remain < rel_pay_price) {
                if (useThirdParty == 0) {
                    //使用第三方支付余额
                    useThirdParty = 1;
                    paymentType = "wxmobile";
                    if (useRemain == 1) {
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                    }
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                } else {
                    useThirdParty = 0;
                    // Turning the group off with the balance on falls back to "remain".
                    if (useRemain == 1) {//真实支付
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        paymentType = "remain";
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                        paymentType = "";
                    }
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                }
                showPrice();
            } else {
                // Covering balance: turning the group on clears the balance.
                if (useThirdParty == 0) {
                    //使用第三方支付
                    useRemain = 0;
                    useThirdParty = 1;
                    paymentType = "wxmobile";
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectRemain, false);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                } else {
                    useThirdParty = 0;
                    paymentType = "";
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                }
                tvRealPay.setText("￥ " + rel_pay_price);
                showPrice();
            }
        }
    }

    /**
     * 账户余额的点击
     */
    private void clickRemain() {
        // Toggles the balance. The branches depend on whether a card is applied and covers
        // rel_pay_price, and on whether the balance covers what is left. When the balance is
        // switched on but falls short, wxmobile is added if no third-party method is on, so the
        // rest still has a payer.
        if (mIsSelSCard) {
            // The card already covers the price. With the balance off, the tap drops the card and
            // restores the full total first; with the balance already on, the tap does nothing.
            if (rel_pay_price <= 0) {
                if (useRemain == 0) {
                    mIsSelSCard = false; //取消优惠卷
                    rel_pay_price = price_all;//恢复价格
                    ifSelectStyle(ifSelectStudyCard, false);
                    tvStudyCard.setText("");
                    tv_coupon_num.setVisibility(View.VISIBLE);
                    // A zero balance leaves only the card dropped; the balance row is normally
                    // unreachable then, because initPayType removes its listener.
                    if (account_remain != 0) {

                        // A balance that covers the restored total pays alone as "remain";
                        // tvRealPay shows subPositive of price and balance.
                        if (account_remain >= rel_pay_price) {
                            //使用余额
                            useRemain = 1;
                            ifSelectStyle(ifSelectRemain, true);
                            rlVerifyCode.setVisibility(View.VISIBLE);
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                            paymentType = "remain";
                        } else {
                            //使用余额
                            useRemain = 1;
                            ifSelectStyle(ifSelectRemain, true);
                            rlVerifyCode.setVisibility(View.VISIBLE);
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                            // Short balance: wxmobile pays the rest; for example, a total of 100
                            // with a balance of 30 shows 70.
                            paymentType = "wxmobile";
                            useThirdParty = 1;
                            ifSelectStyle(ifSelectOtherPay, true);
                            ifSelectStyle(ifSelectOtherPayWechat, true);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                        }

                    }
                }
            } else {

                // Partial card: rel_pay_price already has the card taken off, and the balance is
                // compared against that reduced amount.
                if (useRemain == 0) {
                    if (account_remain != 0) {
                        // A covering balance becomes the only method besides the card, clearing
                        // any third-party choice.
                        if (account_remain >= rel_pay_price) {
                            //使用余额
                            useRemain = 1;
                            ifSelectStyle(ifSelectRemain, true);
                            rlVerifyCode.setVisibility(View.VISIBLE);
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                            paymentType = "remain";
                            useThirdParty = 0;
                            ifSelectStyle(ifSelectOtherPay, false);
                            ifSelectStyle(ifSelectOtherPayWechat, false);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                        } else {
                            //使用余额
                            useRemain = 1;
                            ifSelectStyle(ifSelectRemain, true);
                            tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                            // An existing third-party choice, wxmobile or alimobile, is kept;
                            // wxmobile is added only when neither is on.
                            if (useThirdParty == 0) {
                                paymentType = "wxmobile";
                                useThirdParty = 1;
                                rlVerifyCode.setVisibility(View.VISIBLE);
                                ifSelectStyle(ifSelectOtherPay, true);
                                ifSelectStyle(ifSelectOtherPayWechat, true);
                                ifSelectStyle(ifSelectOtherPayAlipay, false);
                            }
                        }
                    }
                } else {
                    //不使用余额
                    useRemain = 0;
                    // Turning the balance off leaves the rest to a third-party method, adding
                    // wxmobile if none is on.
                    ifSelectStyle(ifSelectRemain, false);
                    tvRealPay.setText("￥ " + rel_pay_price);
                    if (useThirdParty == 0) {
                        paymentType = "wxmobile";
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                    }
                }
            }
        } else {
            // No card: the same on/off toggle, against the full price.
            if (useRemain == 0) {
                //使用余额
                useRemain = 1;
                ifSelectStyle(ifSelectRemain, true);
                rlVerifyCode.setVisibility(View.VISIBLE);
                tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                // tvRealPay already shows price minus balance above; here only the method choice
                // depends on whether that covers everything.
                if (account_remain >= rel_pay_price) {
                    paymentType = "remain";
                    useThirdParty = 0;
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                } else {
                    if (useThirdParty == 0) {
                        paymentType = "wxmobile";
                        useThirdParty = 1;
                        ifSelectStyle(ifSelectOtherPay, true);
                        ifSelectStyle(ifSelectOtherPayWechat, true);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                    }
                }
            } else {
                // Turning the balance off hides the code row. When the balance covered the price
                // it had replaced any third-party method when it was chosen, so wxmobile is added
                // back as the payer.
                useRemain = 0;
                rlVerifyCode.setVisibility(View.GONE);
                ifSelectStyle(ifSelectRemain, false);
                tvRealPay.setText("￥ " + rel_pay_price);
                if (account_remain >= rel_pay_price) {
                    paymentType = "wxmobile";
                    useThirdParty = 1;
                    ifSelectStyle(ifSelectOtherPay, true);
                    ifSelectStyle(ifSelectOtherPayWechat, true);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                }
            }
        }
        showPrice();
    }

    /**
     * 正常的点击账户余额
     */
    private void clickNormalRemain() {
        // Balance-keyed variant of the balance toggle; with a zero balance the tap does nothing.
        if (account_remain != 0) {
            if (account_remain < rel_pay_price) {
                if (useRemain == 0) {
                    //使用余额
                    useRemain = 1;
                    // With a third-party method already on, paymentType stays that method and the
                    // balance only adds to it.
                    if (useThirdParty != 1) {
                        paymentType = "remain";
                    }
                    tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    ifSelectStyle(ifSelectRemain, true);
                } else {
                    //不使用余额
                    useRemain = 0;
                    if (useThirdParty != 1) {
                        paymentType = "";
                    }
                    tvRealPay.setText("￥ " + rel_pay_price);
                    ifSelectStyle(ifSelectRemain, false);
                }
                showPrice();
            } else {
                // Covering balance: it replaces any third-party choice, and the displayed amount
                // drops to "￥ 0.0".
                if (useRemain == 0) {
                    //使用余额
                    useRemain = 1;
                    useThirdParty = 0;
                    ifSelectStyle(ifSelectRemain, true);
                    ifSelectStyle(ifSelectOtherPay, false);
                    ifSelectStyle(ifSelectOtherPayWechat, false);
                    ifSelectStyle(ifSelectOtherPayAlipay, false);
                    paymentType = "remain";
                    tvRealPay.setText("￥ 0.0");
                } else {
                    //不使用余额
                    tvRealPay.setText("￥ " + rel_pay_price);
                    paymentType = "";
                    useRemain = 0;
                    ifSelectStyle(ifSelectRemain, false);
                }
                showPrice();
            }
        }
    }

    /**
     * 学习卡 按钮点击
     */
    private void clickStudyCard() {
        // Toggles the applied card using the current mSCardPrice and mSCardTip. When a new card is
        // picked, selectAvailableCard or the dialog callback runs afterwards and recomputes both.
        if (!mIsSelSCard) {
            mIsSelSCard = true;
            ifSelectStyle(ifSelectStudyCard, true);
            //1、学习卡优惠
            rel_pay_price = ArithUtils.subPositive(price_all, mSCardPrice);
            tvStudyCard.setText(mSCardTip);
            //文字隐藏
            tv_coupon_num.setVisibility(View.GONE);
            // A card covering the price clears every other method and leaves paymentType empty.
            // pay() lets that through via mCoupon_id, and payType then confirms with flag 2.
            if (rel_pay_price <= 0) {
                //额度可以抵掉所有，取消余额抵扣
                rlVerifyCode.setVisibility(View.VISIBLE);
                ifSelectStyle(ifSelectRemain, false);
                ifSelectStyle(ifSelectOtherPay, false);
                ifSelectStyle(ifSelectOtherPayWechat, false);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                rlVerifyCode.setVisibility(View.VISIBLE);
                //值
                paymentType = "";
                useThirdParty = 0;
                useRemain = 0;
                tvRealPay.setText("￥ " + rel_pay_price);
            } else {
                // With both balance and third party on, a balance that now covers the smaller
                // price takes over alone as "remain". Otherwise the methods stay as they were and
                // only the code row is shown.
                if (useRemain == 1 && useThirdParty == 1) {
                    if (account_remain >= rel_pay_price) {
                        useThirdParty = 0;
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        ifSelectStyle(ifSelectOtherPay, false);
                        ifSelectStyle(ifSelectOtherPayWechat, false);
                        ifSelectStyle(ifSelectOtherPayAlipay, false);
                        paymentType = "remain";
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    } else {
                        rlVerifyCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With one or no method on, only the displayed amount changes. For example, a
                    // 30 card on a 100 total with a balance of 50 switched on shows 70 - 50 = 20.
                    if (useRemain == 1) {
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                        rlVerifyCode.setVisibility(View.VISIBLE);
                    } else {
                        tvRealPay.setText("￥ " + rel_pay_price);
                        rlVerifyCode.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            //取消使用
            mIsSelSCard = false;
            // Removing the card also clears the preselected position for the dialog; mCoupon_id
            // and mSCardPrice keep the last card's values.
            selectCardPosition = -1;
            ifSelectStyle(ifSelectStudyCard, false);
            rel_pay_price = price_all;//恢复价格
            tvStudyCard.setText("");
            tv_coupon_num.setVisibility(View.VISIBLE);

            // The comparison uses the removed card's amount. If that card would have covered the
            // price, the other methods were cleared when it was applied, so wxmobile is restored
            // as the payer.
            if (mSCardPrice >= rel_pay_price) {
                //额度可以抵掉所有，取消余额抵扣
                rlVerifyCode.setVisibility(View.GONE);
                ifSelectStyle(ifSelectOtherPay, true);
                ifSelectStyle(ifSelectOtherPayWechat, true);
                ifSelectStyle(ifSelectOtherPayAlipay, false);
                paymentType = "wxmobile";
                useThirdParty = 1;
                tvRealPay.setText("￥ " + rel_pay_price);
            } else {
                // Balance on: if it covers the full total it stays the only method; if it falls
                // short, wxmobile is added unless a third-party method is already on.
                if (useRemain == 1) {
                    if ((account_remain >= rel_pay_price)) {
                        //余额可以抵扣所有
                        rlVerifyCode.setVisibility(View.VISIBLE);
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    } else {
                        if (useThirdParty == 0) {
                            rlVerifyCode.setVisibility(View.GONE);
                            ifSelectStyle(ifSelectOtherPay, true);
                            ifSelectStyle(ifSelectOtherPayWechat, true);
                            ifSelectStyle(ifSelectOtherPayAlipay, false);
                            paymentType = "wxmobile";
                            useThirdParty = 1;
                        }
                        tvRealPay.setText("￥ " + ArithUtils.subPositive(rel_pay_price, account_remain));
                    }
                } else {
                    tvRealPay.setText("￥ " + rel_pay_price);
                    rlVerifyCode.setVisibility(View.GONE);
                }
            }
        }
        showPrice();
    }


    /**
     * 勾选支付
     *
     * @param mSelTextIcon 控件
     * @param mSelected    是否选中
     */
    private void ifSelectStyle(IconFontTextView mSelTextIcon, boolean mSelected) {
        // Checked draws the filled glyph in the orange course colour, unchecked draws the hollow
        // glyph in grey. It changes looks only; the selection flags live in the fields.
        mSelTextIcon.setText(getResources().getString(mSelected ? R.string.round_check_fill : R.string.round));
        mSelTextIcon.setTextColor(getResources().getColor(mSelected ? R.color.my_course_org : R.color.round_grey));
    }

    /**
     * 勾选支付并设置是否可用
     *
     * @param mSelTextIcon 控件
     * @param mSelected    是否选中且可用
     */
    private void isSelectEnable(IconFontTextView mSelTextIcon, boolean mSelected) {
        // Like ifSelectStyle, but it also enables or disables the view, so a disabled icon is
        // always drawn unchecked.
        mSelTextIcon.setText(getResources().getString(mSelected ? R.string.round_check_fill : R.string.round));
        mSelTextIcon.setTextColor(getResources().getColor(mSelected ? R.color.my_course_org : R.color.round_grey));
        // A disabled icon ignores taps, so the study-card icon's onClick case cannot run while it
        // is disabled.
        mSelTextIcon.setEnabled(mSelected);
    }

    /**
     * 设置底部的数值
     */
    private void showPrice() {
        // Rebuilds the bottom summary from the fields; it reads the payment state but never
        // changes it.
        tv_total_price.setText(price_all + " 元");

        // The card line is visible only while a card is applied, although its text is refreshed
        // either way.
        if (!mIsSelSCard) {
            tv_study_card_pay.setVisibility(View.GONE);
            tv_text_study_card_price.setVisibility(View.GONE);
        } else {
            tv_study_card_pay.setVisibility(View.VISIBLE);
            tv_text_study_card_price.setVisibility(View.VISIBLE);
        }
        tv_study_card_pay.setText("-" + mSCardPrice + " 元");

        // && binds tighter than ||, so the balance line is hidden when only a third party pays or
        // when no method is set at all.
        if (useRemain == 0 && useThirdParty == 1 || paymentType.equals("")) {
            tv_text_remain_pay.setVisibility(View.GONE);
            tv_remain_pay.setVisibility(View.GONE);
        } else {
            tv_text_remain_pay.setVisibility(View.VISIBLE);
            tv_remain_pay.setVisibility(View.VISIBLE);
            // The balance share shown is the smaller of balance and rel_pay_price: a balance of 30
            // on 70 shows "-30.0 元", and a balance of 100 on 70 shows "-70.0 元".
            tv_remain_pay.setText("-" + (account_remain <= rel_pay_price ? account_remain : rel_pay_price) + " 元");
        }
    }

    /**
     * 支付
     */
    private void pay() {
        // Validates the current selection and then submits it; the reply comes back as an event
        // and continues in fillData.
        use_coupon = mIsSelSCard ? 1 : 0;
        // An empty method is allowed only once a coupon has been picked, since a covering card is
        // itself the payment.
        if (TextUtils.isEmpty(paymentType) && mCoupon_id == 0) {
            SnackbarUtils.Short(et_check_code, "请选择支付方式").
                    messageCenter().
                    TopDrawable(this, R.drawable.warn).
                    gravityFrameLayout(Gravity.CENTER).
                    radius(DeviceUtils.dip2px(this, 8)).
                    margins(DeviceUtils.dip2px(this, 105), 0, DeviceUtils.dip2px(this, 105), 0).
                    show();
            return;
        }

        if (paymentType.equals("remain")) {
            // The balance-only path is checked against the balance stored in the session (0 if
            // missing), not against account_remain. For example, 70 due with 50 stored asks the
            // user to recharge or pick a third party.
            if (rel_pay_price > Session.getFloat("account_remain", 0f)) {
                SnackbarUtils.Short(et_check_code, "请选择充值或第三方支付").
                        TopDrawable(this, R.drawable.warn).
                        messageCenter().
                        gravityFrameLayout(Gravity.CENTER).
                        radius(DeviceUtils.dip2px(this, 8)).
                        margins(DeviceUtils.dip2px(this, 80), 0, DeviceUtils.dip2px(this, 80), 0).
                        show();
                return;
            }

            // The SMS code is required only for balance payments without a card; after trimming it
            // must be non-blank and at least 6 characters long.
            if (!mIsSelSCard) {
                if (CommonUtils.isEmpty(et_check_code.getText().toString().trim())) {
                    SnackbarUtils.Short(et_check_code, "验证码不能为空哦~").
                            TopDrawable(this, R.drawable.warn).
                            messageCenter().
                            gravityFrameLayout(Gravity.CENTER).
                            radius(DeviceUtils.dip2px(this, 8)).
                            margins(DeviceUtils.dip2px(this, 92), 0, DeviceUtils.dip2px(this, 92), 0).
                            show();
                    return;
                } else if (et_check_code.getText().toString().trim().length() < 6) {
                    SnackbarUtils.Short(et_check_code, "请输入正确的验证码哦~").
                            TopDrawable(this, R.drawable.warn).
                            messageCenter().
                            gravityFrameLayout(Gravity.CENTER).
                            radius(DeviceUtils.dip2px(this, 8)).
                            margins(DeviceUtils.dip2px(this, 80), 0, DeviceUtils.dip2px(this, 80), 0).
                            show();
                    return;
                }
            }
        }
        // The code field is read for every method and sent even when empty.
        smsCode = et_check_code.getText().toString().trim();
        AppLog.i("use_coupon = " + use_coupon);
        AppLog.i("mCoupon_id = " + mCoupon_id);
        AppLog.i("paymentType = " + paymentType);
        AppLog.i("useRemain = " + useRemain);
        AppLog.i("useThirdParty = " + useThirdParty);
        AppLog.i("smsCode = " + smsCode);

        fetchPay(use_coupon, mCoupon_id, paymentType, useRemain, useThirdParty, smsCode);
    }

    /**
     * 提交支付接口
     */
    private void fetchPay(int use_coupon, int coupon_id, String payment_type, int use_remain, int use_thirdparty, String code) {
        // Replacing the field matters: fillData matches the reply by this instance's url plus
        // "put" and reads the returned pay data from it.
        postPayBS = new PostPayBS(mActivity, payment_id, getPreferencesToken(), use_coupon, coupon_id, payment_type, use_remain, use_thirdparty, code);
        postPayBS.putPay();
    }

    /**
     * 选择支付方式支付
     *
     * @param paymentType 支付类型：remain///余额支付; alimobile/支付宝; wxmobile/微信支付
     */
    private void payType(int use_coupon, String paymentType, PostPayBS postPayBS) {

        // Called from fillData when the submit reply arrives, with the values stored in that
        // PostPayBS. The checks are independent ifs, and for a given type at most one of the first
        // three matches.
        if (paymentType.equals("remain")) {
            confirm(0);
        }
        if (paymentType.equals("alimobile")) {

            // The server's aliPayResult starts the third-party flow; its result string comes back
            // to buyHandler as message what 1.
            new AlipayUtil(mActivity, postPayBS.aliPayResult, buyHandler).aliPay();
        }
        if (paymentType.equals("wxmobile")) {
            // The app id and the "wx_buy" marker are stored in the session before the flow starts;
            // the marker equals the "wx_buy" event message that fillData answers with confirm(1).
            Session.setString("wx_appid", postPayBS.wxPay.getAppid());
            Session.setString("wx_pay", "wx_buy");
            new WeixinPayUtil(mActivity, postPayBS.wxPay).wxPay();
        }
        ///如果paymentType为 空  并且 use_coupon为1 说明 金额已经被学习卡完全抵扣
        if (CommonUtils.isEmpty(paymentType) && use_coupon == 1) {
            // An empty method with a card used means the card covered the whole price, so the
            // order is confirmed at once with flag 2.
            confirm(2);
        }
    }

    /**
     * 判断是否成功支付
     *
     * @param confirm :2/学习卡完全抵扣
     *                1/微信支付回调后确认
     *                0/余额支付或支付宝支付后确认
     */
    public void confirm(int confirm) {
        // A new FetchPaymentBS is made for each confirmation; fillData matches its reply by url
        // plus "get" and reads the code and message from it.
        fetchPaymentBS = new FetchPaymentBS(mActivity, payment_id, getPreferencesToken(), confirm);
        AppLog.i("payment_id = " + payment_id);
        fetchPaymentBS.confirmPayment();
    }

    @Override
    public void onBackPressed() {
        // Same leave confirmation as the back button; after a confirmed payment, the normal back
        // handling runs.
        if (!mIsSuccess) {
            new AlertView("还未支付就离开吗？", null, null, new String[]{"再想想", "确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 1:
                            finish();
                            break;
                    }
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取专题课程的url
     */
    public void getSpecialCourseLink(int course_id) {
        // Asks the server for the special-course link of the bought course and hands it back to
        // the caller with result code 2.
        String url = Config.URL_SERVER + "/special/link";
        HashMap<String, String> hashMap = new HashMap<>();
        AppLog.i("getSpecialCourseLink ----> " + getIntent().getStringExtra("special_id"));
        // special_id is read from the intent on each call.
        hashMap.put("special_id", getIntent().getStringExtra("special_id"));
        hashMap.put("course_id", course_id + "");
        hashMap.put("type", "android_app");
        AppLog.i("getSpecialCourseLink   course_id = " + course_id);

        OkHttpUtils.get().url(url).params(hashMap).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure the screen is marked done, so leaving no longer asks, and the main
                // pay button is disabled.
                mIsSuccess = true;
                btn_buyer_pay.setEnabled(false);
                T.s("课程链接获取失败");
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Only code 1 finishes the screen; any other code shows the server message and
                    // keeps the screen open.
                    if (1 == jsonObject.optInt("code")) {
                        specialCourseLink = jsonObject.getString("result");
                        Intent intent = new Intent();
                        intent.putExtra("special_url", specialCourseLink);
                        AppLog.i("specialCourseLink =" + specialCourseLink);
                        setResult(2, intent);
                        finish();
                    } else {
                        T.s(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回调
     */
    @Subscribe
    public void fillData(TTEvent event) {
        // Every reply arrives here through EventBus, and each if compares the message with one
        // expected key, so unrelated events fall through. The submit-reply key uses the current
        // postPayBS.
        if (event.getMessage().equals(postPayBS.url + "put")) {
            AppLog.i("PostPayBS 实际支付URL = " + postPayBS.url);
            payType(postPayBS.use_coupon, postPayBS.payment_type, postPayBS);
        }
        // Confirmation reply: code 1 means the server accepted the payment.
        if (event.getMessage().equals(fetchPaymentBS.url + "get")) {
            if (fetchPaymentBS.code == 1) {
                AppLog.i("courseType = " + courseType);
                /**
                 * 此处进行判断
                 * 创建专题跳转标记
                 */
                if ("special".equals(courseType) && mCList.size() == 1) {
                    AppLog.i("专题课程支付完毕!");
                    // The special-course link is fetched only for a single-course order. Longer
                    // lists take the normal success path below.
                    if (mCList.size() == 1) {
                        Log.i("AAA", "专题课程支付完毕  courseId =" + courseId);
                        getSpecialCourseLink(courseId);
                    }
                } else {


                    AppLog.i("fetchPaymentBS.url = " + fetchPaymentBS.url);
                    // Marking success first lets later back presses skip the leave prompt.
                    mIsSuccess = true;
                    /**
                     * 做一个商品类型的判断，如果是直播的课，则直接finish activity
                     *
                     */
                    AppLog.i("mCList.get(0).is_live() = " + mCList.get(0).is_live());
                    // Live courses (flag 1 on the first course) return RESULT_OK with pay_result
                    // true to the caller; other courses open PaySuccessActivity with courseId.
                    if (mCList.get(0).is_live() == 1) {
                        Intent paySuccessIntent = new Intent();
                        paySuccessIntent.putExtra("pay_result", true);
                        setResult(RESULT_OK, paySuccessIntent);
                        finish();
                    } else {
                        AppLog.i("---即将跳转到支付成功页面-----courseId= " + courseId);
                        Intent paySuccessIntent = new Intent(this, PaySuccessActivity.class);
                        paySuccessIntent.putExtra("courseId", courseId);
                        startActivity(paySuccessIntent);
                        finish();
                    }

                }

            } else {
                // A failed confirmation shows the failure view and the server message and keeps
                // the screen open.
                llPayFail.setVisibility(View.VISIBLE);
                T.s(fetchPaymentBS.message);
            }
        }

        // Event sent after the wxmobile flow; it confirms the order with flag 1.
        if (event.getMessage().equals("wx_buy")) {
            AppLog.i("-----EventBus wx_buy-----");
            confirm(1);
        }

        // The code request succeeded, so the 60-second resend countdown starts.
        if (event.getMessage().equals("verifyCode/get")) {
            AppLog.i("-----EventBus 验证码-----");
            buyHandler.sendEmptyMessage(0);
        }

        // Bind-phone prompt: cancelling closes the checkout, and confirming opens
        // SetPhoneActivity.
        if (event.getMessage().equals("showDialog")) {
            AppLog.i("-------zhanshi");
            new AlertView("需绑定手机号才可支付", null, null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            Intent intent = new Intent();
                            intent.setClass(BuyCourseActivity.this, SetPhoneActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            }).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The check in isNullPhone repeats each time the screen comes back to the foreground, for
        // example after SetPhoneActivity.
        isNullPhone();
    }

    private boolean isNullPhone() {
        // When EnterMyInfoUtils reports true, the same bind-phone prompt as the "showDialog" event
        // is shown and true is returned.
        if (EnterMyInfoUtils.enterMyInfoActivity(BuyCourseActivity.this)) {
            AppLog.i("--------A");
            new AlertView("需绑定手机号才可支付", null, null, new String[]{"取消", "确定"}, null, BuyCourseActivity.this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            BuyCourseActivity.this.finish();
                            break;
                        case 1:
                            Intent intent = new Intent();
                            intent.setClass(BuyCourseActivity.this, SetPhoneActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            }).show();
            return true;
        }
        return false;
    }

    /**
     * Shows the card picker at the bottom of the screen with the given coupon preselected.
     */
    private void popupStudyCardDialog(int position) {
        // The dialog and its size are built only once; later calls just move its selection to the
        // given position.
        if (mStudyCardDialog == null) {
            AppLog.i(" position =  " + position);
            mStudyCardDialog = new StudyCardDialog(this, this, mPaymentBean1, position);
            // Confirming a card applies it outright, setting mIsSelSCard true without going
            // through clickStudyCard, and rebuilds the state as selectAvailableCard does.
            mStudyCardDialog.setiOkClickCallback(new StudyCardDialog.IOkClickCallback() {
                @Override
                public void okClick(int position) {
                    AppLog.i("  position  = " + position);
                    selectCardPosition = position;
                    mStudyCardDialog.dismiss();
                    mIsSelSCard = true;
                    mCoupon_id = mPaymentBean1.getCoupon().get(position).getId();
                    //学习卡金额
                    mSCardPrice = Float.parseFloat(mPaymentBean1.getCoupon().get(position).getRemain_amount());

                    tv_coupon_num.setVisibility(View.GONE);
                    // The code row is shown before the rebuild; mixPayFilter hides it again if a
                    // third-party method stays on.
                    rlVerifyCode.setVisibility(View.VISIBLE);
                    initPayInfo();
                    initPayType();
                    mixPayFilter();
                }
            });
            lp = new WindowManager.LayoutParams();
            // 复制父类的属性
            lp.copyFrom(mStudyCardDialog.getWindow().getAttributes());
            // 设置宽高
            lp.width = DensityUtil.dp2px(this, 360);
            // 360 x 385 dp converted to pixels; these attributes are applied after show() below.
            lp.height = DensityUtil.dp2px(this, 385);
        } else {
            mStudyCardDialog.setNewSelectedPosition(position);
        }

        // 设置背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background leaves only the dialog's own layout visible; the window is
        // anchored to the bottom edge.
        mStudyCardDialog.getWindow().setBackgroundDrawable(dw);
        mStudyCardDialog.show();
        mStudyCardDialog.getWindow().setAttributes(lp);
        mStudyCardDialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as recharge, reloads the balance, which re-runs
        // initPayType and resets the method choice.
        getUserInfo();
        AppLog.i("----是否绑定了手机----" + !CommonUtils.isEmpty(Session.getString("phone")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscriber added in onCreate and drops any countdown tick still
        // queued.
        EventBus.getDefault().unregister(this);
        buyHandler.removeMessages(0);
    }
}
