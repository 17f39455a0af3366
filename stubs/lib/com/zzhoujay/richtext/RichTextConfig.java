// Stand-in for zzhoujay's RichTextConfig: the HTML waiting for the TextView it goes into.
package com.zzhoujay.richtext;

import android.widget.TextView;

public class RichTextConfig {
    private final String html;

    RichTextConfig(String html) {
        this.html = html;
    }

    public RichText into(TextView textView) {
        RichText richText = new RichText(html, textView);
        richText.show();
        return richText;
    }
}
