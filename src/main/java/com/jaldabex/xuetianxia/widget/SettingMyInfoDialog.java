package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * des:编辑个人资料的中间弹窗
 * A title, one input box with a length cap and an error line, and 取消/确定. The caller reads
 * et_content and writes tvError itself, and decides in its callback when to close the dialog.
 */
public class SettingMyInfoDialog extends Dialog implements View.OnClickListener {

    public ContainsEmojiEditText et_content;
    public TTfTextView tvError;
    private TTfTextView tvTitle;

    /**
     * activity is the screen the dialog edits for; the dialog runs in context.
     */
    public SettingMyInfoDialog(Context context, Activity activity) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_my_info);
        initView();
    }

    private void initView() {
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        et_content = (ContainsEmojiEditText) findViewById(R.id.et_content);
        tvError = (TTfTextView) findViewById(R.id.tv_error);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        // Lets the keyboard come up for the input box.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Call after show(), which builds the views. The cursor goes to the end of the content, and the
     * box takes at most maxLength characters.
     */
    public void setData(String title, String content, String hint, int maxLength) {
        tvTitle.setText(title);
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et_content.setHint(hint);
        et_content.setText(content);
        et_content.setSelection(et_content.getText().length());
        et_content.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // A callback must be set with setiOkClickCallback before a button is tapped.
        switch (v.getId()) {
            case R.id.tv_ok:
                iOkClickCallback.okClick();
                break;
            case R.id.tv_cancel:
                iOkClickCallback.cancelClick();
                break;
        }
    }

    private IOkClickCallback iOkClickCallback;

    public interface IOkClickCallback {
        void okClick();

        void cancelClick();
    }

    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
