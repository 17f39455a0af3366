package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon-font TextView of the publishing and video screens; the same view as
 * {@link IconFontTextView}.
 */
public class IconFontTV extends IconFontTextView {

    public IconFontTV(Context context) {
        super(context);
    }

    public IconFontTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
