package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView that shows its text in the app's text font (assets/text.ttf), loaded once and shared.
 * Glyphs the font lacks, such as Chinese, come from the system fallback fonts.
 */
public class TTfTextView extends TextView {
    private static final Map<String, Typeface> sFonts = new HashMap<>();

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
        setTypeface(getFont(context, "text.ttf"), current == null ? Typeface.NORMAL : current.getStyle());
    }

    /**
     * A font file of assets, loaded once and shared.
     */
    static synchronized Typeface getFont(Context context, String file) {
        Typeface font = sFonts.get(file);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), file);
            sFonts.put(file, font);
        }
        return font;
    }
}
