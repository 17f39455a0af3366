/*
 * Collects a bank card number and the cardholder name, then binds the card in two server steps
 * chained through EventBus. A click validates the input and asks FetchBankInfoBS to look up the
 * card. Its "card_info" event triggers bindBank with the returned bank code and name. The
 * "bankAccoutUrl/post" event returns the new account bean to the caller and finishes. A
 * TextWatcher on the card field also regroups the digits in fours as the user types, keeping the
 * cursor in place.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.alertview.AlertView;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.income.model.FetchBankInfoBS;
import com.jaldabex.xuetianxia.ui.income.model.PostWithDrawBS;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加银行卡
 */
public class BankBindActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ContainsEmojiEditText et_bank_no;
    private ContainsEmojiEditText et_bank_name;
    private TTfTextView btn_bank_bind;
    private IconFontTextView if_attenation;

    private String bank_no, bank_user_name, bank_name;
    private PostWithDrawBS postWithDrawBS;
    private String bank_code;
    /**
     * Kept as a field because fillData reads its bank_code and bank_name once the lookup event
     * arrives.
     */
    private FetchBankInfoBS fetchBankInfoBS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bank_bind);

        initView();
        initEvent();
    }

    private void initView() {
        setTitle("绑定银行卡");
        et_bank_no = (ContainsEmojiEditText) findViewById(R.id.et_bank_no);
        et_bank_name = (ContainsEmojiEditText) findViewById(R.id.et_bank_name);
        btn_bank_bind = (TTfTextView) findViewById(R.id.btn_bank_bind);
        if_attenation = (IconFontTextView) findViewById(R.id.if_attenation);
    }

    private void initEvent() {
        btn_bank_bind.setOnClickListener(this);
        bankCardNumAddSpace(et_bank_no);
        if_attenation.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The info icon shows a fixed one-button alert explaining that the card cannot be
                // used for quick payment.
                AlertView alertView = new AlertView("该卡暂不能开通快捷支付，请重新核对您的卡号", null, "确认", null, null, BankBindActivity.this, AlertView.Style.Alert, 5, null);
                alertView.show();
            }
        });
    }

    /**
     * 银行卡号加空格
     */
    protected void bankCardNumAddSpace(final EditText mEditText) {
        // The watcher fields carry state from one callback to the next in the order
        // beforeTextChanged, onTextChanged, afterTextChanged; buffer holds a copy of the latest
        // text to be reformatted.
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0; // 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // isChanged turns true only when the length changed and the text is longer than 3
                // characters. While afterTextChanged calls setText, the nested callback finds it
                // already true and clears it, so the inner pass does not reformat again.
                if (onTextLength != beforeTextLength) {
                    if (onTextLength > 3) {
                        if (!isChanged) {
                            isChanged = true;
                            return;
                        }
                    }
                }
                isChanged = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records the length and space count before the edit; afterTextChanged compares
                // its own space count with konggeNumberB to shift the cursor.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first so that the grouping always starts from bare
                    // digits, whatever the user typed or deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at 4, 9, 14 and 19 gives groups of four, since each insert
                        // shifts the later digits right by one. Digits past the fourth space stay
                        // in one group.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Typing "12345" after "1234": the space count goes from 0 to 1 and the cursor
                    // moves from 5 to 6, after the new digit. On a deletion the cursor is not
                    // moved back.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String formatted = buffer.toString();
                    // The cursor is kept between 0 and the length of the new text, since
                    // setSelection outside that range throws.
                    if (location > formatted.length()) {
                        location = formatted.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    mEditText.setText(formatted);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank_bind:
                // Spaces are stripped so the checks and the server see digits only, not the
                // grouped display text.
                bank_no = et_bank_no.getText().toString().trim().replaceAll(" ", "");
                bank_user_name = et_bank_name.getText().toString().trim();

                if (TextUtils.isEmpty(bank_no)) {
                    T.s("银行卡号不能为空哦~");
                    return;
                }
                // Fewer than 16 digits is rejected. Longer numbers pass.
                if (bank_no.length() < 16) {
                    T.s("请输入正确的银行卡号哦~");
                    return;
                }

                if (TextUtils.isEmpty(bank_user_name)) {
                    T.s("姓名不能为空哦~");
                    return;
                }

                fetchBankInfo();
                break;
        }
    }

    /**
     * 请求银行卡信息
     */
    private void fetchBankInfo() {
        // Only starts the lookup; binding waits for the "BankBindActivity/card_info" event handled
        // in fillData.
        fetchBankInfoBS = new FetchBankInfoBS(mActivity, bank_no);
        fetchBankInfoBS.getBankInfo();
    }

    /**
     * 绑定银行卡
     */
    private void bindBank(String account_code, String account_name) {
        // Type "2" marks a bank account; the cardholder name is sent and the last argument is
        // null.
        postWithDrawBS = new PostWithDrawBS(mActivity, getPreferencesToken(), "2", bank_no,  account_code, account_name, bank_user_name, null);
        postWithDrawBS.postBankAccount();
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // TTEvent messages arrive from every sender on the bus, so only these names are acted on
        // and all others are ignored.
        switch (event.getMessage()) {
            case "BankBindActivity/card_info":
                bindBank(fetchBankInfoBS.bank_code, fetchBankInfoBS.bank_name);
                break;
            case "bankAccoutUrl/post":
                Intent intent = new Intent();
                intent.putExtra("accountBean", postWithDrawBS.accountBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "verifyCode/get":
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
