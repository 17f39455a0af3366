/*
 * Two public, non-final static int codes, 1 and 2, used for login requests and results.
 */
package com.jaldabex.xuetianxia.restructure.utils;

public class Constant {
    //定义登录需要传递的参数
    public static int LOGIN_REQUEST_CODE = 1;
    public static int LOGIN_RESULT_CODE = 2;
}
