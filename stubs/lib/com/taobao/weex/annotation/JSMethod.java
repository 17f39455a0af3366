// Stand-in for Weex's JSMethod: marks a module method that pages may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
