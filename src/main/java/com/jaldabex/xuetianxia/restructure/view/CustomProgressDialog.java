package com.jaldabex.xuetianxia.restructure.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;

/**
 * 加载中对话框: a small dark box with a spinner and an optional message, over the screen.
 */
public class CustomProgressDialog {

    private CustomProgressDialog() {
    }

    /**
     * Builds the dialog without showing it. An empty message shows the spinner alone. The user can
     * cancel it with back unless the caller calls setCancelable(false).
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_loading_msg);
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
