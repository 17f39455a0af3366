/*
 * Shows a bottom share sheet with five target icons and reports the chosen target to a registered
 * ShareImp. Tapping an icon records its code in mType (1 for QQ through 5 for Sina, as listed
 * above onClick) and its drawable in mIcType. selectView then highlights that icon and clears the
 * previous choice. Tapping the share text passes mType minus 1 to the listener, so callers receive
 * 0 to 4. registCut must have been called before that tap, because share is called on the listener
 * directly.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;

public class LiveShareFragment extends DialogFragment implements View.OnClickListener {
    private IconFontTextView ifQq;
    private IconFontTextView ifWechat;
    private IconFontTextView ifWechatCircle;
    private IconFontTextView ifQzone;
    private IconFontTextView ifSina;
    private CircleImageView circle0;
    private CircleImageView circle1;
    private CircleImageView circle2;
    private CircleImageView circle3;
    private CircleImageView circle4;
    private TTfTextView tvShare;
    /**
     * mType stays 0 until an icon is tapped; mPreView and mPreBgView hold the last selected circle
     * and icon so that the next selection can undo them.
     */
    private int mType;
    private View mPreView;
    private int mIcType;
    private View mPreBgView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style, bottom gravity and MATCH_PARENT width pin the sheet across the
        // bottom edge, and a tap outside it dismisses it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //必须在开始就调用requestWindowFeature，否则会报错
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_live_push_share);
        dialog.setCanceledOnTouchOutside(true);
        //直接设置window相关的属性
        Window window = dialog.getWindow();
        //设置背景透明度
        window.setBackgroundDrawableResource(R.color.black_transparent99);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        //调用数据填充
        initView(dialog);
        initEvent();

        return dialog;
    }

    private void initView(Dialog dialog) {
        ifQq = (IconFontTextView) dialog.findViewById(R.id.if_qq);
        ifWechat = (IconFontTextView) dialog.findViewById(R.id.if_wechat);
        ifWechatCircle = (IconFontTextView) dialog.findViewById(R.id.if_wechat_circle);
        ifQzone = (IconFontTextView) dialog.findViewById(R.id.if_qzone);
        ifSina = (IconFontTextView) dialog.findViewById(R.id.if_sina);
        tvShare = (TTfTextView) dialog.findViewById(R.id.tv_share);
        circle0 = (CircleImageView) dialog.findViewById(R.id.iv_circle0);
        circle1 = (CircleImageView) dialog.findViewById(R.id.iv_circle1);
        circle2 = (CircleImageView) dialog.findViewById(R.id.iv_circle2);
        circle3 = (CircleImageView) dialog.findViewById(R.id.iv_circle3);
        circle4 = (CircleImageView) dialog.findViewById(R.id.iv_circle4);

        ifQq.setOnClickListener(this);
        ifWechat.setOnClickListener(this);
        ifWechatCircle.setOnClickListener(this);
        ifQzone.setOnClickListener(this);
        ifSina.setOnClickListener(this);
    }

    private void initEvent() {
        tvShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no selection nothing is shared; otherwise the 1-based code becomes 0-based,
                // e.g. WeChat (2) is passed as 1.
                if (mType == 0) T.s("请选择分享的途径");
                else {
                    linsener.share(mType - 1);
                }
            }
        });
    }

    //2,WECHAT;3,WECHAT_CIRCLE;4,QZONE;5,SINA;1,QQ;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.if_qq:
                // Each case sets mIcType before calling selectView, because selectView reads it to
                // draw the highlighted icon.
                mType = 1;
                mIcType = R.mipmap.ic_qq;
                selectView(circle0, ifQq);
                break;
            case R.id.if_wechat:
                mType = 2;
                mIcType = R.mipmap.ic_wechat;
                selectView(circle1, ifWechat);
                break;
            case R.id.if_wechat_circle:
                mType = 3;
                mIcType = R.mipmap.ic_wechat_friend;
                selectView(circle2, ifWechatCircle);
                break;
            case R.id.if_qzone:
                mType = 4;
                mIcType = R.mipmap.ic_qzone;
                selectView(circle3, ifQzone);
                break;
            case R.id.if_sina:
                mType = 5;
                mIcType = R.mipmap.ic_weibo;
                selectView(circle4, ifSina);
                break;
        }
    }

    /**
     * The first selection only records the views; each later one first hides the previous circle
     * and clears the previous icon background, so one target at a time shows as selected. Tapping
     * the same icon again hides and then reshows the same circle.
     */
    private void selectView(View iv, View ic) {
        if (mPreView == null) {
            mPreView = iv;
            mPreBgView = ic;
        } else {
            mPreView.setVisibility(View.GONE);
            mPreBgView.setBackground(null);
            mPreView = iv;
            mPreBgView = ic;
        }
        iv.setVisibility(View.VISIBLE);
        ic.setBackground(getActivity().getResources().getDrawable(mIcType));
    }

    private ShareImp linsener;

    /**
     * Sets the listener that receives the 0-based target index when the share text is tapped.
     */
    public void registCut(ShareImp share) {
        linsener = share;
    }
    public interface ShareImp {
        void share(int type);
    }
    @Override
    public void show(FragmentManager fm,String tag){
        // Adds the fragment in its own transaction with commitAllowingStateLoss, so showing after
        // the host's state is saved does not throw, though the dialog may be lost if that state is
        // later restored.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }
}
