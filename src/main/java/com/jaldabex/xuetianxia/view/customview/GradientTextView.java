package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is painted with a left-to-right blue gradient (the "更多" links and buttons).
 */
public class GradientTextView extends TextView {
    private int startColor = Color.parseColor("#3F8CFD");
    private int endColor = Color.parseColor("#00C6FF");

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans the view's width, so it is rebuilt whenever that changes.
        getPaint().setShader(w > 0 ? new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP) : null);
    }
}
