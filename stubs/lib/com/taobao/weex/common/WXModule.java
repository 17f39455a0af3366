// Stand-in for Weex's WXModule: the base of native modules, bound to the instance that calls them.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
