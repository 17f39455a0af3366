package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text with the app's icon font (assets/iconfont.ttf), so a glyph string
 * such as R.string.if_play shows as an icon. The font is loaded once and shared.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(TTfTextView.getFont(context, "iconfont.ttf"));
    }
}
