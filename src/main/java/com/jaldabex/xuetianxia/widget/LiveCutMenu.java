/*
 * Inflates a two-button overlay, capture and close, into this RelativeLayout and forwards taps to
 * a registered LiveCutMenuListener. Every constructor ends in init, which also keeps the host
 * Activity and the input method service for hideKeyboard. Taps that arrive before registerPic are
 * ignored.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;

import me.drakeet.uiview.UIButton;

/**
 * 截图操作菜单
 */
public class LiveCutMenu extends RelativeLayout implements View.OnClickListener{

    protected Activity activity;
    private Context context;
    protected InputMethodManager inputManager;
    private UIButton uiCamera;
    private UIButton uiClose;

    private LiveCutMenuListener picListener;

    public LiveCutMenu(Context context) {
        super(context);
        init(context, null);
    }

    public LiveCutMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCutMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        // The context is cast directly, so the view must be created with an Activity context. Any
        // other context makes construction fail with a ClassCastException.
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Passing this as the root attaches the inflated buttons as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_live_cut, this);
        uiCamera = (UIButton) findViewById(R.id.ui_camera);
        uiClose = (UIButton) findViewById(R.id.ui_close);

        initEvent();
    }

    private void initEvent() {
        uiCamera.setOnClickListener(this);
        uiClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a tap does nothing, and ids other than the two buttons fall
        // through silently.
        if(picListener != null) {
            switch (v.getId()) {
                case R.id.ui_camera:
                    picListener.onCutClicked();
                    break;
                case R.id.ui_close:
                    picListener.onCloseClicked();
                    break;
            }
        }
    }

    public void hideKeyboard() {

        // Hiding is skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It
        // is also skipped when no view has focus, because the focused view's window token is
        // needed.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This replaces any earlier listener. Passing null turns both buttons into no-ops.
     */
    public void registerPic(LiveCutMenuListener listener) {
        this.picListener = listener;
    }

    public interface LiveCutMenuListener {

        public void onCutClicked();     //截取图片

        public void onCloseClicked();   //关闭截图

    }

}
