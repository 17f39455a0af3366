package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Bubbles beside a live room's badge. They show only while the room is live (status 2); any other
 * status clears them. startAnimation lets them rise through an area of the given size, fading as
 * they go, for as long as the room stays live and the view is attached.
 */
public class BubbleView extends View {
    private static final int BUBBLES = 5;
    private static final long FRAME_MS = 40;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();
    private float[] bubbleX = new float[BUBBLES];
    private float[] bubbleY = new float[BUBBLES];
    private float[] bubbleR = new float[BUBBLES];
    private int status;
    private int areaWidth, areaHeight;
    private boolean animating;
    private boolean areaGiven;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            float step = areaHeight / 50f;
            for (int i = 0; i < BUBBLES; i++) {
                bubbleY[i] -= step;
                if (bubbleY[i] < 0) {
                    spawn(i, areaHeight);
                }
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public BubbleView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FB706C"));
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FB706C"));
    }

    /**
     * 1 upcoming, 2 live, 3 transcoding, 5 replay, -1 unknown. Only 2 shows bubbles.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status != 2) {
            stop();
        }
        invalidate();
    }

    /**
     * Starts the bubbles rising through an area width by height pixels, measured from the
     * view's bottom left. Without it they stand still in the view's own bounds.
     */
    public void startAnimation(int width, int height) {
        areaGiven = true;
        setArea(width, height);
        if (status == 2 && !animating) {
            animating = true;
            post(frame);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!areaGiven) {
            setArea(w, h);
        }
    }

    private void setArea(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        for (int i = 0; i < BUBBLES; i++) {
            spawn(i, height * (i + 1) / BUBBLES);
        }
    }

    private void spawn(int i, float y) {
        bubbleR[i] = areaWidth / 8f + random.nextFloat() * areaWidth / 8f;
        bubbleX[i] = bubbleR[i] + random.nextFloat() * Math.max(0, areaWidth - 2 * bubbleR[i]);
        bubbleY[i] = y;
    }

    private void stop() {
        animating = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status != 2 || areaHeight <= 0) {
            return;
        }
        float bottom = getHeight();
        for (int i = 0; i < BUBBLES; i++) {
            // Fully opaque at the bottom of the area, transparent at its top.
            paint.setAlpha((int) (255 * Math.max(0, Math.min(1, bubbleY[i] / areaHeight))));
            canvas.drawCircle(bubbleX[i], bottom - areaHeight + bubbleY[i], bubbleR[i], paint);
        }
    }
}
