/*
 * Center dialog with a star rating bar, a label for the whole-star count, a comment field and a
 * submit action that calls a callback. onCreate inflates the layout, and initView binds the views,
 * seeds the bar from the constructor's rating and loads the centered enter and exit animations.
 * show() animates the content and dims the host activity's window; dismiss() restores the window
 * and plays the exit animation. Both need activity to be set and onCreate to have run. Callers
 * read the result through the public bar and comment fields.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertAnimateUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * des:评分弹窗
 */
public class RatingbarScoreDialog extends AlertDialog implements View.OnClickListener {

    /**
     * These are public so callers can read the rating and the comment text in okClick; they are
     * null until onCreate runs.
     */
    public RatingBar ratingbarComment;
    public RelativeLayout rl_rating_dialog;
    public ContainsEmojiEditText etComment;
    private TTfTextView tvRecommend;
    private TTfTextView tvSubmit;
    /**
     * Stays 0 with the two-argument constructor, which makes the label show the default prompt.
     */
    private float rating;
    private Animation inAnim;
    private Animation outAnim;
    private Context mContext;
    private Activity activity;


    /**
     * show(), dismiss() and the animation loaders read activity and mContext. The themed
     * constructors take both from context, which must be an Activity.
     */
    public RatingbarScoreDialog(Context context, int themeResId, float rating) {
        super(context,themeResId);
        mContext = context;
        this.rating = rating;
        this.activity = (Activity) context;
    }
    public RatingbarScoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.activity = (Activity) context;
    }

    /**
     * Takes the activity separately, so context need not be an Activity; the dialog uses the
     * default theme.
     */
    public RatingbarScoreDialog(Activity activity,Context context, float rating) {
        super(context);
        mContext = context;
        this.rating = rating;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ratingbar_score);
        initView();
    }

    private void initView() {
        rl_rating_dialog = (RelativeLayout) findViewById(R.id.rl_rating_dialog);
        ratingbarComment = (RatingBar) findViewById(R.id.ratingbar_comment);
        tvRecommend = (TTfTextView) findViewById(R.id.tv_recommend);
        tvSubmit = (TTfTextView) findViewById(R.id.tv_submit);
        etComment = (ContainsEmojiEditText) findViewById(R.id.et_comment);
        // Set before the change listener exists, so the label is refreshed directly on the next
        // line.
        ratingbarComment.setRating(rating);
        showRatingText(rating);
        tvSubmit.setOnClickListener(this);
        ratingbarComment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Sets the bar to the value it already holds and then refreshes the label from it.
                ratingbarComment.setRating(rating);
                showRatingText(ratingbarComment.getRating());
            }
        });
        // Loaded once, so show() and dismiss() reuse the same two Animation objects.
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    /**
     * Only valid after onCreate, because ratingbarComment and tvRecommend are null before it.
     */
    public void setRatingText(float rating){
        ratingbarComment.setRating(rating);
        showRatingText(rating);
    }
    /**
     * The rating is truncated to int, so 3.5 selects the case 3 label and 0.5 falls to default;
     * any value outside 1 to 5 shows the default prompt.
     */
    private void showRatingText(float rating) {
        switch ((int) rating){
            case 1:
                tvRecommend.setText("较差");
                break;
            case 2:
                tvRecommend.setText("一般");
                break;
            case 3:
                tvRecommend.setText("良好");
                break;
            case 4:
                tvRecommend.setText("推荐");
                break;
            case 5:
                tvRecommend.setText("极佳");
                break;
            default:
                tvRecommend.setText("请评价");
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // No null check, so setiOkClickCallback must be called before submit is tapped.
                iOkClickCallback.okClick();
                rl_rating_dialog.startAnimation(inAnim);
                break;
        }
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so rl_rating_dialog and inAnim exist by the next
        // line.
        super.show();
        rl_rating_dialog.startAnimation(inAnim);
        // Lowers the host window's alpha to 0.6 and adds FLAG_DIM_BEHIND; dismiss() sets alpha
        // back to 1 and clears the flag.
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=0.6f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=1f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rl_rating_dialog.startAnimation(outAnim);
    }

    public Animation getInAnimation() {
        // AlertAnimateUtil gives a centered animation resource, the enter one for true and the
        // exit one for false; each call loads a new Animation.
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
     * Replaces any earlier callback; this is the only route by which a submit reaches the caller.
     */
    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
