package com.jaldabex.xuetianxia.widget.pullrefreshgridview.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip uncovered by a pull: a spinner beside a label that says what letting go will do.
 * Built in code; showPull, showRelease, showLoading and showIdle switch its look.
 */
public class PullStrip extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final CharSequence mPullLabel;
    private final CharSequence mReleaseLabel;

    /**
     * fromStart is true for the strip above the content, false for the one below it.
     */
    public PullStrip(Context context, boolean fromStart) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (20 * density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(iconSize, iconSize));
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.parseColor("#666666"));
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setPadding((int) (10 * density), 0, 0, 0);
        addView(mLabel);
        mPullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = fromStart ? "松开刷新" : "松开加载更多";
        showIdle();
    }

    public void showPull() {
        mLabel.setText(mPullLabel);
    }

    public void showRelease() {
        mLabel.setText(mReleaseLabel);
    }

    public void showLoading() {
        mLabel.setText("正在加载...");
        mProgress.setVisibility(VISIBLE);
    }

    public void showIdle() {
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(GONE);
    }
}
