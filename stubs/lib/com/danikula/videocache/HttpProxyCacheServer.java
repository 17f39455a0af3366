// Stand-in for AndroidVideoCache's HttpProxyCacheServer (the fork with preLoad): no cache, videos play from their own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL to play: the original one, as nothing is cached. */
    public String getProxyUrl(String url) {
        return url;
    }

    /** Would fetch the first percents of url ahead of playing; with no cache there is nothing to fill. */
    public void preLoad(String url, int percents) {
    }
}
