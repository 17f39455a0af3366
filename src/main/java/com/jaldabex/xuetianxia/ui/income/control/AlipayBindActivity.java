/*
 * Lets the user bind or change the Alipay or WeChat withdrawal account, chosen by the "type"
 * extra. A click validates the entered account and the phone number stored in Session. It then
 * creates a new account (bindAlipay) if Session has no default account of that kind, or updates
 * the stored one (putAlipay). PostWithDrawBS reports back through EventBus. fillData then sends
 * the account id to the server as the default account, returns the account bean to the caller and
 * closes the screen. Registration in onCreate and unregistration in onDestroy bound when events
 * can arrive.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.income.model.PostWithDrawBS;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlipayBindActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ContainsEmojiEditText et_ali_pay_no;
    private TTfTextView tv_ali_pay_phone;
    private TTfTextView tv_tip1;
    private TTfTextView tv_tip2;
    private TTfTextView tv_account;
    private Button btn_ali_pay_bind;

    /**
     * Read from the input and phone views on each click; the bind and put requests send ali_no as
     * the account number.
     */
    private String ali_no, ali_phone;
    private PostWithDrawBS postWithDrawBS;

    /**
     * Session key of the default account, set on each click to match mType; putInfo uses it as the
     * query parameter name.
     */
    private String paramKey;
    /**
     * Defaults to 2 when the intent carries no "type" extra, so a bare launch binds Alipay.
     */
    private int mType;//2:支付宝,其他:微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ali_pay_bind);

        initView();
        initData();
        initEvent();
    }


    private void initView() {
        et_ali_pay_no = (ContainsEmojiEditText) findViewById(R.id.et_ali_pay_no);
        tv_ali_pay_phone = (TTfTextView) findViewById(R.id.tv_ali_pay_phone);
        tv_tip1 = (TTfTextView) findViewById(R.id.tv_tip1);
        tv_tip2 = (TTfTextView) findViewById(R.id.tv_tip2);
        tv_account = (TTfTextView) findViewById(R.id.tv_account);

        btn_ali_pay_bind = (Button) findViewById(R.id.btn_ali_pay_bind);

        // The phone is only displayed from Session, never typed, so the empty and length checks in
        // onClick test the stored value.
        tv_ali_pay_phone.setText(Session.getString("phone"));
    }

    private void initData() {
        mType = getIntent().getIntExtra("type", 2);
        AppLog.e("type", mType + "");
        setTitle(mType == 2 ? "绑定支付宝" : "绑定微信");
        tv_tip1.setText(mType == 2 ? "请绑定本人的支付宝" : "请绑定本人的微信");
        tv_tip2.setText(mType == 2 ? "请认真填写支付宝账户,以保证顺利提现" : "请认真填写微信账户,以保证顺利提现");
        tv_account.setText(mType == 2 ? "支付宝账号" : "微信账号");

        // Prefills any default account already in Session, so the screen doubles as an edit form.
        et_ali_pay_no.setText(mType == 2 ?
                CommonUtils.isEmpty(Session.getString("default_alipay_account")) ? "" : Session.getString("default_alipay_account") :
                CommonUtils.isEmpty(Session.getString("default_wechat_account")) ? "" : Session.getString("default_wechat_account"));
        et_ali_pay_no.setHint(mType == 2 ? "请输入支付宝账号" : "请输入微信账号");
    }

    private void initEvent() {
        btn_ali_pay_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ali_pay_bind:
                ali_no = et_ali_pay_no.getText().toString().trim();
                ali_phone = tv_ali_pay_phone.getText().toString().trim();

                // The checks run in order and each stops at the first failure with a toast, so no
                // request starts on bad input.
                if (TextUtils.isEmpty(ali_no)) {
                    T.s("账号不能为空哦~");
                    return;
                }

                if (TextUtils.isEmpty(ali_phone)) {
                    T.s("手机号不能为空哦~");
                    return;
                }

                // Only a minimum length is checked: "1380013800" (10 digits) is rejected, while 11
                // or more characters pass.
                if (ali_phone.length() < 11) {
                    T.s("请输入正确的手机号哦~");
                    return;
                }

                // Whether Session already holds a default account of this kind decides between a
                // new-account request and an update of the existing one.
                if (mType == 2) {
                    if (CommonUtils.isEmpty(Session.getString("default_alipay_account"))) {
                        bindAlipay();
                    } else {
                        putAlipay();
                    }
                    paramKey = "default_alipay_account";
                } else {
                    if (CommonUtils.isEmpty(Session.getString("default_wechat_account"))) {
                        bindAlipay();
                    } else {
                        putAlipay();
                    }
                    paramKey = "default_wechat_account";

                }
                break;
        }
    }

    /**
     * 绑定支付宝或微信账户
     */
    private void bindAlipay() {
        // Sends "1" and "ALIPAY" for Alipay, or "3" and "WXPAY" for any other type; the channel
        // string fills two arguments.
        postWithDrawBS = new PostWithDrawBS(mActivity, getPreferencesToken(), mType == 2 ? "1" : "3", ali_no, mType == 2 ? "ALIPAY" : "WXPAY", mType == 2 ? "ALIPAY" : "WXPAY");
        postWithDrawBS.postBankAccount();
    }

    /**
     * 修改支付宝或微信账户
     */
    private void putAlipay() {
        postWithDrawBS = new PostWithDrawBS(mActivity, getPreferencesToken(), mType == 2 ? "1" : "3", ali_no, mType == 2 ? "ALIPAY" : "WXPAY", mType == 2 ? "ALIPAY" : "WXPAY");
        // The update addresses the account id saved in Session under "alipay_account_id" or
        // "wechat_account_id", chosen by mType.
        postWithDrawBS.putBankAccount(Session.getInt(mType == 2 ? "alipay_account_id" : "wechat_account_id"));
    }

    /**
     * Sends the new account id to the server under paramKey ("default_alipay_account" or
     * "default_wechat_account"). A failure is reported to the user with a toast; success needs no
     * further handling on this screen.
     */
    private void putInfo() {
        String url = Config.URL_SERVER + "/account/info";

        // Token, key and id go in the query string. OkHttp requires a body for PUT, so a fixed
        // placeholder body with no media type is attached.
        OkHttpUtils.put().url(url + "?token=" + getPreferencesToken() + "&" + paramKey + "=" + postWithDrawBS.accountBean.getId())
                .requestBody(RequestBody.create(null, "anything"))
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                T.s("默认账户设置失败,请稍后重试~");
            }

            @Override
            public void onSuccess(String response) {
            }

        });
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // A new account and an updated one are handled the same way, so the caller gets the bean
        // back whichever request ran.
        if (event.getMessage().equals("bankAccoutUrl/post")) {
            putInfo();
            Intent intent = new Intent();
            // putInfo only starts an asynchronous request, so the result is set and the activity
            // finishes without waiting for it.
            setResult(RESULT_OK, intent.putExtra("accountBean", postWithDrawBS.accountBean));
            finish();
        }

        if (event.getMessage().equals("bankAccoutUrl/put")) {
            putInfo();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent.putExtra("accountBean", postWithDrawBS.accountBean));
            finish();
        }

        if (event.getMessage().equals("verifyCode/get")) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
