package com.jaldabex.xuetianxia.aaa.customeview;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

/**
 * Icon-font TextView of the title bar in aaa.base.BaseActivity (iconFontLeft, iconFontRight); the
 * same view as {@link IconFontTextView}.
 */
public class IconFont extends IconFontTextView {

    public IconFont(Context context) {
        super(context);
    }

    public IconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
