/*
 * Limits an EditText to a money amount by checking the whole text as it would read after each
 * edit.
 */
package com.jaldabex.xuetianxia.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits and one point, two decimals at most, and no more than a maximum.
 */
public class CashierInputFilter implements InputFilter {

    private static final int DECIMALS = 2;
    private final double maxValue;

    public CashierInputFilter(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the would-be text from what precedes the replaced range, then the new characters,
        // then what follows it. For example, typing "4" at the end of "12.3" gives "12.34".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // Returning null accepts the edit unchanged and returning "" rejects it, so clearing
            // the field is always allowed.
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?")) {
            return "";
        }
        if (result.startsWith(".")) {
            return "";
        }
        // Rejects a leading zero followed by a digit, such as "05", while "0" and "0.5" pass.
        if (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.') {
            return "";
        }
        // A lone "5." parses as 5.0, so a trailing point is accepted as long as the value fits.
        return Double.parseDouble(result) > maxValue ? "" : null;
    }
}
