/*
 * Swipes the row by scrolling the whole layout sideways, between 0 and the buttons' measured
 * width. onInterceptTouchEvent watches for a mostly horizontal move and claims it, and it also
 * claims a tap on the content of an open row. onTouchEvent then follows the finger. On release,
 * smoothTo animates with the Scroller, and computeScroll drives the animation frame by frame. The
 * opened flag holds the target state, so onLayout can put the scroll back after a relayout, and a
 * posted runnable reports to the delegate.
 */
package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to uncover the buttons behind its right edge (for example 删除).
 * Children in order: the row's content, which takes the full width, then the buttons, which sit
 * just past the right edge. A swipe past half of the buttons' width opens the row, a shorter one
 * springs back; a tap on the content of an open row closes it. The delegate hears when a swipe
 * starts to open the row, and when it is fully open or closed.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Length in milliseconds of the open and close animation given to startScroll.
     */
    private static final int ANIM_MS = 200;
    private final Scroller scroller;
    /**
     * How far in pixels a finger must travel before a move counts as a swipe.
     */
    private final int touchSlop;
    private SwipeItemLayoutDelegate delegate;
    /**
     * downX and downY mark where the gesture began and are tested against the slop; lastX is the
     * previous event's x, so each move scrolls by one step of the finger.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * This is the target of the last smoothTo, not the current scroll; onLayout and reportState
     * read it.
     */
    private boolean opened;
    /**
     * Keeps onSwipeItemLayoutStartOpen to once per gesture; it is reset on each down seen by
     * onInterceptTouchEvent.
     */
    private boolean startOpenReported;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * With one child this returns null, so menuWidth is 0 and the row cannot open.
     */
    private View menu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = menu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width comes from the spec's size whatever its mode, and the content gets exactly
        // that width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = content.getLayoutParams();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
        int height = content.getMeasuredHeight();
        View menu = menu();
        if (menu != null) {
            // The buttons are as tall as the content.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // The buttons start at x = width, off screen until the row scrolls. With width 1080 and
        // buttons 240 wide, they span 1080 to 1320 and are fully shown at scrollX 240.
        content.layout(0, getPaddingTop(), width, getPaddingTop() + content.getMeasuredHeight());
        View menu = menu();
        if (menu != null) {
            menu.layout(width, getPaddingTop(), width + menu.getMeasuredWidth(), getPaddingTop() + menu.getMeasuredHeight());
        }
        // The scroll is snapped only when no animation runs; otherwise computeScroll keeps moving
        // toward the target.
        if (scroller.isFinished()) {
            scrollTo(opened ? menuWidth() : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Aborting a running animation lets the finger catch the row where it is. For the
                // tap test below: with width 1080 and scrollX 240, a tap at x 900 is taken, while
                // a tap at 1000 goes to the buttons.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                startOpenReported = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // A tap on the visible content of an open row only closes it.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move must pass the slop and be more horizontal than vertical, so vertical
                // drags stay with the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Restarting lastX here keeps the first scroll step from jumping by the slop.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down, or after a tap was claimed. Returning true
                // keeps the gesture's later events coming here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX, clamped to 0..menuWidth. With scrollX
                    // 100, lastX 500 and x 460, the target is 140. With 240-wide buttons, any
                    // further move caps at 240.
                    int target = (int) Math.max(0, Math.min(menuWidth(), getScrollX() + lastX - ev.getX()));
                    if (target > 0 && getScrollX() == 0 && !startOpenReported) {
                        startOpenReported = true;
                        if (delegate != null) {
                            delegate.onSwipeItemLayoutStartOpen(this);
                        }
                    }
                    scrollTo(target, 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The row opens only after a drag that shows more than half the buttons; with 240
                // that means scrollX above 120. Taps and cancels close the row.
                if (dragging && getScrollX() > menuWidth() / 2) {
                    smoothTo(true);
                } else {
                    closeWithAnim();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeWithAnim() {
        smoothTo(false);
    }

    private void smoothTo(boolean open) {
        // This compares against the previous target, so re-closing a closed row posts nothing.
        boolean changed = opened != open;
        opened = open;
        int target = open ? menuWidth() : 0;
        if (getScrollX() != target) {
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, ANIM_MS);
            invalidate();
        }
        if (changed) {
            // Posted, so a delegate that closes other rows while walking its list of open rows
            // never hears from them in the middle of that walk.
            removeCallbacks(reportState);
            // At most one report is pending. It reads opened when it runs, so quick flips report
            // only the final state.
            post(reportState);
        }
    }

    private final Runnable reportState = new Runnable() {
        @Override
        public void run() {
            if (delegate == null) {
                return;
            }
            if (opened) {
                delegate.onSwipeItemLayoutOpened(SwipeItemLayout.this);
            } else {
                delegate.onSwipeItemLayoutClosed(SwipeItemLayout.this);
            }
        }
    };

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and asks for another frame until it ends;
        // the invalidate in smoothTo starts the chain.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Opened and closed arrive from the posted reportState; start-open is called directly while
     * the finger moves.
     */
    public interface SwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }
}
