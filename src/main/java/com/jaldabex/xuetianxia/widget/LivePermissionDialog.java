/*
 * A dialog listing camera, photo and voice permission items with an OK button. onCreate inflates
 * the layout and binds the clicks, and each click is forwarded to the IOkClickCallback set through
 * setiOkClickCallback, which must be set before any click. show and dismiss dim and restore the
 * owning activity's window and play centered enter and exit animations from AlertAnimateUtil. Only
 * the (Activity, Context) constructor sets activity and mContext, which show, dismiss and the
 * animation loaders need.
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
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertAnimateUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

public class LivePermissionDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private TTfTextView tvCamera;
    private RelativeLayout rlDialog;
    private TTfTextView tvPhoto;
    private TTfTextView tvVoice;
    private TTfTextView tvOk;
    private CircleImageView ivGravatar;
    private String check;
    private Animation inAnim;
    private IOkClickCallback iOkClickCallback;
    private Activity activity;
    private Animation outAnim;

    public LivePermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LivePermissionDialog(Activity mActivity, Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.activity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_permission);
        tvCamera = (TTfTextView) findViewById(R.id.tv_camera);
        rlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        tvPhoto = (TTfTextView) findViewById(R.id.tv_photo);
        tvVoice = (TTfTextView) findViewById(R.id.tv_voice);
        tvOk = (TTfTextView) findViewById(R.id.tv_ok);
        ivGravatar = (CircleImageView) findViewById(R.id.iv_gravatar);
        initView();
    }

    private void initView() {
        tvOk.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    /**
     * Only works after onCreate has found the views. OK is selected only when all three items are,
     * so (true, true, false) leaves OK unselected.
     */
    public void setData(boolean isCamera, boolean isPhoto, boolean isVoice){
        tvCamera.setSelected(isCamera);
        tvPhoto.setSelected(isPhoto);
        tvVoice.setSelected(isVoice);
        tvOk.setSelected(isCamera&&isPhoto&&isVoice);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                iOkClickCallback.cameraClick();
                break;
            case R.id.tv_ok:
                iOkClickCallback.okClick();
                // The dialog is not dismissed here; it only replays the enter animation on
                // rlDialog after the callback runs.
                rlDialog.startAnimation(inAnim);
                break;
            case R.id.tv_photo:
                iOkClickCallback.photoClick();
                break;
            case R.id.tv_voice:
                iOkClickCallback.voiceClick();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        rlDialog.startAnimation(inAnim);
        // Lowers the activity window's alpha to 0.6 and adds FLAG_DIM_BEHIND; dismiss sets alpha
        // back to 1 and clears the flag.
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
        rlDialog.startAnimation(outAnim);
    }

    /**
     * Passing true with center gravity picks AlertAnimateUtil's entering animation resource, and
     * getOutAnimation passes false for the exiting one; both load through mContext.
     */
    public Animation getInAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.CENTER, true);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.CENTER, false);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    public interface IOkClickCallback {
        void cameraClick();
        void okClick();
        void photoClick();
        void voiceClick();
    }

    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }
}
