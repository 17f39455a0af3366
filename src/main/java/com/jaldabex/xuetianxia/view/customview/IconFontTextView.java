package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text with the app's icon font (assets/iconfont.ttf), so a glyph string
 * such as R.string.if_play shows as an icon. The font is loaded once and shared.
 */
public class IconFontTextView extends TextView {
    private static final String ICON_FONT = "iconfont.ttf";
    private static Typeface sIconFont;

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
        setTypeface(getIconFont(context));
    }

    /**
     * Falls back to the default typeface when the font file can't be read, so the view still shows
     * its text.
     */
    private static synchronized Typeface getIconFont(Context context) {
        if (sIconFont == null) {
            try {
                sIconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                sIconFont = Typeface.DEFAULT;
            }
        }
        return sIconFont;
    }
}
