/*
 * Centre-animated dialog for replying to a named person. A label shows the reply target, an
 * EditText takes the text and a submit button hands control to the IOkClickCallback. onCreate
 * finds the views, then initView sets the label, the submit listener and both animations. The
 * views are public fields, so callers can reach them directly, and setCommentName changes the
 * target. show and dismiss dim and restore the host activity's window.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertAnimateUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * 老师批单对话框
 */


public class TeacherCommentDialog extends AlertDialog implements View.OnClickListener {

    private Animation inAnim;
    private Animation outAnim;
    private Context mContext;
    public RelativeLayout rl_dialog;
    public TTfTextView tv_comment;
    public EditText etComment;
    private String comment_name;
    private TTfTextView tvSubmit;
    private Activity activity;

    /**
     * show(), dismiss() and the animation loaders use activity and mContext, so this constructor
     * takes both from context, which must be an Activity.
     */
    public TeacherCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.activity = (Activity) context;
    }

    /**
     * Keeps activity and context separately and sets the name the label will show once onCreate
     * runs.
     */
    public TeacherCommentDialog(Activity activity, Context context, String comment_name) {
        super(context);
        this.mContext = context;
        this.comment_name = comment_name;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teacher_comment);
        tv_comment = (TTfTextView) findViewById(R.id.tv_comment);
        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        tvSubmit = (TTfTextView) findViewById(R.id.tv_submit);
        etComment = (EditText) findViewById(R.id.et_comment);
        initView();
    }

    private void initView() {
        showCommentName();
        tvSubmit.setOnClickListener(this);
        inAnim = getInAnimation();
        outAnim = getOutAnimation();

    }

    private void showCommentName() {
        // The name is placed after the fixed prefix inside a font tag coloured #19a69c, so
        // Html.fromHtml renders it in that colour. A null name would be concatenated as the text
        // null.
        tv_comment.setText(Html.fromHtml("回复"+"<font"+" color='#19a69c'>"+comment_name+"</font>"));
    }

    /**
     * Clears any draft text and relabels. etComment exists only after onCreate, so this must be
     * called after the dialog has been shown once.
     */
    public void setCommentName(String comment_name) {
        this.comment_name = comment_name;
        etComment.setText("");
        showCommentName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit does not dismiss. It calls okClick, which needs setiOkClickCallback to have
            // been called, then replays the entry animation, so the dialog stays open unless the
            // callback closes it.
            case R.id.tv_submit:
                iOkClickCallback.okClick();
                rl_dialog.startAnimation(inAnim);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        rl_dialog.startAnimation(inAnim);
        // Pairs with dismiss: here alpha becomes 0.6 with dim-behind on, and dismiss sets alpha 1
        // and clears the flag.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rl_dialog.startAnimation(outAnim);
    }


    public Animation getInAnimation() {
        // This dialog animates from the centre rather than the bottom.
        int res = AlertAnimateUtil.getAnimationResource(Gravity.CENTER, true);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.CENTER, false);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    private IOkClickCallback iOkClickCallback;

    public interface IOkClickCallback {
        void okClick();
    }

    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
