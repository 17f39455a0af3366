/*
 * Builds and shows a MaterialDialog around a custom layout holding a title, a message and two
 * buttons, from values fixed in the constructor. showCommonDialog inflates the layout, fills the
 * views and wires the buttons to the CommonDialogInterface callbacks. The text views exist only
 * after that call, so setMsgGravity and setPrivacyAutoLink must come after it. setPrivacyAutoLink
 * rewrites the message with clickable spans, and each span opens RegisterAgreementActivity.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.AutoLinkParmarsBean;
import com.jaldabex.xuetianxia.ui.login.control.RegisterAgreementActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * Holds display values until showCommonDialog builds the views; the view fields stay null before
 * that call.
 */
public class CommonDialog {
    private Boolean canceledOnTouchOutsideAble;
    private Context context;
    private String title;
    private CharSequence msg;
    private String prositive;
    private String negitive;

    private MaterialDialog mMaterialDialog;
    private MaterialDialog.Builder mBuilder;

    private TextView tv_title;
    private TextView tv_cotent;
    private TextView tv_positive;
    private TextView tv_negitive;

    private CommonDialogInterface commonDialogInterface;

    /**
     * Only stores its arguments. Nothing is inflated or shown until showCommonDialog runs.
     */
    public CommonDialog(Context context
            , Boolean canceledOnTouchOutsideAble
            , String title
            , CharSequence msg
            , String prositive
            , String negitive, CommonDialogInterface commonDialogInterface) {
        this.context = context;
        this.canceledOnTouchOutsideAble = canceledOnTouchOutsideAble;
        this.title = title;
        this.msg = msg;
        this.prositive = prositive;
        this.negitive = negitive;
        this.commonDialogInterface = commonDialogInterface;
    }

    public void showCommonDialog() {
        // The builder is kept and reused on later calls, and the custom view and background are
        // applied to it again each time.
        if (mBuilder == null) {
            mBuilder = new MaterialDialog.Builder(context);
        }
        mBuilder.customView(R.layout.layout_dialog_commend, false);
        mBuilder.backgroundColor(context.getResources().getColor(R.color.transparent));
        // The dialog must be shown before the lookups below, because the views are found through
        // the shown dialog's custom view.
        mMaterialDialog = mBuilder.show();
        // The constructor flag goes straight to setCancelable, so false keeps the dialog from
        // being cancelled by the user.
        mMaterialDialog.setCancelable(canceledOnTouchOutsideAble);

        tv_title = (TextView) mMaterialDialog.getCustomView().findViewById(R.id.tv_title);
        tv_cotent = (TextView) mMaterialDialog.getCustomView().findViewById(R.id.tv_cotent);
        tv_positive = (TextView) mMaterialDialog.getCustomView().findViewById(R.id.tv_positive);
        tv_negitive = (TextView) mMaterialDialog.getCustomView().findViewById(R.id.tv_negitive);

        // An empty or null title hides its view rather than showing a blank line. The message is
        // handled the same way.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }

        if (TextUtils.isEmpty(msg)) {
            tv_cotent.setVisibility(View.GONE);
        } else {
            tv_cotent.setText(msg);
            // Scrolling is attached only when the view's max-lines setting is above 14. For
            // example, a layout with maxLines 15 scrolls, and one with maxLines 10 does not.
            if (tv_cotent.getMaxLines() > 14) {
                tv_cotent.setMovementMethod(ScrollingMovementMethod.getInstance());
                tv_cotent.setScrollbarFadingEnabled(false);
            }
        }

        tv_positive.setText(prositive);
        tv_negitive.setText(negitive);

        // Neither handler dismisses the dialog. The callback has to call dismiss() if the dialog
        // should close.
        tv_positive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                commonDialogInterface.OnPositiveClick();
            }
        });
        tv_negitive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                commonDialogInterface.OnNegitiveClick();
            }
        });
    }

    /**
     * Returns false before the first showCommonDialog, when no dialog exists yet.
     */
    public boolean isShowing() {
        if (mMaterialDialog == null) {
            return false;
        } else {
            return mMaterialDialog.isShowing();
        }
    }

    public interface CommonDialogInterface {
        void OnPositiveClick();

        void OnNegitiveClick();
    }

    /**
     * Has an effect only after showCommonDialog. Before that it just logs an error.
     */
    public void setMsgGravity(int messageGravity) {
        if (tv_cotent != null) {
            tv_cotent.setGravity(messageGravity);
        } else {
            AppLog.e("Dialog 没有初始化");
        }
    }

    public void dismiss() {
        mMaterialDialog.dismiss();
    }

    /**
     *
     * @param linkcolor 需要加链接的颜色
     */
    public void setPrivacyAutoLink(int linkcolor, final ArrayList<AutoLinkParmarsBean> autoLinkList) {
        tv_cotent.setLinkTextColor(context.getResources().getColor(linkcolor));
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg.toString());
        for (int i = 0; i < autoLinkList.size(); i++) {
            // finalI and finalI1 both hold the loop index, captured for use inside the span's
            // click handler.
            final int finalI = i;
            int start = msg.toString().indexOf(autoLinkList.get(i).getLinkmsg());
            int end = start + autoLinkList.get(i).getLinkmsg().length();
            final int finalI1 = i;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent builder_intent = new Intent();
                    // The entry at index 0 opens the page with type 7 and passes a url. Every
                    // later entry uses type 1 and passes only the title.
                    if (finalI1 == 0) {
                        builder_intent.setClass(context, RegisterAgreementActivity.class);
                        builder_intent.putExtra("type", 7);
                        builder_intent.putExtra("title", autoLinkList.get(finalI).getHtmltitle());
                        builder_intent.putExtra("url", autoLinkList.get(finalI).getHtmllink());
                        context.startActivity(builder_intent);
                    } else {
                        builder_intent.setClass(context, RegisterAgreementActivity.class);
                        builder_intent.putExtra("type", 1);
                        builder_intent.putExtra("title", autoLinkList.get(finalI).getHtmltitle());
                        context.startActivity(builder_intent);
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // This replaces the plain message set in showCommonDialog. LinkMovementMethod extends
        // ScrollingMovementMethod, so it makes the spans clickable and still lets the text scroll.
        tv_cotent.setText(ssb);
        tv_cotent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
