/*
 * Builds a share panel from the dialog_share layout that sits at the bottom of the screen at full
 * width. Six target rows share one listener that closes the panel and passes the clicked row's
 * view to the caller's listener, which tells the targets apart by id. The cancel row only closes
 * the panel.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldabex.xuetianxia.R;

/**
 * 分享面板：微信好友、朋友圈、QQ、QQ空间、微博、支付宝。点中一项后面板关闭，被点的 view 交给
 * listener，由调用者按 view id 分享（ShareUtils）。
 */
public class ShareDialog extends Dialog {

    private View.OnClickListener mListener;

    public ShareDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Alert_Dialog_Style);
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_share, null);
        setContentView(view);

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the caller gets the clicked row view and reads getId() to
                // pick the target.
                dismiss();
                // With no listener a tap on a target only closes the panel.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        };
        // Each id must exist in dialog_share, or findViewById returns null and setting the
        // listener throws.
        int[] ids = {R.id.ll_wechat, R.id.ll_wechat_friend, R.id.ll_qq, R.id.ll_qzone, R.id.ll_sina, R.id.ll_douban};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(shareListener);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Anchored to the bottom edge at the full display width.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }
}
