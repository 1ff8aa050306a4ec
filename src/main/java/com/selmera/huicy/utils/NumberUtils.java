package com.selmera.huicy.utils;

import java.text.DecimalFormat;

/**
 * Number display helpers.
 */
public class NumberUtils {

    /** An amount in 万 (10^4) or 亿 (10^8) from those sizes up, with at most two decimals. */
    public static String amountConversion(float amount) {
        DecimalFormat format = new DecimalFormat("0.##");
        double abs = Math.abs(amount);
        if (abs >= 100000000d) {
            return format.format(amount / 100000000d) + "亿";
        }
        if (abs >= 10000d) {
            return format.format(amount / 10000d) + "万";
        }
        return format.format(amount);
    }
}
