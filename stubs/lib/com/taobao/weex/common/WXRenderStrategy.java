// Stand-in for Weex's WXRenderStrategy: how a page's views are added while it renders.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
