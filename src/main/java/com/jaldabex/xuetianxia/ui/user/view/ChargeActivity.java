/*
 * Runs an account top-up: the user picks one of four preset amounts or types a free amount, picks
 * WeChat (the default) or Alipay, and submit posts pay_type and amount to "/charge". The reply
 * supplies a payment id and payment parameters, which payType hands to AlipayUtil (with
 * buyHandler) or WeixinPayUtil. An Alipay result comes back through buyHandler's case 1 and a
 * WeChat result through a "wx_charge" EventBus event; both lead to confirm, which GETs
 * "/charge/{id}", adds total_amount to the stored balance and queues case 2 to close the screen.
 * The visibility of mIfBingo doubles as the flag for free-amount mode, and mIsSuccess decides
 * whether leaving asks for confirmation first.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ChargeAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.ChargeBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.beans.WxPayContent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.view.ChargeRecordActivity;
import com.jaldabex.xuetianxia.ui.pay.control.AlipayUtil;
import com.jaldabex.xuetianxia.ui.pay.control.PayResult;
import com.jaldabex.xuetianxia.ui.pay.control.WeixinPayUtil;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {

    private TTfTextView tvRemainFont;
    private TTfTextView tvRemain;
    private RecyclerView rvCharge;
    private IconFontTextView ifSelectOtherPayAlipay;
    private IconFontTextView ifAlipay;
    private TTfTextView tvOtherPayAlipay;
    private IconFontTextView ifSelectOtherPayWechat;
    private IconFontTextView ifWechat;
    private TTfTextView tvOtherPayWechat;
    private TTfTextView tv_submit;
    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWechat;
    private IconFontTextView backButton;
    private TTfTextView tvTitle;
    private TTfTextView nextTextView;


    /**
     * Holds "wxmobile" or "alimobile"; initChoose sets the WeChat default before any click, and
     * the submit handler still rejects the empty initial value.
     */
    private String paymentType = "";


    /**
     * The four preset rows; at most one has its checked flag set, and none when free-amount mode
     * is on.
     */
    private ArrayList<ChargeBean> numList = new ArrayList<>();
    private ChargeAdapter mChargeAdapter;
    private RelativeLayout mRlFreedom;
    private IconFontTextView mIfBingo;
    private ContainsEmojiEditText mEtPrice;
    /**
     * Id of the charge order from the "/charge" reply; confirm appends it to the status URL, and
     * it stays 0 until a charge succeeds.
     */
    private int payment_id;
    private WxPayContent mWxPayContent;
    /**
     * Time of the last accepted "wx_charge" event, used by fillData to drop repeats; starting at 0
     * lets the first event through.
     */
    private long exitTime;
    /**
     * Only written by getUserInfo for display; confirm reads and updates the balance in Session
     * directly.
     */
    private float  account_remain;    //我的账户余额
    /**
     * Signed Alipay parameter string from the "/charge" reply, passed as is to AlipayUtil.
     */
    private String mAliPayResult;    //支付宝支付加签参数
    /**
     * Created as a field, so it binds to the looper of the thread building the activity; case 1
     * parses an Alipay result string, case 2 closes the screen.
     */
    private Handler buyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is cast straight to String, so whoever sends what == 1 must put the
                    // raw result string there.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签

                    payResult.getResult();// 同步返回需要验证的信息

                    // The status string alone picks the branch: "9000" confirms with the server,
                    // "8000" only reports pending, anything else reports failure.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        T.s("支付成功");
                        // Starts server confirmation, which also queues the close of this screen
                        // 500 ms later.
                        confirm(0);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // No confirm call here, so the screen stays open and the balance is
                            // not updated.
                            T.s("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            T.s("支付失败");
                        }
                    }
                    break;
                // Sent by confirm after a 500 ms delay; falling into default afterwards only
                // breaks.
                case 2:
                    finish();
                default:
                    break;
            }
        }
    };
    /**
     * Set true only when confirm's reply has code 1; until then the back button and back key ask
     * before leaving.
     */
    private boolean mIsSuccess = false;
    /**
     * Amount sent as "amount" to "/charge": tapping the 100 row sets it to 100.0, and in free mode
     * submitting "12.5" sets it to 12.5.
     */
    private float pay_num = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // Needed so fillData receives the WeChat "wx_charge" event; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        // Order matters: initView finds the views and sets the WeChat default, initData then fills
        // the list and balance, and initEvent wires listeners to those same views.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvRemainFont = findViewById(R.id.tv_remain_font);
        tvRemain = findViewById(R.id.tv_remain);
        rvCharge = findViewById(R.id.rv_charge);
        ifSelectOtherPayAlipay = findViewById(R.id.if_select_other_pay_alipay);
        ifAlipay = findViewById(R.id.if_alipay);
        tvOtherPayAlipay = findViewById(R.id.tv_other_pay_alipay);
        ifSelectOtherPayWechat = findViewById(R.id.if_select_other_pay_wechat);
        ifWechat = findViewById(R.id.if_wechat);
        tvOtherPayWechat = findViewById(R.id.tv_other_pay_wechat);
        tv_submit = findViewById(R.id.tv_submit);
        mRlAlipay = findViewById(R.id.rl_alipay);
        mRlWechat = findViewById(R.id.rl_wechat);
        backButton = findViewById(R.id.backButton);
        tvTitle = findViewById(R.id.tv_title);
        nextTextView = findViewById(R.id.nextTextView);
        mRlFreedom = findViewById(R.id.rl_freedom);
        mIfBingo = findViewById(R.id.if_bingo);
        mEtPrice = findViewById(R.id.et_price);
        // Runs after all findViewById calls because it changes both payment icons.
        initChoose();
    }

    /**
     * 判断选中
     */
    private void initChoose() {
        // WeChat starts selected: filled red icon for WeChat, plain grey ring for Alipay.
        ifSelectOtherPayWechat.setText(getResources().getString(R.string.round_check_fill));
        ifSelectOtherPayWechat.setTextColor(getResources().getColor(R.color.text_red));
        ifSelectOtherPayAlipay.setText(getResources().getString(R.string.round));
        ifSelectOtherPayAlipay.setTextColor(getResources().getColor(R.color.round_grey));
        paymentType = "wxmobile";
    }

    private void initData() {
        tvTitle.setText("账户充值");
        // Showing mIfBingo starts the screen in free-amount mode, so submit reads the typed price
        // until a preset row is tapped.
        mIfBingo.setVisibility(View.VISIBLE);
        numList.add(new ChargeBean(50, false));
        numList.add(new ChargeBean(100, false));
        numList.add(new ChargeBean(300, false));
        numList.add(new ChargeBean(500, false));
        rvCharge.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mChargeAdapter = new ChargeAdapter(numList);
        rvCharge.setAdapter(mChargeAdapter);
        // Asynchronous; the balance label is filled in later when the reply arrives.
        getUserInfo();
    }

    private void initEvent() {
        nextTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mEtPrice.setOnClickListener(this);
        mRlAlipay.setOnClickListener(this);
        mRlWechat.setOnClickListener(this);
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty paymentType means no method was ever picked.
                if (paymentType.equals("")) {
                    T.s("请选择支付方式");
                    return;
                }
                String freePrice = mEtPrice.getText().toString();
                // In preset mode the text field is ignored and pay_num keeps the value set by the
                // row click.
                if (mIfBingo.getVisibility() == View.VISIBLE) {
                    // "." is rejected first because Float.parseFloat(".") throws; "0" or "0.00"
                    // parse to 0 and are rejected by the last test.
                    if (CommonUtils.isEmpty(freePrice) || ".".equals(freePrice) || Float.parseFloat(freePrice) == 0) {
                        T.s("请输入充值金额");
                        return;
                    }
                    pay_num = Float.parseFloat(freePrice);
                }
                chargeAccount();  //申请充值费用
            }
        });
        mRlFreedom.setOnClickListener(this);
        // Walks every row, checks only the tapped one and copies its amount into pay_num; tapping
        // position 2 checks the 300 row and sets pay_num to 300.0.
        rvCharge.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

                int len = numList.size();
                for (int i = 0; i < len; i++) {
                    ChargeBean chargeBean = (ChargeBean) adapter.getItem(i);
                    if (position == i) {
                        chargeBean.set_checked(true);
                        pay_num = chargeBean.getCharge_num();
                    } else {
                        chargeBean.set_checked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Hiding mIfBingo switches submit to preset mode, so the typed price is no longer
                // read.
                mIfBingo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Before a successful charge, asks first; button 0 ("再想想") only closes the dialog,
                // button 1 ("确定") finishes.
                if (!mIsSuccess) {
                    new AlertView("还未充值就离开吗？", null, null, new String[]{"再想想", "确定"}, null, this,
                            AlertView.Style.Alert, 5, new com.bigkoo.alertview.OnItemClickListener() {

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
            // Each payment branch swaps icon text and colour on both rows, so only the chosen
            // method looks selected and paymentType matches it.
            case R.id.rl_alipay:
                ifSelectOtherPayAlipay.setText(getResources().getString(R.string.round_check_fill));
                ifSelectOtherPayAlipay.setTextColor(getResources().getColor(R.color.text_red));
                ifSelectOtherPayWechat.setText(getResources().getString(R.string.round));
                ifSelectOtherPayWechat.setTextColor(getResources().getColor(R.color.round_grey));
                paymentType = "alimobile";
                break;
            case R.id.rl_wechat:
                ifSelectOtherPayWechat.setText(getResources().getString(R.string.round_check_fill));
                ifSelectOtherPayWechat.setTextColor(getResources().getColor(R.color.text_red));
                ifSelectOtherPayAlipay.setText(getResources().getString(R.string.round));
                ifSelectOtherPayAlipay.setTextColor(getResources().getColor(R.color.round_grey));
                paymentType = "wxmobile";
                break;
            // Tapping the price field unchecks every preset and shows mIfBingo; pay_num is left as
            // is, but submit overwrites it from the text in this mode.
            case R.id.et_price:
                int len = numList.size();
                for (int i = 0; i < len; i++) {
                    ChargeBean chargeBean = numList.get(i);
                    chargeBean.set_checked(false);
                }
                mChargeAdapter.notifyDataSetChanged();
                mIfBingo.setVisibility(View.VISIBLE);
                break;
            // Same switch to free-amount mode as tapping the price field.
            case R.id.rl_freedom:
                int length = numList.size();
                for (int i = 0; i < length; i++) {
                    ChargeBean chargeBean = numList.get(i);
                    chargeBean.set_checked(false);
                }
                mChargeAdapter.notifyDataSetChanged();
                mIfBingo.setVisibility(View.VISIBLE);
                break;
            // Opens the charge record list, with isCharge set to true.
            case R.id.nextTextView:
                Intent intent = new Intent();
                intent.putExtra("isCharge", true);
                intent.setClass(ChargeActivity.this, ChargeRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Requests a charge order; its reply fills payment_id and either mAliPayResult or
     * mWxPayContent, which payType then reads.
     */
    private void chargeAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", paymentType);
        // Float.toString sends whole amounts with a decimal part, for example 50 becomes "50.0".
        params.put("amount", Float.toString(pay_num));
        OkHttpUtils.post()
                .url(Config.URL_SERVER + "/charge")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.e("haha", e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        JSONObject result;
                        try {
                            jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                // Alipay reply: result.pay_parameter is a string, read with
                                // optString.
                                if (paymentType.equals("alimobile")) {   //处理支付宝付款
                                    result = jsonObject.optJSONObject("result");
                                    mAliPayResult = result.optString("pay_parameter");
                                    payment_id = result.optInt("id");
                                }
                                // WeChat reply: result.pay_parameter is a nested object whose
                                // fields are copied one by one into WxPayContent.
                                if (paymentType.equals("wxmobile")) {   //提起微信付款
                                    result = jsonObject.optJSONObject("result");
                                    payment_id = result.optInt("id");
                                    JSONObject pay_parameter = result.optJSONObject("pay_parameter");
                                    mWxPayContent = new WxPayContent();
                                    // getString throws JSONException if any of these keys is
                                    // missing; the catch below then shows 支付失败 and payType is
                                    // not reached.
                                    mWxPayContent.setSign(pay_parameter.getString("sign"));
                                    mWxPayContent.setTimestamp(pay_parameter.getString("timestamp"));
                                    mWxPayContent.setPackageStr(pay_parameter.getString("package"));
                                    mWxPayContent.setPartnerid(pay_parameter.getString("partnerid"));
                                    mWxPayContent.setNoncestr(pay_parameter.getString("noncestr"));
                                    mWxPayContent.setAppid(pay_parameter.getString("appid"));
                                    mWxPayContent.setPrepayid(pay_parameter.getString("prepayid"));
                                }
                            } else {
                                // Any code other than 1 is reported as a bad amount and returns
                                // before payType.
                                T.s("金额输入有误,请重新输入");
                                return;
                            }
                            // Reached only for code 1, after the fields for the chosen method were
                            // filled.
                            payType();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.s("支付失败");
                        } catch (Exception e) {
                            T.s("支付失败");
                            return;
                        }
                    }
                });
    }

    /**
     * 调取支付
     */
    private void payType() {
        // Depends on chargeAccount having just filled the fields for the current paymentType.
        if (paymentType.equals("alimobile")) {  //阿里支付
            // buyHandler is passed along; its case 1 is where an Alipay result string gets parsed.
            AlipayUtil alipayUtil = new AlipayUtil(mActivity, mAliPayResult, buyHandler);
            alipayUtil.aliPay();
        }
        if (paymentType.equals("wxmobile")) {  //微信支付
            // The "wx_charge" value stored here is the same string fillData accepts as the event
            // message before confirming.
            Session.setString("wx_appid", mWxPayContent.getAppid());
            Session.setString("wx_pay", "wx_charge");
            WeixinPayUtil weixinPayUtil = new WeixinPayUtil(this, mWxPayContent);
            weixinPayUtil.wxPay();
        }
    }

    /**
     * 支付状态确认
     */
    public void confirm(final int confirm) {
        // The close is queued before the request goes out, so the screen finishes about 500 ms
        // later whether or not confirmation succeeds.
        buyHandler.sendEmptyMessageDelayed(2, 500);
        String url = Config.URL_SERVER + "/charge/";
        OkHttpUtils.get().addHeader("Authorization", "bearer " + getPreferencesToken())
                .url(url + payment_id)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("支付结果确认失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                mIsSuccess = true;
                                // Adding through BigDecimal built from strings keeps decimal
                                // amounts exact: a stored 10.1 plus total_amount 50.0 gives 60.1
                                // before converting back to float.
                                BigDecimal bd1 = new BigDecimal(Float.toString(Session.getFloat("account_remain")));
                                BigDecimal bd2 = new BigDecimal(Double.toString(jsonObject.optJSONObject("result").optDouble("total_amount")));
                                Session.setFloat("account_remain", bd1.add(bd2).floatValue());
                                tvRemain.setText("￥ " + Session.getFloat("account_remain"));
                            }
                            // The server message is passed to T.s for both success and failure
                            // codes.
                            T.s(jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Sends the token as a query parameter to Config.PROBE_LOGIN; on code 1 the user data is
        // stored through SessionUtil and the balance label is read back from Session.
        String uInfoUrl = Config.PROBE_LOGIN;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getPreferencesToken());
        OkHttpUtils.get().url(uInfoUrl).params(params).build().execute(new CustomCallback() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("code")) { //如果已经登录
                        UserInfoBean userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                new TypeToken<UserInfoBean>() {
                                }.getType());
                        SessionUtil.setSession(userInfoBean);
                        account_remain = Session.getFloat("account_remain");
                        tvRemain.setText("￥ " + account_remain);
                        Session.setBoolean("islogin", true);
                    } else {
                        // Any code other than 1 clears the "islogin" flag; network failure leaves
                        // it untouched.
                        Session.setBoolean("islogin", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same leave confirmation as the back button in onClick; after a confirmed charge the
        // default back behaviour runs.
        if (!mIsSuccess) {
            new AlertView("还未充值就离开吗？", null, null, new String[]{"再想想", "确定"}, null, this,
                    AlertView.Style.Alert, 5, new com.bigkoo.alertview.OnItemClickListener() {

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        //该方法用于接收参数后做逻辑处理，会在主线程接收数据。
        String eventMessage = event.getMessage();
        // Only "wx_charge" messages count, and one accepted within the last 1000 ms blocks the
        // next: events at 5000 ms and 5600 ms run confirm once.
        if (eventMessage.equals("wx_charge")) {
            if (System.currentTimeMillis() - exitTime > 1000) {
                exitTime = System.currentTimeMillis();
                confirm(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when v is a non-null EditText and the touch lies outside its window
     * rectangle; edges count as outside because the tests are strict.
     */
    public boolean isClickEt(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a touch outside the focused EditText hides the soft keyboard, then
        // normal dispatch runs; other actions go to the window first and fall back to
        // onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (isClickEt(v, ev)) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        // v cannot be null here, since isClickEt returns false for a null view.
                        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
