package com.jaldabex.xuetianxia.widget.pullrefreshgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jaldabex.xuetianxia.widget.pullrefreshgridview.internal.PullStrip;

/**
 * Wraps a scrollable view T so that pulling it down past its top, or up past its bottom, refreshes:
 * a strip with a label shows under the finger, and letting go once the strip is fully out holds
 * it open and calls the listener (onPullDownToRefresh or onPullUpToRefresh) until
 * onRefreshComplete. A shorter pull springs back. Pulling only starts while T is scrolled to that
 * end, and only once a listener is set.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float DRAG_DIVISOR = 2f;
    private static final int ANIM_MS = 250;
    private static final int RESET = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

    private final T mRefreshableView;
    private final PullStrip mHeaderLayout;
    private final PullStrip mFooterLayout;
    private final int mStripSize;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mState = RESET;
    private boolean mPullingDown;
    private boolean mDragging;
    private float mInitialY, mLastX, mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mStripSize = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderLayout = new PullStrip(context, true);
        mFooterLayout = new PullStrip(context, false);
        mRefreshableView = makeContent(context, attrs);

        // The strips sit just outside the visible area (negative padding); the content takes
        // exactly the visible height.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mStripSize));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mStripSize));
        setPadding(0, -mStripSize, 0, -mStripSize);
    }

    /**
     * Builds the view being wrapped, from the wrapper's XML attributes.
     */
    protected abstract T makeContent(Context context, AttributeSet attrs);

    /**
     * True when T shows its very first content, so a pull down may start.
     */
    protected abstract boolean atTop();

    /**
     * True when T shows its very last content, so a pull up may start.
     */
    protected abstract boolean atBottom();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Closes the open strip after the data has come back. Does nothing when no refresh runs.
     */
    public void onRefreshComplete() {
        if (mState == REFRESHING) {
            setState(RESET);
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener2 == null || mState == REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                float dx = ev.getX() - mLastX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && atTop()) {
                        mPullingDown = true;
                        mDragging = true;
                    } else if (dy < 0 && atBottom()) {
                        mPullingDown = false;
                        mDragging = true;
                    }
                    if (mDragging) {
                        mInitialY = mLastY = ev.getY();
                    }
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener2 == null || mState == REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when nothing inside took the touch, e.g. an empty list.
                mInitialY = mLastY = ev.getY();
                return atTop() || atBottom();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = ev.getY() - mInitialY;
                    if (Math.abs(dy) <= mTouchSlop) {
                        return true;
                    }
                    mPullingDown = dy > 0;
                    mDragging = true;
                    mInitialY = ev.getY();
                }
                mLastY = ev.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                if (mState == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    smoothScrollTo(mPullingDown ? -mStripSize : mStripSize);
                    if (mPullingDown) {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                } else {
                    setState(RESET);
                    smoothScrollTo(0);
                }
                return true;
        }
        return false;
    }

    /**
     * Moves the content by half the finger's travel, never past a full strip beyond the end it
     * was pulled from.
     */
    private void pullEvent() {
        float travel = (mLastY - mInitialY) / DRAG_DIVISOR;
        int scroll = mPullingDown
                ? Math.round(Math.min(0, -travel))
                : Math.round(Math.max(0, -travel));
        scroll = Math.max(-2 * mStripSize, Math.min(2 * mStripSize, scroll));
        scrollTo(0, scroll);
        if (scroll != 0) {
            setState(Math.abs(scroll) >= mStripSize ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        PullStrip strip = mPullingDown ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case PULL_TO_REFRESH:
                strip.showPull();
                break;
            case RELEASE_TO_REFRESH:
                strip.showRelease();
                break;
            case REFRESHING:
                strip.showLoading();
                break;
            default:
                mHeaderLayout.showIdle();
                mFooterLayout.showIdle();
                break;
        }
    }

    private void smoothScrollTo(int y) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (getScrollY() != y) {
            mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), ANIM_MS);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /**
         * The user pulled down from the top: load the first page again.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The user pulled up from the bottom: load the next page.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
