package com.jaldabex.xuetianxia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic through BigDecimal, so that sums of prices don't pick up float errors; and
 * chapter numbers in Chinese.
 */
public class ArithUtils {

    private static BigDecimal d(double v) {
        return new BigDecimal(Double.toString(v));
    }

    private static BigDecimal f(float v) {
        return new BigDecimal(Float.toString(v));
    }

    public static float add(float a, float b) {
        return f(a).add(f(b)).floatValue();
    }

    public static double add(double a, double b) {
        return d(a).add(d(b)).doubleValue();
    }

    public static float sub(float a, float b) {
        return f(a).subtract(f(b)).floatValue();
    }

    /** a - b, but never below 0 (what is left to pay). */
    public static float subPositive(float a, float b) {
        return Math.max(0f, sub(a, b));
    }

    public static float mul(float a, int b) {
        return f(a).multiply(new BigDecimal(b)).floatValue();
    }

    /** a / b, to 10 decimals. */
    public static float div(float a, int b) {
        return f(a).divide(new BigDecimal(b), 10, RoundingMode.HALF_UP).floatValue();
    }

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 1 -> 一, 10 -> 十, 12 -> 十二, 20 -> 二十, 105 -> 一百零五. */
    public static String castToChineseNum(int n) {
        if (n < 10) {
            return DIGITS[Math.max(0, n)];
        }
        if (n < 20) {
            return "十" + (n % 10 == 0 ? "" : DIGITS[n % 10]);
        }
        if (n < 100) {
            return DIGITS[n / 10] + "十" + (n % 10 == 0 ? "" : DIGITS[n % 10]);
        }
        int rest = n % 100;
        return DIGITS[n / 100 % 10] + "百" + (rest == 0 ? "" : rest < 10 ? "零" + DIGITS[rest]
                : rest < 20 ? "一" + castToChineseNum(rest) : castToChineseNum(rest));
    }
}
