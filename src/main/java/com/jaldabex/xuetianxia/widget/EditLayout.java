/*
 * Three child views sit side by side, and the row shows one of three states through its own
 * horizontal scroll offset, not by moving the children. moveTo is the one place the state changes:
 * it starts a Scroller animation, which computeScroll drives frame by frame, and it tells the
 * listener. Touch handling runs only in edit mode. onInterceptTouchEvent takes a horizontal drag
 * away from the children, and onTouchEvent follows the finger by scrolling directly, then on
 * release calls moveTo with the nearer open state. onLayout reapplies the state's offset whenever
 * no animation runs, so a state set before the first layout still shows.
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
 * List row with an edit mode, for deleting rows in two steps. Children in order: the part left of
 * the content (the round "pre-delete" button), the content, which takes the full width, and the
 * part right of it (the delete button). Closed, only the content shows. In edit mode the row is
 * "left open", with the left part uncovered; opening it right slides the content left to uncover
 * the delete button instead. In edit mode the user can also drag between the two; a drag ends on
 * whichever side is nearer. The listener hears each state the row settles in.
 */
public class EditLayout extends ViewGroup {
    private static final int ANIM_MS = 200;
    private static final int CLOSE = 0;
    private static final int LEFT_OPEN = 1;
    private static final int RIGHT_OPEN = 2;
    /**
     * Animates scrollX between state offsets; while it runs, onLayout leaves the offset alone so a
     * layout pass does not cut the animation short.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean isEdit;
    private int state = CLOSE;
    private OnStateChangeListener listener;
    /**
     * downX and downY mark where the gesture began and are used to tell a horizontal drag from a
     * vertical scroll; lastX is the previous event's x, so each move scrolls by the step since
     * then.
     */
    private float downX, downY, lastX;
    /**
     * Set once a drag passes the slop; both touch handlers use it, and only a gesture that became
     * a drag ends in moveTo.
     */
    private boolean dragging;

    public EditLayout(Context context) {
        this(context, null);
    }

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Entering edit mode opens a closed row on the left; leaving it closes the row.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (edit && state == CLOSE) {
            openLeft();
        } else if (!edit && state != CLOSE) {
            close();
        }
    }

    public void openLeft() {
        moveTo(LEFT_OPEN);
    }

    public void openRight() {
        moveTo(RIGHT_OPEN);
    }

    public void close() {
        moveTo(CLOSE);
    }

    /**
     * With two children the row has no left part, so content is child 0 and the right part is
     * child 1.
     */
    private View left() {
        return getChildCount() > 2 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildAt(getChildCount() > 2 ? 1 : 0);
    }

    private View right() {
        return getChildCount() > 2 ? getChildAt(2) : getChildAt(1);
    }

    /**
     * A missing part counts as 0 wide, so scrollFor still works for a row without a left part.
     */
    private int width(View v) {
        return v == null ? 0 : v.getMeasuredWidth();
    }

    /**
     * Scroll offset that shows a state: the left part sits left of 0, so closed is scrolled by its
     * width and left-open is not scrolled at all.
     */
    private int scrollFor(int s) {
        // Example: left part 60 px, right part 120 px. Closed is 60, left-open is 0, and
        // right-open is 180, which puts the right part's far edge at the row's right edge.
        switch (s) {
            case LEFT_OPEN:
                return 0;
            case RIGHT_OPEN:
                return width(left()) + width(right());
            default:
                return width(left());
        }
    }

    private void moveTo(int newState) {
        // Computed before state is overwritten, so the listener fires only on a real transition.
        // Moving to the same state still animates back to its offset, for example after a short
        // drag.
        boolean changed = state != newState;
        state = newState;
        int target = scrollFor(newState);
        // Before the first layout the width is 0 and nothing animates; onLayout then snaps
        // straight to the new state's offset.
        if (getScrollX() != target && getWidth() > 0) {
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, ANIM_MS);
            invalidate();
        }
        if (changed && listener != null) {
            switch (newState) {
                case LEFT_OPEN:
                    listener.onLeftOpen(this);
                    break;
                case RIGHT_OPEN:
                    listener.onRightOpen(this);
                    break;
                default:
                    listener.onClose(this);
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The content gets exactly the row's width, so it fills the visible area when the row is
        // closed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), content.getLayoutParams().height));
        int height = content.getMeasuredHeight();
        for (View side : new View[]{left(), right()}) {
            if (side != null) {
                // Side parts are capped at the row's width and forced to the content's height.
                side.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, side.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, top = getPaddingTop();
        View left = left(), content = content(), right = right();
        // Layout starts at 0 with the left part, so the content begins at the left part's width;
        // scrollFor's offsets depend on this order.
        int x = 0;
        if (left != null) {
            left.layout(x, top, x + left.getMeasuredWidth(), top + left.getMeasuredHeight());
            x += left.getMeasuredWidth();
        }
        if (content != null) {
            content.layout(x, top, x + width, top + content.getMeasuredHeight());
            x += width;
        }
        if (right != null) {
            right.layout(x, top, x + right.getMeasuredWidth(), top + right.getMeasuredHeight());
        }
        if (scroller.isFinished()) {
            scrollTo(scrollFor(state), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEdit) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down lets the children still receive taps; only a clear
                // horizontal move is taken away from them.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with a slop of 8: dx 12 and dy 5 starts a drag, while dx 12 and dy 20 is
                // left to the parent for vertical scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    if (!scroller.isFinished()) {
                        // Stopping a running animation makes the drag continue from the current
                        // offset.
                        scroller.abortAnimation();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEdit) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claiming the down event makes the later move and up events come here when no
                // child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int max = scrollFor(RIGHT_OPEN);
                    // Moving the finger left raises the offset and uncovers the right part,
                    // clamped between left-open (0) and right-open. Example: offset 0, lastX 100,
                    // x 70 gives 30.
                    scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returns vertical touch handling to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragging) {
                    // A drag settles only on an open state, never on closed. Example: with
                    // right-open at 180, an offset of 100 (more than 90) opens right, and 90 opens
                    // left.
                    moveTo(getScrollX() > scrollFor(RIGHT_OPEN) / 2 ? RIGHT_OPEN : LEFT_OPEN);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until computeScrollOffset reports the animation has finished.
            postInvalidateOnAnimation();
        }
    }

    public interface OnStateChangeListener {
        void onLeftOpen(EditLayout editLayout);

        void onRightOpen(EditLayout editLayout);

        void onClose(EditLayout editLayout);
    }
}
