package com.jaldabex.xuetianxia.ui.pay.control;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", read into
 * its parts. resultStatus 9000 is paid, 8000 is being confirmed, anything else is not paid.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(String rawResult) {
        resultStatus = value(rawResult, "resultStatus");
        result = value(rawResult, "result");
    }

    /** What stands in "key={...}": up to the next "};", or the last "}" at the end. */
    private static String value(String raw, String key) {
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = raw.indexOf("};", start);
        return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
