package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The expandable text block used for question titles and course descriptions; the same view as
 * {@link ExPandableTextView}.
 */
public class ExPandableTextView1 extends ExPandableTextView {

    public ExPandableTextView1(Context context) {
        super(context);
    }

    public ExPandableTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
