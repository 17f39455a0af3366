// Stand-in for Umeng's UMImage: a share card's picture, from a URL or a drawable (no share platform reads it here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
