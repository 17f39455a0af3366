package com.jaldabex.xuetianxia.view.supertext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with one pluggable {@link Adjuster} that draws over the text and sees the touches, so a
 * press effect can be added to a button without another drawable.
 */
public class SuperTextView extends TextView {
    private Adjuster adjuster;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperTextView setAdjuster(Adjuster adjuster) {
        this.adjuster = adjuster;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adjuster != null) {
            adjuster.adjust(this, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The adjuster only watches; the click handling of the view still runs.
        if (adjuster != null) {
            adjuster.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws over a SuperTextView after its text, and hears its touches.
     */
    public abstract static class Adjuster {

        protected abstract void adjust(SuperTextView v, Canvas canvas);

        protected void onTouch(SuperTextView v, MotionEvent event) {
        }
    }
}
