/*
 * Animates a TextView from 0 up to a target value in 80 steps that are 15 ms apart, printing two
 * decimals. setValue stores the per-step increment, value / 80. run blocks for about 1.2 s in
 * total, so it has to execute off the UI thread, and it posts each text update back to the view.
 * mCount is never reset, so each instance animates only once.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldabex.xuetianxia.util.ArithUtils;

public class YuEView extends TextView implements Runnable {
    private int mTextColor = Color.parseColor("#fd4023");
    private double mValue = 0;
    private double mAverage = 0;
    private static final int COUNT = 80;
    private int mCount = 0;

    public YuEView(Context context) {
        this(context, null);
    }

    public YuEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {

        // mValue is still 0 here, so the increment starts at 0 until setValue is called.
        mAverage = mValue / COUNT;
        this.setText(String.valueOf(0.00f));
        this.setTextColor(Color.parseColor("#fd4023"));
    }


    /**
     * Returns the current animated value, not the target passed to setValue.
     */
    public double getValue() {
        return mValue;
    }

    public void setValue(float value) {
        // Example: setValue(100) gives an increment of 1.25, and after 80 steps the text reads
        // 100.00.
        mAverage = ArithUtils.div(value,COUNT);
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    @Override
    public void run() {
        while (mCount < COUNT) {
            mCount++;
            mValue = ArithUtils.add(mAverage,mValue);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    setTextColor(getTextColor());
                    setText(String.format("%.2f",mValue ));
                }
            });
        }
    }

}
