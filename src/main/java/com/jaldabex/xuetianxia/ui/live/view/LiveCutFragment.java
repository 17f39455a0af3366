/*
 * Shows a dialog anchored to the bottom of the screen, full width, from the popup_live_player_cut
 * layout, with a set button and a close button. Set calls the registered CutImp and close
 * dismisses. registCut must be called before set is tapped, since the handler calls the listener
 * without a check. Views are looked up and listeners attached inside onCreateDialog, after the
 * content view is set.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;

import me.drakeet.uiview.UIButton;

public class LiveCutFragment extends DialogFragment {

    private UIButton btnClose, btnSet;

    /**
     * Callback fired by the set button.
     */
    public interface CutImp {
        void cut();
    }

    private CutImp linsener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        // 取消标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置底部布局
        dialog.setContentView(R.layout.popup_live_player_cut);

        // 可以通过外部触碰 取消对话框的显示
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        // 设置透明背景
        window.setBackgroundDrawableResource(R.color.all_transparent);

        // 设置 window 属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // 得到加载view
        initView(dialog);
        initEvent();
        return dialog;
    }

    private void initView(Dialog dialog) {
        btnSet = (UIButton) dialog.findViewById(R.id.btn_set);
        btnClose = (UIButton) dialog.findViewById(R.id.btn_close);
    }

    private void initEvent() {
        btnSet.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The dialog stays open after cut(); closing it is left to the listener.
                linsener.cut();
            }
        });
        btnClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void registCut(CutImp cutImp) {
        linsener = cutImp;
    }


}
