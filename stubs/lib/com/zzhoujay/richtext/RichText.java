// Stand-in for zzhoujay's RichText: shows HTML in a TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class RichText {
    private final String html;
    private final TextView textView;

    RichText(String html, TextView textView) {
        this.html = html == null ? "" : html;
        this.textView = textView;
    }

    public static RichTextConfig from(String html) {
        return new RichTextConfig(html);
    }

    void show() {
        final Spanned text = Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
        Runnable set = new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            set.run();
        } else {
            new Handler(Looper.getMainLooper()).post(set);
        }
    }
}
