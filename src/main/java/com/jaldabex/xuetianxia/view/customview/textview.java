/*
 * Draws a fixed string centred in the view on top of the normal TextView text, and a second string
 * 30 px lower with its own paint.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class textview extends TextView {

    private static final String TEXT = "我爱北京天安门";
    private static final String TEXT2 = "我爱北京天安门";
    private Paint textPaint;
    private Paint textPaint2;
    private Paint linePaint;
    private int baseX;
    private int baseY;

    public textview(Context context) {
        this(context,null);
    }

    public textview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置文本的大小
        textPaint.setTextSize(32);
        // textPaint2 is given no colour, so it keeps Paint's default of opaque black.
        textPaint2.setTextSize(32);
        //设置文本颜色
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制文字时需要计算一下文字的长度和高度
        baseX = (int) (canvas.getWidth()/2 - textPaint.measureText(TEXT)/2);
        baseY = (int) (canvas.getHeight()/2  - (textPaint.descent() + textPaint
                .ascent()) / 2);
        canvas.drawText(TEXT,baseX,baseY,textPaint);
        // The second line reuses the first line's x, which is centred by textPaint's measurement
        // rather than by TEXT2's own width.
        canvas.drawText(TEXT2,baseX,baseY+30,textPaint2);
    }
}
