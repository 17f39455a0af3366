/*
 * Collects a feedback category, a message and contact details, and posts them to the server's
 * /feedback endpoint. The three check boxes act as a single choice: onClick sets type to "1", "2"
 * or "3", and selectType leaves only the tapped box checked. A text watcher shows how many
 * characters remain out of 400. Submit requires both fields to be non-empty after trimming;
 * postSuggest then sends the form with the bearer token and closes the screen on success.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llCheckbox;
    private RelativeLayout rlContent;
    private EditText etSuggestt;
    private EditText etInfo;
    private TTfTextView tvNum;
    private CheckBox cbContent;
    private CheckBox cbProduct;
    private CheckBox cbOther;
    /**
     * Starts as "1", so feedback sent without tapping any box goes out as category 1.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        initView();
        initEvent();
    }


    private void initView() {
        setTitle("意见反馈");
        llCheckbox = (LinearLayout) findViewById(R.id.ll_checkbox);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvNum = (TTfTextView) findViewById(R.id.tv_num);
        cbContent = (CheckBox) findViewById(R.id.cb_content);
        cbProduct = (CheckBox) findViewById(R.id.cb_product);
        cbOther = (CheckBox) findViewById(R.id.cb_other);
        etSuggestt = (EditText) findViewById(R.id.et_suggest);
        etInfo = (EditText) findViewById(R.id.et_info);
    }

    private void initData() {
    }

    private void initEvent() {
        etSuggestt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 剩余可输入字数
                if (s != null) {
                    // The count is 400 minus the current length, so 150 characters shows 250.
                    // Clearing the field shows 400.
                    tvNum.setText(Integer.toString(400 - s.toString().length()));
                }

            }
        });
        // The submit button and all three boxes route to this activity's onClick.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        cbContent.setOnClickListener(this);
        cbProduct.setOnClickListener(this);
        cbOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_content:
                type = "1";
                selectType(cbContent);
                break;
            case R.id.cb_product:
                type = "2";
                selectType(cbProduct);
                break;
            case R.id.cb_other:
                type = "3";
                selectType(cbOther);
                break;
            case R.id.btn_submit:
                // Text made only of spaces trims to empty and is rejected.
                if (CommonUtils.isEmpty(etSuggestt.getText().toString().trim()) || CommonUtils.isEmpty(etInfo.getText().toString().trim())) {
                    com.jaldabex.xuetianxia.util.T.s("所填项不能为空哦！");
                    return;
                } else {
                    postSuggest();
                }
                break;
        }
    }

    /**
     * All three are cleared before the tapped box is checked, so tapping an already checked box
     * leaves it checked instead of letting the click uncheck it.
     */
    private void selectType(CheckBox box) {
        cbContent.setChecked(false);
        cbProduct.setChecked(false);
        cbOther.setChecked(false);
        box.setChecked(true);

    }

    private void postSuggest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Both values are sent trimmed, and the contact field goes under the "phone" key.
        params.put("content", etSuggestt.getText().toString().trim());
        params.put("phone", etInfo.getText().toString().trim());
        OkHttpUtils
                .post()
                .url(Config.URL_SERVER + "/feedback")
                .params(params)
                .addHeader("Authorization", "Bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        com.jaldabex.xuetianxia.util.T.s("提交失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        com.jaldabex.xuetianxia.util.T.s("提交意见成功");
                        finish();
                    }
                });
    }


}
