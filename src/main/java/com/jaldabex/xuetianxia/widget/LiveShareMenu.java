/*
 * Builds a share panel from R.layout.dialog_live_share and tells one LiveShareMenuListener which
 * of its five share icons, or the cancel text, was tapped. Icons are reported as indexes rather
 * than view ids: iv_qq gives 0, and iv_wechat, iv_wechat_friend, iv_qzone and iv_weibo give 1 to
 * 4. tv_cancle calls clickCancle instead. Taps do nothing until registShare supplies a listener.
 * hideKeyboard hides the soft keyboard the same way as the chat bar.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

public class LiveShareMenu extends LinearLayout implements View.OnClickListener {
    private ImageView ivQq;
    private ImageView ivWechat;
    private ImageView ivWechatFriend;
    private ImageView ivQzone;
    private ImageView ivWeibo;
    private TTfTextView tvCancle;
    private LiveShareMenuListener shareListener;
    protected Activity activity;
    protected InputMethodManager inputManager;
    private Context context;

    public LiveShareMenu(Context context) {
        super(context);
        init(context, null);
    }

    public LiveShareMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShareMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; hideKeyboard
        // uses it to reach the window and the focused view.
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.dialog_live_share, this);
        ivQq = (ImageView) findViewById(R.id.iv_qq);
        ivWechat = (ImageView) findViewById(R.id.iv_wechat);
        ivWechatFriend = (ImageView) findViewById(R.id.iv_wechat_friend);
        ivQzone = (ImageView) findViewById(R.id.iv_qzone);
        ivWeibo = (ImageView) findViewById(R.id.iv_weibo);
        tvCancle = (TTfTextView) findViewById(R.id.tv_cancle);
        // Runs after the lookups, because it registers this view as the click listener of each
        // child found there.
        initEvent();
    }

    private void initEvent() {
        ivQq.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWechatFriend.setOnClickListener(this);
        ivQzone.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before registShare are dropped, not queued.
        if (shareListener != null) {
            switch (v.getId()) {
                case R.id.iv_qq:
                    // The receiver of clickShareItem must use the same 0 to 4 numbering, since the
                    // view id itself is not passed on.
                    shareListener.clickShareItem(0);
                    break;
                case R.id.iv_wechat:
                    shareListener.clickShareItem(1);
                    break;
                case R.id.iv_wechat_friend:
                    shareListener.clickShareItem(2);
                    break;
                case R.id.iv_qzone:
                    shareListener.clickShareItem(3);
                    break;
                case R.id.iv_weibo:
                    shareListener.clickShareItem(4);
                    break;
                case R.id.tv_cancle:
                    shareListener.clickCancle();
                    break;
                default:
                    break;
            }
        }
    }

    public void hideKeyboard() {
        // Leaves the keyboard alone when the soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or
        // when nothing has focus. The focused view's window token is needed for the hide request.
        if ((activity.getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces any earlier listener; passing null switches off all reporting.
     */
    public void registShare(LiveShareMenuListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface LiveShareMenuListener {
        public void clickShareItem(int id);

        public void clickCancle();
    }
}
