// Stand-in for zzhoujay's RichTextConfig: the HTML waiting for the TextView it goes into.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class RichTextConfig {
    private final String html;

    RichTextConfig(String html) {
        this.html = html == null ? "" : html;
    }

    public RichText into(TextView textView) {
        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        return new RichText();
    }
}
