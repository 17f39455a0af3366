// Stand-in for Tencent X5's IX5WebViewExtension: extras of the X5 core, which is never loaded here (the
// WebView stand-in hands no extension out).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);
}
