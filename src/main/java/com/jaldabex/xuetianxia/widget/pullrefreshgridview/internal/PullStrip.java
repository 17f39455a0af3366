package com.jaldabex.xuetianxia.widget.pullrefreshgridview.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldabex.xuetianxia.widget.pullrefreshgridview.ILoadingLayout;

/**
 * The strip uncovered by a pull: a spinner or image beside a label that says what letting go will
 * do, and an optional "last updated" line. Built in code; showPull, showRelease, showLoading
 * and showIdle switch its look.
 */
public class PullStrip extends LinearLayout implements ILoadingLayout {
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    /**
     * fromStart is true for the strip above the content, false for the one below it.
     */
    public PullStrip(Context context, boolean fromStart) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (20 * density);
        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        addView(mImage, new LayoutParams(iconSize, iconSize));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding((int) (10 * density), 0, 0, 0);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.parseColor("#666666"));
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(mLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(Color.parseColor("#999999"));
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubLabel.setVisibility(GONE);
        texts.addView(mSubLabel);
        addView(texts);
        mPullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = fromStart ? "松开刷新" : "松开加载更多";
        mRefreshingLabel = "正在加载...";
        showIdle();
    }

    public void showPull() {
        mLabel.setText(mPullLabel);
    }

    public void showRelease() {
        mLabel.setText(mReleaseLabel);
    }

    public void showLoading() {
        mLabel.setText(mRefreshingLabel);
        mImage.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
    }

    public void showIdle() {
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(GONE);
        mImage.setVisibility(mImage.getDrawable() != null ? VISIBLE : GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImage.setImageDrawable(imageDrawable);
        mImage.setVisibility(imageDrawable != null && mProgress.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
        mSubLabel.setTypeface(tf);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : View.VISIBLE);
    }
}
