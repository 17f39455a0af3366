package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows its text in the app's text font (assets/text.ttf), loaded once and shared.
 * Glyphs the font lacks, such as Chinese, come from the system fallback fonts.
 */
public class TTfTextView extends TextView {
    private static final String TEXT_FONT = "text.ttf";
    private static Typeface sTextFont;

    public TTfTextView(Context context) {
        super(context);
        init(context);
    }

    public TTfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TTfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Keeps a bold or italic style given in XML.
        Typeface current = getTypeface();
        setTypeface(getTextFont(context), current == null ? Typeface.NORMAL : current.getStyle());
    }

    /**
     * Falls back to the default typeface when the font file can't be read.
     */
    private static synchronized Typeface getTextFont(Context context) {
        if (sTextFont == null) {
            try {
                sTextFont = Typeface.createFromAsset(context.getAssets(), TEXT_FONT);
            } catch (RuntimeException e) {
                sTextFont = Typeface.DEFAULT;
            }
        }
        return sTextFont;
    }
}
