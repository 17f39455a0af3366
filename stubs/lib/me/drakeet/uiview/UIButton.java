// Stand-in for UIView's UIButton (me.drakeet.uiview): a Button that darkens while pressed. It reads no
// attributes (the first commit's me/drakeet/uiview/R.java is not used).
package me.drakeet.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class UIButton extends Button {

    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressedPaint.setColor(0x33000000);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            RectF bounds = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            canvas.drawRoundRect(bounds, radius, radius, pressedPaint);
        }
    }
}
