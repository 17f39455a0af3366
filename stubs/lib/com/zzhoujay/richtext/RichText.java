// Stand-in for zzhoujay's RichText: shows HTML in a TextView through android.text.Html.
package com.zzhoujay.richtext;

public class RichText {

    public static RichTextConfig from(String html) {
        return new RichTextConfig(html);
    }
}
