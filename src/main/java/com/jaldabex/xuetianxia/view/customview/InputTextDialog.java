/*
 * Shows a bottom-docked, full-width input dialog that asks for the soft keyboard when it opens.
 * Three events close it: tapping confirm, the back key, and the keyboard closing, which is
 * detected by comparing the window's visible frame with the root height on each layout change.
 * Every dismissal resets the keyboard tracking and forwards to the listener's dismiss. Confirm
 * first calls the listener's onTextComplete.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;

public class InputTextDialog extends Dialog {

    private Context mContext;
    private RelativeLayout rlDlg;
    /**
     * The last measured keyboard height. It is positive while the keyboard is up and is used to
     * spot the moment the keyboard goes away.
     */
    private int mLastDiff = 0;
    private OnTextCompleteListener onTextCompleteListener;
    private InputMethodManager imm;
    private TextView tvNumber;
    private int maxNumber = 100;

    public InputTextDialog(final Context context, int theme) {
        super(context, theme);
        mContext = context;
        // init must run first so the window holds the content before setLayout adjusts its
        // attributes.
        init();
        setLayout();
    }

    /**
     * tvNumber is never assigned in this class, so the counter text is updated only when it is set.
     */
    public void setMaxNumber(int number) {
        maxNumber = number;
        if (tvNumber != null) {
            tvNumber.setText("0/" + maxNumber);
        }
    }


    private void init() {
        setContentView(R.layout.dialog_input_text);

        //弹窗外半透明布局

        LinearLayout rldlgview = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        TTfTextView iv_confirm = (TTfTextView) findViewById(R.id.iv_confirm);

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before confirm is tapped, since it is used here with no
                // null check. dismiss() below then also calls its dismiss().
                InputTextDialog.this.onTextCompleteListener.onTextComplete();
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
            }
        });


        rldlgview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                //获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // Dismisses only on a change from keyboard up to keyboard down. For example, with
                // screen height 2000 and visible bottom 1200 the difference is 800. A later bottom
                // of 2000 gives 0 while mLastDiff is 800, so the dialog closes.
                if (heightDifference <= 0 && mLastDiff > 0) {
                    dismiss();
                }
                mLastDiff = heightDifference;
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The down and up events of a single press both have repeat count 0, so dismiss
                // can run for both. Returning false leaves the default back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getRepeatCount() == 0) {
                    //getAction()是执行按键的动作，键盘按下时会有两个事件ACTION_DOWN和ACTION_UP
                    //getRepeatCount()是获取一个按键长按时重复的次数,如果按一次就是0,长按就是1，2，3........
                    dismiss();
                }
                return false;
            }
        });
    }

    private void setLayout() {
        //弹窗显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        //设置Dialog的宽高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        // Asks for the keyboard to be shown when the dialog window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * onTextComplete fires only from confirm. dismiss fires on every dismissal, whatever caused
     * it.
     */
    public interface OnTextCompleteListener {
        void onTextComplete();

        void dismiss();
    }

    public void setOnTextCompleteListener(OnTextCompleteListener onTextCompleteListener) {
        this.onTextCompleteListener = onTextCompleteListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset keeps the next show from reading a stale positive height and closing the
        // dialog on its first layout change.
        mLastDiff = 0;

        if (onTextCompleteListener != null) {
            onTextCompleteListener.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
