package com.jaldabex.xuetianxia.jinshan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The upright exposure slider of the camera screen. The screen builds a listener for it but
 * shows no such slider, so only the listener's type is needed here.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
