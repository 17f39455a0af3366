// Stand-in for the Easemob (Hyphenate) chat SDK's HyphenateException: an SDK error.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
