/*
 * Draws a horizontal progress track with a percentage label that slides along above it. The left
 * part, up to the label's center, is drawn in the selected color, and the rest in the unselected
 * color. Sizes are given in dp and sp and converted to pixels once, when the view is built.
 * onMeasure and setProgress both recompute the label's bounds and the usable track length, and
 * onDraw reads those shared fields.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.util.DeviceUtils;

public class NumberProgressBar extends View {
    /**
     * Given in dp, and the text size below in sp. initData converts both to pixels.
     */
    private int paintProgressWidth = 4; //进度条的高度
    private int paintTextSize = 12; //文字大小
    private int paintLeftColor = Color.parseColor("#FB706C"); //画笔左边的颜色--已选中颜色
    private int paintRightColor = Color.parseColor("#E5E5EA");//画笔右边的颜色--未选中颜色
    private int paintTextColor = Color.parseColor("#FB706C");

    private Paint paintleft = new Paint();
    private Paint paintRight = new Paint();
    private Paint paintText = new Paint();
    private int progress;
    private Rect rect = new Rect();
    private int textWidth, textHeight;
    private float textBottomY;
    /**
     * The view width minus the label width, so a label at 100% ends at the right edge.
     */
    private int progressBarLength;
    private Context context;
    private int viewWidth,viewHight;


    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    private void initData() {
        int paintProgressWidthPx = DeviceUtils.dip2px(context, paintProgressWidth);
        int paintTextSizePx = DeviceUtils.sp2px(context, paintTextSize);

        paintleft.setColor(paintLeftColor);
        paintleft.setStrokeWidth(paintProgressWidthPx);
        paintleft.setAntiAlias(true);//消除锯齿
        paintleft.setStrokeCap(Paint.Cap.ROUND);
        paintleft.setStyle(Paint.Style.FILL);

        paintRight.setColor(paintRightColor);
        paintRight.setStrokeWidth(paintProgressWidthPx);
        paintRight.setAntiAlias(true);//消除锯齿
        paintRight.setStrokeCap(Paint.Cap.ROUND);
        paintRight.setStyle(Paint.Style.FILL);

        paintText.setColor(paintTextColor);
        paintText.setTextSize(paintTextSizePx);
        paintText.setAntiAlias(true);//消除锯齿
        paintText.setTypeface(Typeface.DEFAULT_BOLD);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHight = getMeasuredHeight();

        // The label is measured during layout and again in setProgress, so textWidth follows
        // the current label.
        paintText.getTextBounds(progress + "%", 0, (progress + "%").length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();
        // Based on the measured width before any wrap_content override. It is recomputed below
        // once the final width is known.
        progressBarLength = viewWidth - textWidth;

        // Pixel sizes used for any dimension set to wrap_content. For example, if both are
        // wrap_content the view measures 400 by 70 px.
        int mWidth = 400, mheight = 70;

        if (getLayoutParams().width == LinearLayout.LayoutParams.WRAP_CONTENT&&getLayoutParams().height == LinearLayout.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, mheight);
        } else if (getLayoutParams().width == LinearLayout.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, viewHight);
        } else if (getLayoutParams().height == LinearLayout.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewWidth, mheight);
        }
        viewWidth = getMeasuredWidth();
        progressBarLength = viewWidth - textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is taken as a percentage of the track. For example, with width 400 and label
        // width 40 the track is 360, so 50% puts the label's left edge at x 180 and splits the
        // line at 200.
        float progressFloat = progress / 100f;
        float currentMovedLentgh = progressBarLength * progressFloat;
        //绘制文字
        canvas.drawText(progress + "%", currentMovedLentgh, textHeight, paintText);
        //绘制右边未选中横线
        canvas.drawLine(currentMovedLentgh + textWidth / 2, textHeight+30, viewWidth -textWidth / 2, textHeight+30, paintRight);
        //绘制左边已选中横线
        canvas.drawLine(textWidth / 2, textHeight+30, currentMovedLentgh + textWidth / 2, textHeight+30, paintleft);
    }

    /**
     * Expects 0 to 100, and the value is used as given. The label is measured again because its
     * width changes with the digit count, for example between "9%" and "10%".
     */
    public void setProgress(int p) {
        progress = p;
        paintText.getTextBounds(progress + "%", 0, (progress + "%").length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();
        progressBarLength = viewWidth - textWidth;
        invalidate();
    }
}
