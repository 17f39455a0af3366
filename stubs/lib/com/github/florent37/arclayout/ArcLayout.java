// Stand-in for ArcLayout (com.github.florent37.arclayout): a FrameLayout whose bottom edge is cut
// into an outward arc.
package com.github.florent37.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {

    private final Path clip = new Path();

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The depth is fixed at the lesser of a quarter height and 20dp; the library reads arc
        // height and crop direction from attributes.
        float arc = Math.min(h / 4f, 20 * getResources().getDisplayMetrics().density);
        clip.reset();
        clip.moveTo(0, 0);
        clip.lineTo(w, 0);
        clip.lineTo(w, h - arc);
        clip.quadTo(w / 2f, h + arc, 0, h - arc);
        clip.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
