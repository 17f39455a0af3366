package com.jaldabex.xuetianxia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers used everywhere.
 */
public class CommonUtils {

    /** True for null, "" and the "null" that optString gives for a JSON null. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /** URL-encodes a form value (UTF-8), for FormBody.addEncoded. */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
