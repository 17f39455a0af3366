package com.jaldabex.xuetianxia.view.supertext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Press effect for a SuperTextView: a circle of the given colour grows from the touch point until
 * it covers the view, and fades out when the finger lifts.
 */
public class RippleAdjuster extends SuperTextView.Adjuster {
    private static final long GROW_MS = 300;
    private static final long FADE_MS = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rippleColor;
    private float x, y;
    private long downAt;
    private long upAt;
    private boolean active;

    public RippleAdjuster(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    @Override
    protected void adjust(SuperTextView v, Canvas canvas) {
        if (!active) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float grow = Math.min(1f, (now - downAt) / (float) GROW_MS);
        float fade = upAt == 0 ? 0f : Math.min(1f, (now - upAt) / (float) FADE_MS);
        if (fade >= 1f) {
            active = false;
            return;
        }
        float maxRadius = (float) Math.hypot(Math.max(x, v.getWidth() - x), Math.max(y, v.getHeight() - y));
        paint.setColor(rippleColor);
        // Half of the colour's own alpha at most, so the text stays readable under the ripple.
        paint.setAlpha((int) ((rippleColor >>> 24) / 2 * (1f - fade)));
        canvas.drawCircle(x, y, maxRadius * grow, paint);
        v.postInvalidateOnAnimation();
    }

    @Override
    protected void onTouch(SuperTextView v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                downAt = SystemClock.uptimeMillis();
                upAt = 0;
                active = true;
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active && upAt == 0) {
                    upAt = SystemClock.uptimeMillis();
                    v.invalidate();
                }
                break;
        }
    }
}
