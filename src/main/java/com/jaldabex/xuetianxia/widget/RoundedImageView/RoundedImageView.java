package com.jaldabex.xuetianxia.widget.RoundedImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldabex.xuetianxia.widget.CircleImageView;

/**
 * Round avatar of the classmate list, loaded through GlideImgManager.loadImageRound; the same view
 * as {@link CircleImageView}.
 */
public class RoundedImageView extends CircleImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
