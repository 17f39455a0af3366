/*
 * Shows a bottom-anchored dialog that lists the coupons of a PaymentBean1 as study cards and
 * reports which one the user taps. onCreate inflates the layout and calls initView, which builds
 * the adapter, fills the no-data widget, shows the list only when coupons exist and loads the
 * slide animations. onStart pushes the remembered selection into the adapter each time the dialog
 * appears. A tap stores the new position, forwards it to the IOkClickCallback and dismisses. show
 * and dismiss also dim and restore the host activity's window.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertAnimateUtil;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyStudyCardAdapter;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.util.ArrayList;

/**
 * 学习卡选择弹窗
 */

public class StudyCardDialog extends AlertDialog implements View.OnClickListener {

    private Animation inAnim;
    private Animation outAnim;
    private Context mContext;
    private RelativeLayout rlDialog;
    private RecyclerView mRvStudyCards;
    private MyStudyCardAdapter mMyStudyCardAdapter;
    private IconFontTextView mIf_close;
    private int initPosition;//默认选中的位置
    private PaymentBean1 paymentBean;
    private NoDataTipsWidget noDataTipsView;
    private Activity activity;

    /**
     * Leaves mContext, activity and paymentBean null. onCreate reads paymentBean, and show and
     * dismiss read activity, so only the four-argument constructor gives a usable dialog.
     */
    public StudyCardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public StudyCardDialog(Activity activity, Context context, PaymentBean1 paymentBean, int initPosition) {
        super(context);
        this.mContext = context;
        this.activity=activity;
        this.paymentBean = paymentBean;
        this.initPosition = initPosition;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_buy_study_card);
        rlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        mRvStudyCards = (RecyclerView) findViewById(R.id.rv_study_card);
        mIf_close = (IconFontTextView) findViewById(R.id.if_close);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        initView();
    }

    private void initView() {
        mIf_close.setOnClickListener(this);
        // The tap callback runs in a fixed order: it remembers the position so the next onStart
        // restores it, reports it, then closes. setiOkClickCallback must have been called first,
        // because okClick is invoked without a null check.
        mMyStudyCardAdapter = new MyStudyCardAdapter(mContext, (ArrayList) paymentBean.getCoupon(), new ChooseCard() {
            @Override
            public void selectCard(int position) {
                initPosition=position;
                iOkClickCallback.okClick(position);
                dismiss();
            }
        }, 3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRvStudyCards.setLayoutManager(layoutManager);
        mRvStudyCards.setAdapter(mMyStudyCardAdapter);
        noDataTipsView.setText(mContext.getResources().getString(R.string.data_null_notify), mContext.getResources().getString(R.string.data_null_detail));
        noDataTipsView.doTipsView(paymentBean.getCoupon());
        // The RecyclerView stays visible only when there is at least one coupon; an empty list
        // hides it.
        if (paymentBean.getCoupon().size() == 0) {
            mRvStudyCards.setVisibility(View.GONE);
        } else {
            mRvStudyCards.setVisibility(View.VISIBLE);
        }
        // Both animations are loaded once here and reused by every later show and dismiss.
        inAnim = getInAnimation();
        outAnim = getOutAnimation();

    }

    /**
     * 学习卡选择回调
     */
    public interface ChooseCard {
        void selectCard(int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.if_close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        rlDialog.startAnimation(inAnim);
        // Lowers the host activity window to 0.6 alpha and turns on dim-behind. dismiss sets alpha
        // back to 1 and clears the flag, so the two calls must stay paired.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


    @Override
    protected void onStart() {
        super.onStart();
        AppLog.i(" initPosition = " + initPosition);
        // This runs on every start of the dialog. A position set by setNewSelectedPosition or by
        // an earlier tap therefore reaches the adapter before the list is seen.
        mMyStudyCardAdapter.setSelectItemPosition(initPosition);
        mMyStudyCardAdapter.notifyDataSetChanged();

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


    public Animation getInAnimation() {
        // true picks the entering animation, while getOutAnimation passes false.
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    private IOkClickCallback iOkClickCallback;

    public interface IOkClickCallback {
        void okClick(int position);
    }

    public void setiOkClickCallback(IOkClickCallback iOkClickCallback) {
        this.iOkClickCallback = iOkClickCallback;
    }

    /**
     * 外部调用，重新设置选择
     * @param position
     */
    public void setNewSelectedPosition(int position) {
        // Before onCreate the adapter is still null, so only initPosition is stored and onStart
        // applies it later. After onCreate the adapter is also refreshed at once.
        initPosition=position;
        AppLog.i("应该选择 === initPosition "+position);
        if (mMyStudyCardAdapter != null) {
            mMyStudyCardAdapter.setSelectItemPosition(position);
            mMyStudyCardAdapter.notifyDataSetChanged();
        }
    }
}
