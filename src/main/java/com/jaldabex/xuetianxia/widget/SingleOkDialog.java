/*
 * Center dialog with a title and one OK button that calls a callback when tapped. onCreate
 * inflates the layout, and initView binds the views, attaches the click handler and loads the
 * centered enter and exit animations. show() animates the content and dims the host activity's
 * window to alpha 0.6 with FLAG_DIM_BEHIND. dismiss() restores alpha 1, clears the flag and plays
 * the exit animation. The OK handler does not dismiss, so closing is up to the caller.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertAnimateUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * des:只有一个ok按钮的中间弹窗
 */
public class SingleOkDialog extends AlertDialog implements View.OnClickListener {

    private LinearLayout llDialog;
    private TTfTextView tvOk, tvTitle;
    private Animation inAnim;
    private Animation outAnim;
    private Context mContext;
    private Activity activity;


    /**
     * show(), dismiss() and the animation loaders use activity and mContext, so this constructor
     * takes both from context, which must be an Activity.
     */
    public SingleOkDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.activity = (Activity) context;
    }

    /**
     * Takes the activity separately, so context need not be an Activity; the dialog uses the
     * default theme.
     */
    public SingleOkDialog(Activity activity, Context context) {
        super(context);
        mContext = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_ok);
        initView();
    }

    private void initView() {
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        tvOk = (TTfTextView) findViewById(R.id.tv_ok);
        // The OK view is the only view given a click listener, so it is the only path that reaches
        // onClick.
        tvOk.setOnClickListener(this);
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // No null check, so setiOkClickCallback must be called before OK is tapped.
                iOkClickCallback.okClick();
                llDialog.startAnimation(inAnim);
                break;
        }
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so llDialog and inAnim are set by the next line.
        super.show();
        llDialog.startAnimation(inAnim);
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=0.6f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the alpha and flag changes made in show(), so the two calls belong in pairs.
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=1f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        llDialog.startAnimation(outAnim);
    }

    public Animation getInAnimation() {
        // AlertAnimateUtil gives the centered enter resource for true and the exit one for false;
        // each call loads a new Animation.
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

    /**
     * Replaces any earlier callback; this is the only route by which an OK tap reaches the caller.
     */
    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
