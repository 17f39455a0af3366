/*
 * Shows a dialog with a title, a message, a text input and two buttons, and reports button taps to
 * a caller-supplied IOkClickCallback. The constructors only store the texts. onCreate inflates the
 * layout and applies them, so the texts must be set before the dialog is first shown. An OK tap
 * hands over the input field itself, so the callback can read what the user typed.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;

public class CancelAccountDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_cancel;
    private TextView tv_ok;
    private ContainsEmojiEditText et_content;
    private IOkClickCallback iOkClickCallback;

    private CharSequence title_str;
    private CharSequence message_str;
    private CharSequence cancel_str;
    private CharSequence ok_str;

    /**
     * Only the title is set here. The message stays null and both button labels keep the layout's
     * own text.
     */
    public CancelAccountDialog(Context context, int themeResId, String title_str) {
        super( context, themeResId );
        this.title_str = title_str;
    }

    /**
     * Null or empty button labels still fall back to the layout text. The title and message are
     * applied exactly as given.
     */
    public CancelAccountDialog(Context context, int themeResId, String title_str, CharSequence message_str, String cancel_str,String ok_str) {
        super( context, themeResId );
        this.title_str = title_str;
        this.message_str = message_str;
        this.cancel_str = cancel_str;
        this.ok_str = ok_str;

    }

    public CancelAccountDialog(Context context, int themeResId) {
        super( context, themeResId );
    }

    protected CancelAccountDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super( context, cancelable, cancelListener );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_cancel_account );
        tv_title = (TextView) findViewById( R.id.tv_title );
        tv_message = (TextView) findViewById( R.id.tv_message );
        et_content = (ContainsEmojiEditText) findViewById( R.id.et_content );
        tv_cancel = (TextView) findViewById( R.id.tv_cancel );
        tv_ok = (TextView) findViewById( R.id.tv_ok );

        tv_title.setText(title_str);
        tv_message.setText(message_str);
        et_content.setText(et_content.getText().toString());
        // Labels are replaced only when non-empty, so null or "" keeps the text defined in
        // dialog_cancel_account.
        if (!TextUtils.isEmpty( ok_str )) {
            tv_ok.setText(ok_str);
        }
        if (!TextUtils.isEmpty( cancel_str )) {
            tv_cancel.setText(cancel_str);
        }

        tv_ok.setOnClickListener( this );
        tv_cancel.setOnClickListener( this );

    }

    /**
     * Both branches call the callback without a null check, so setiOkClickCallback must run before
     * the user can tap either button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                iOkClickCallback.cancelClick();
                break;
            case R.id.tv_ok:
                // The field is passed rather than its text, so the callback can read, check or
                // clear the input itself.
                iOkClickCallback.okClick( et_content );
                break;
            default:
                break;
        }
    }

    /**
     * 向外界提供两个点击事件的回调
     */

    public interface IOkClickCallback {
        void okClick(ContainsEmojiEditText ed_et_content);
        void cancelClick();
    }

    /**
     * This replaces any earlier callback and can be called before or after the dialog is shown.
     */
    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
