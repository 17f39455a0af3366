/*
 * Screen for requesting a withdrawal of the stored income balance to a chosen account. onCreate
 * registers with EventBus, builds the views, seeds the animated balance and account label from
 * Session, and wires the listeners. FetchUserBankBS requests account data and posts TTEvent
 * messages that fillData handles: they set can_next and reveal the account row, or close the
 * screen after a withdrawal succeeds. The type field (1, 2 or 3) chooses the Session keys, request
 * code and bind screen used by postWithDraw, enterSelectAct, onActivityResult and submitEnable.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.AccountBean;
import com.jaldabex.xuetianxia.ui.income.model.FetchUserBankBS;
import com.jaldabex.xuetianxia.ui.login.control.PutPhoneActivity;
import com.jaldabex.xuetianxia.ui.user.view.SetIdCardActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.EnterMyInfoUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.view.customview.YuEView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawalApplyActivity extends BaseActivity implements View.OnClickListener {

    private IconFontTextView includeIvNext;
    private Button btnWithDraw;
    private TTfTextView num;
    private YuEView tvNum;
    private LinearLayout llTypeAlipay;
    private TTfTextView tvTypeAlipay;
    private IconFontTextView ifTypeAlipay;
    private EditText etCanWithdraw;
    private TTfTextView tvDate;
    private LinearLayout llWithDrawBank;
    private TTfTextView tvWithdrawBank;
    private TTfTextView include_tv_next;
    /**
     * Set to true only in fillData, when the event message equals the current
     * fetchUserBankBS.bankUrl, and never reset here. Until then the withdraw button stops at
     * "请选择账户".
     */
    private boolean can_next = false;
    private InputMethodManager imm;
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Holds the trimmed amount read when the withdraw button is clicked; postWithDraw sends this
     * value rather than rereading the field.
     */
    private String with_draw_count_str;
    /**
     * Replaced on every fetchUserBank call, so fillData compares events against the bankUrl of the
     * newest instance.
     */
    private FetchUserBankBS fetchUserBankBS;
    /**
     * 1 reads the bank_* keys, 2 the alipay_* keys and 3 the wechat_* keys. Only the Alipay row is
     * wired to a view, so both initTypeStyle and onClick set 2.
     */
    private int type = 2;
    private AlertView mAlertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initData starts the account fetch, so fillData is subscribed
        // before that request begins.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_withdrawal_apply);
        // initView must run first because initData and initEvent dereference the view fields it
        // assigns.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("申请提现");
        includeIvNext = (IconFontTextView) findViewById(R.id.include_iv_next);
        btnWithDraw = (Button) findViewById(R.id.btn_with_draw);
        num = (TTfTextView) findViewById(R.id.num);
        tvNum = (YuEView) findViewById(R.id.tv_num);
        llTypeAlipay = (LinearLayout) findViewById(R.id.ll_type_alipay);
        tvTypeAlipay = (TTfTextView) findViewById(R.id.tv_type_alipay);
        ifTypeAlipay = (IconFontTextView) findViewById(R.id.if_type_alipay);
        etCanWithdraw = (EditText) findViewById(R.id.et_can_withdraw);
        tvDate = (TTfTextView) findViewById(R.id.tv_date);
        llWithDrawBank = (LinearLayout) findViewById(R.id.ll_with_draw_bank);
        tvWithdrawBank = (TTfTextView) findViewById(R.id.tv_withdraw_bank);

        initTypeStyle();
    }

    /**
     * Marks Alipay as selected and, through selectTypeStyle, fills the account label from Session
     * or with the Alipay placeholder.
     */
    private void initTypeStyle() {
        type = 2;
        selectTypeStyle(tvTypeAlipay,ifTypeAlipay);
    }


    private void initData() {
        fetchUserBank();

        // The label is overwritten only when a stored Alipay account exists; otherwise the
        // placeholder set by initTypeStyle stays.
        if (!CommonUtils.isEmpty(Session.getString("default_alipay_account")))
            tvWithdrawBank.setText(Session.getString("default_alipay_account"));

        tvNum.setValue(Session.getFloat("income_remain"));
        tvNum.setTextColor(Color.WHITE);
        tvNum.setTextSize(45);
        // The balance view is started as a Runnable on a new thread only after its value, colour
        // and size are set.
        new Thread(tvNum).start();
        tvDate.setText(getTime(new Date()));

        // The account row stays hidden until fillData receives the bankUrl event.
        llWithDrawBank.setVisibility(View.GONE);


        //创建对象
        mAlertView = new AlertView("需绑定手机号", null, null, new String[]{"取消", "确定"},
                null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // position indexes the button array, so 1 is "确定" and opens phone binding; 0
                // ("取消") falls to default and does nothing here.
                switch (position) {
                    case 1:
                        //绑定手机
                        Intent intent = new Intent();
                        intent.setClass(WithdrawalApplyActivity.this, PutPhoneActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The intent argument is not used. When EnterMyInfoUtils.enterMyInfoActivity returns true, the
     * phone-binding dialog is shown and true is returned; otherwise the selection screen for the
     * current type is opened and false is returned.
     */
    private boolean isNullPhone(Intent intent) {
        if (EnterMyInfoUtils.enterMyInfoActivity(this)) {
                  mAlertView.show();
                  return true;
              }else{
        enterSelectAct();
        return false;}
    }

    public static String getTime(Date date) {//可根据需要自行截取数据显示     
        // A new formatter is built on each call with the pattern month/day, then a space and the
        // four-digit year, so day 7 of month 3 gives "03/07 " followed by the year.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd yyyy");   
        return format.format(date);
    }

    private void initEvent() {

        includeIvNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WithdrawalApplyActivity.this, WithDrawRecordActivity.class);
                startActivity(intent);
            }
        });

        llWithDrawBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Both outcomes are carried out inside isNullPhone: it either shows the dialog or
                // opens the account selection screen.
                if (isNullPhone(intent) ){
                    return;
                }
            }
        });

        btnWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh account request, replacing fetchUserBankBS, before the checks
                // below read can_next.
                fetchUserBank();
                if (can_next) {
                    with_draw_count_str = etCanWithdraw.getText().toString().trim();
                    if (TextUtils.isEmpty(with_draw_count_str)) {
                        T.s("请输入提现金额");
                        return;
                    } else if (Float.parseFloat(with_draw_count_str) < 50) {
                        T.s("单次超过50块才能提现哦~");
                        return;
                    }
                } else {
                    T.s("请选择账户");
                    return;
                }
                // The length guard keeps subSequence(0, 3) in range. Both placeholders begin with
                // "请选择", so an unset account is caught here.
                if (tvWithdrawBank.getText().length() >= 3) {
                    if (tvWithdrawBank.getText().subSequence(0, 3).equals("请选择")) {
                        T.s("选择提现账户");
                        return;
                    }
                }

                // Real-name data is required: without a stored ID number, the user is sent to
                // SetIdCardActivity and nothing is posted.
                if (CommonUtils.isEmpty(Session.getString("id_card_num"))){
                    T.s("请填写实名信息后,再进行体现操作~");
                    startActivity(new Intent(WithdrawalApplyActivity.this, SetIdCardActivity.class));
                    return;
                }

                // Success comes back as the "postwithdraw" event in fillData.
                postWithDraw();
            }
        });


        etCanWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on the text as typed, before any clearing or clamping. Every setText, clear
                // or delete below fires this watcher again, which re-runs submitEnable on the
                // corrected text.
                submitEnable();

                if (!TextUtils.isEmpty(s)) {
                    // A leading "0" or "." empties the whole field. Valid amounts are at least 50,
                    // so none of them starts this way.
                    if (s.toString().substring(0, 1).equals("0") || s.toString().substring(0, 1).equals(".")) {
                        s.clear();
                        return;
                    }

                    String temp = s.toString();


                    //超过总金额 设置成总金额
                    if (Float.parseFloat(temp) > Session.getFloat("income_remain")) {
                        AppLog.e("haha", "temp:" + Double.parseDouble(temp) + "--- income_remain : " + Session.getFloat("income_remain")
                                + "---结果：" + Float.toString(Session.getFloat("income_remain")));
                        etCanWithdraw.setText(Float.toString(Session.getFloat("income_remain")));

                    } else {
                        // The 5000 cap is checked only when the input does not exceed the balance.
                        // With a balance of 8000 and input 6000, the field becomes "5000" and a
                        // toast is shown.
                        if (Double.parseDouble(temp) > 5000) {
                            //超过5000 直接设置5000
                            etCanWithdraw.setText("5000");
                            T.s("单次最多提现5000元！");
                        }


                        //判断小数点后面 最多两位
                        int posDot = temp.indexOf(".");
                        // Returns when there is no dot (-1). A dot at index 0 has already been
                        // cleared above.
                        if (posDot <= 0) return;
                        // Allows at most two decimals by deleting the third one. For "12.345",
                        // posDot is 2 and 6 - 2 - 1 = 3 > 2, so index 5 is removed, giving
                        // "12.34".
                        if (temp.length() - posDot - 1 > 2) {
                            s.delete(posDot + 3, posDot + 4);
                        }
                    }

                }

            }
        });

        // The activity's own onClick handles this row.
        llTypeAlipay.setOnClickListener(this);

    }

    private void fetchUserBank() {
        // Each call builds a new FetchUserBankBS from the activity and the stored token. Its
        // results arrive as TTEvent messages in fillData.
        fetchUserBankBS = new FetchUserBankBS(mActivity, getPreferencesToken());
        fetchUserBankBS.getBankAccount();
    }

    /**
     * Sends the amount with the Session account id that matches type. A type outside 1–3 sends
     * nothing.
     */
    private void postWithDraw() {
        switch (type) {
            case 1:
                fetchUserBankBS.postWithdraw(with_draw_count_str,
                        Integer.toString(Session.getInt("bank_account_id")));
                break;
            case 2:
                fetchUserBankBS.postWithdraw(with_draw_count_str,
                        Integer.toString(Session.getInt("alipay_account_id")));
                break;
            case 3:
                fetchUserBankBS.postWithdraw(with_draw_count_str,
                        Integer.toString(Session.getInt("wechat_account_id")));
                break;
        }
    }

    private void enterSelectAct() {
        Intent intent = new Intent();
        switch (type) {
            case 1:
                intent.setClass(mActivity, SelectAccountActivity.class);
                break;
            case 2:
                intent.setClass(mActivity, AlipayBindActivity.class);
                intent.putExtra("type", 2);
                break;
            case 3:
                intent.setClass(mActivity, AlipayBindActivity.class);
                intent.putExtra("type", 3);
                break;
        }
        // The request code equals type, so onActivityResult can tell which account kind came back.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case stores the returned account number and id under its own type's Session keys,
        // updates the label and re-evaluates the button. The result code is not read; any non-null
        // Intent is used.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    AccountBean accountBean = data.getParcelableExtra("accountBean");
                    tvWithdrawBank.setText(accountBean.getAccount_num());
                    Session.setString("default_bank_account", accountBean.getAccount_num());
                    Session.setInt("bank_account_id", accountBean.getId());
                    submitEnable();
                }
                break;
            case 2:
                if (data != null) {
                    AccountBean accountBean = data.getParcelableExtra("accountBean");
                    tvWithdrawBank.setText(accountBean.getAccount_num());
                    Session.setString("default_alipay_account", accountBean.getAccount_num());
                    Session.setInt("alipay_account_id", accountBean.getId());
                    submitEnable();
                }
                break;
            case 3:
                if (data != null) {
                    AccountBean accountBean = data.getParcelableExtra("accountBean");
                    tvWithdrawBank.setText(accountBean.getAccount_num());
                    Session.setString("default_wechat_account", accountBean.getAccount_num());
                    Session.setInt("wechat_account_id", accountBean.getId());
                    submitEnable();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Alipay row is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_type_alipay:
                type = 2;
                selectTypeStyle(tvTypeAlipay, ifTypeAlipay);
                break;
        }
    }

    /**
     * Both Alipay views are reset first, then the passed pair is marked. icon must be an
     * IconFontTextView because of the cast.
     */
    private void selectTypeStyle(View label, View icon) {
            tvTypeAlipay.setSelected(false);
            ifTypeAlipay.setSelected(false);
            ifTypeAlipay.setText(getResources().getString(R.string.round));
            label.setSelected(true);
            ((IconFontTextView) icon).setText(getResources().getString(R.string.round_check_fill));
            icon.setSelected(true);
            // Type 1 has no branch, so the label keeps its previous text.
            switch (type) {
                case 2:
                    tvWithdrawBank.setText(CommonUtils.isEmpty(Session.getString("default_alipay_account")) ?
                            "请选择支付宝账号>" : Session.getString("default_alipay_account"));
                break;
                case 3:
                    tvWithdrawBank.setText(CommonUtils.isEmpty(Session.getString("default_wechat_account")) ?
                            "请选择微信账号>" : Session.getString("default_wechat_account"));
                    break;
            }
    }

    private void submitEnable() {
        // With an amount entered, the button is enabled only when the default account for the
        // current type is stored, and its background follows that state. With an empty field, only
        // the background changes and the enabled flag keeps its last value.
        if (!(etCanWithdraw.getText().length() == 0)) {
            switch (type) {
                case 1:
                    btnWithDraw.setEnabled(!CommonUtils.isEmpty(Session.getString("default_bank_account")));
                    break;
                case 2:
                    btnWithDraw.setEnabled(!CommonUtils.isEmpty(Session.getString("default_alipay_account")));
                    break;
                case 3:
                    btnWithDraw.setEnabled(!CommonUtils.isEmpty(Session.getString("default_wechat_account")));
                    break;
            }
            btnWithDraw.setBackground(MainApplication.getmContext().getResources().getDrawable(
                    btnWithDraw.isEnabled() ? R.drawable.selector_btn_out : R.mipmap.btnforbid));
        } else {
            btnWithDraw.setBackground(MainApplication.getmContext().getResources().getDrawable(R.mipmap.btnforbid));
        }
    }

    /**
     * Delivered on the main thread, so the view changes and finish() below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Relies on fetchUserBankBS having been assigned, which initData does during onCreate.
        if (event.getMessage().equals(fetchUserBankBS.bankUrl)) {
            can_next = true;
            llWithDrawBank.setVisibility(View.VISIBLE);
        }
        // After a successful post, the screen returns RESULT_OK with a "success" flag and closes.
        if (event.getMessage().equals("postwithdraw")) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events are no longer delivered after this
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
