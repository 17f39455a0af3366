// Stand-in for Weex's WXModuleAnno: the older mark of a module method that pages may call.
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface WXModuleAnno {
}
