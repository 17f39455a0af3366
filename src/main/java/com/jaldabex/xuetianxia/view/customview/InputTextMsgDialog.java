/*
 * A bottom dialog whose send path runs from either the send button or the keyboard's send action
 * into send(), which hands the text to the listener and then closes through dismiss(). dismiss()
 * hides the keyboard, closes the window and tells the listener, so a successful send reaches the
 * listener as onTextSend followed by dismiss. The constructor runs init() before setLayout(), and
 * the views and input manager it stores are used later by show() and dismiss().
 */
package com.jaldabex.xuetianxia.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldabex.xuetianxia.R;

/**
 * Bottom-anchored comment box with a send button, shown with the keyboard open. Send hands the
 * trimmed text to the listener, empties the box and closes the dialog; empty text is not sent.
 */
public class InputTextMsgDialog extends Dialog {

    private Context mContext;
    private ContainsEmojiEditText etInput;
    private InputMethodManager imm;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Must run before show() or dismiss(), which use etInput and imm.
        init();
        setLayout();
    }

    private void init() {
        setContentView(R.layout.dialog_input_text_msg);
        // The layout's input view must be a ContainsEmojiEditText, or this cast throws.
        etInput = (ContainsEmojiEditText) findViewById(R.id.et_input_message);
        TTfTextView tvSend = (TTfTextView) findViewById(R.id.tv_send);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    private void send() {
        // Trimmed, so "  hi " sends "hi"; text of only spaces shows the toast and keeps the dialog
        // open with its text.
        String msg = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(msg);
        }
        // Cleared so the box starts empty the next time it is shown.
        etInput.setText("");
        dismiss();
    }

    private void setLayout() {
        //弹窗显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        // Opens the keyboard when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void show() {
        super.show();
        // Focus goes to the box so typing lands there.
        etInput.requestFocus();
    }

    @Override
    public void dismiss() {
        // The keyboard belongs to the window, so it is closed before the window goes.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        super.dismiss();
        // Runs on every close, whether after a send or not.
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }
}
