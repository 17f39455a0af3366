/*
 * Builds the bottom input bar of a live chat screen from R.layout.widget_chat_menu and turns user
 * actions into calls on one LiveChatMenuListener. Taps on the message field, clicks on the six
 * buttons and the keyboard's editor action all go through onClick or the two inner listeners. Each
 * of these forwards only after setChatPrimaryMenuListener has supplied a listener. Emoji input
 * comes in from outside through onEmojiconInputEvent and onEmojiconDeleteEvent, which edit the
 * same field that both send paths read and clear. changeType1 and changeType2 rearrange the bar
 * for two other modes by hiding the text area and resizing the buttons.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;

import me.drakeet.uiview.UIButton;

public class LivePrimaryMenu extends LinearLayout implements View.OnClickListener {
    protected InputMethodManager inputManager;
    /**
     * Receiver of every forwarded action; it stays null until setChatPrimaryMenuListener is
     * called, and each call site checks it first.
     */
    protected LiveChatMenuListener listener;
    private ContainsEmojiEditText etMessage;
    private UIButton btnEmoji;
    private UIButton btnSend;
    private UIButton btnGift;
    private UIButton btnShare;
    private UIButton btnBtnCut;
    private UIButton btnPictrue;
    private LinearLayout rlBottom;//两种状态
    private RelativeLayout edittextLayout;
    private Context context;
    protected Activity activity;

    public LivePrimaryMenu(Context context) {
        super(context);
        init(context, null);
    }

    public LivePrimaryMenu(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so the XML path runs init exactly once, like the other
        // constructors.
        this(context, attrs, 0);
    }

    public LivePrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    /**
     * Inflates the layout into this view and looks up each child by id before wiring listeners,
     * because initEvent dereferences those fields.
     */
    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; hideKeyboard
        // needs it for the window and the focused view.
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.widget_chat_menu, this);
        rlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        btnPictrue = (UIButton) findViewById(R.id.btn_pictrue);
        edittextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        etMessage = (ContainsEmojiEditText) findViewById(R.id.et_message);
        btnEmoji = (UIButton) findViewById(R.id.btn_emoji);
        btnSend = (UIButton) findViewById(R.id.btn_send);
        btnBtnCut = (UIButton) findViewById(R.id.btn_btn_cut);
        btnShare = (UIButton) findViewById(R.id.btn_share);
        btnGift = (UIButton) findViewById(R.id.btn_gift);
        initEvent();
    }

    private void initEvent() {

        etMessage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only when the finger lifts, so one tap gives one onEditTextClicked.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onEditTextClicked();
                }
                // Returning false lets the edit text still handle the touch, so it keeps taking
                // focus and placing the cursor.
                return false;
            }
        });
        btnPictrue.setOnClickListener(this);
        btnEmoji.setOnClickListener(this);
        btnBtnCut.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank or whitespace-only text is refused. Returning true consumes the editor
                // action, so the keyboard's default action does not run.
                if (TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                    T.s("请输入内容");
                    return true;
                } else if (listener != null) {
                    // The untrimmed text is sent. The field is cleared before the callback runs.
                    String content = etMessage.getText().toString();
                    etMessage.setText("");
                    listener.onSendBtnClicked(content);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener every button click is ignored, including send, which then leaves the
        // text in place.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_pictrue:
                    listener.onPicClick();
                    break;
                case R.id.btn_btn_cut:
                    listener.onCutClicked();
                    break;
                case R.id.btn_share:
                    listener.onShareClicked();
                    break;
                case R.id.btn_gift:
                    listener.onGiftClicked();
                    break;
                case R.id.btn_emoji:
                    listener.onEmojiconClicked();
                    break;
                case R.id.btn_send:
                    // Same blank check as the editor action, but here the callback runs first and
                    // the field is cleared afterwards.
                    if (TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                        T.s("请输入内容");
                    } else {
                        listener.onSendBtnClicked(etMessage.getText().toString());
                        etMessage.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the text area and centres the remaining buttons. It gives the picture and cut buttons
     * the note_c and qes_c drawables and makes them visible again.
     */
    public void changeType1() {
        btnPictrue.setBackground(context.getResources().getDrawable(R.mipmap.note_c));
        btnBtnCut.setBackground(context.getResources().getDrawable(R.mipmap.qes_c));
        edittextLayout.setVisibility(LinearLayout.GONE);
        rlBottom.setGravity(Gravity.CENTER);
        btnBtnCut.setVisibility(VISIBLE);
        btnPictrue.setVisibility(VISIBLE);
        // A single LayoutParams object of 30 by 30 dp, with 20 dp side margins converted by
        // DensityUtil.dp2px, is shared by the cut, picture and share buttons, so changing it later
        // affects all three.
        LinearLayout.LayoutParams pm = new LayoutParams(DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30));
        pm.setMargins(DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 20), 0);
        btnBtnCut.setLayoutParams(pm);
        btnPictrue.setLayoutParams(pm);
        btnShare.setLayoutParams(pm);

    }

    /**
     * Hides the text area and the cut and picture buttons, leaving share centred with 17 dp side
     * margins. Unlike changeType1 it sets no drawables.
     */
    public void changeType2() {
        edittextLayout.setVisibility(LinearLayout.GONE);
        btnBtnCut.setVisibility(View.GONE);
        btnPictrue.setVisibility(View.GONE);
        rlBottom.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams pm = new LayoutParams(DensityUtil.dp2px(context, 30), DensityUtil.dp2px(context, 30));
        pm.setMargins(DensityUtil.dp2px(context, 17), 0, DensityUtil.dp2px(context, 17), 0);
        btnShare.setLayoutParams(pm);
    }

    public void onEmojiconInputEvent(CharSequence charSequence) {
        // Adds the emoji at the end of the text, wherever the cursor is.
        etMessage.append(charSequence);
    }

    public void onEmojiconDeleteEvent() {
        // Acts only on non-empty text. It dispatches one key-down event with KEYCODE_DEL, so the
        // field deletes as the backspace key would; no key-up is sent.
        if (!TextUtils.isEmpty(etMessage.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            etMessage.dispatchKeyEvent(event);
        }
    }

    public void hideKeyboard() {
        // Skips hiding when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It also
        // needs a focused view, whose window token identifies the keyboard. HIDE_NOT_ALWAYS leaves
        // alone a keyboard that was shown with SHOW_FORCED.
        if ((activity.getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces any earlier listener; passing null switches all forwarding off.
     */
    public void setChatPrimaryMenuListener(LivePrimaryMenu.LiveChatMenuListener listener) {
        this.listener = listener;
    }

    public interface LiveChatMenuListener {
        void onDanmakuClicked(boolean danmakuState);

        void onSendBtnClicked(String content);

        void onPicClick();

        void onEmojiconClicked();

        void onCutClicked();

        void onGiftClicked();

        void onEditTextClicked();

        void onShareClicked();
    }
}
