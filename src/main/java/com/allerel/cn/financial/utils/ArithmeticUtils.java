package com.allerel.cn.financial.utils;

import java.math.BigDecimal;

/**
 * Exact decimal division, rounded half up to the given scale.
 */
public class ArithmeticUtils {

    public static String div(String v1, String v2, int scale) {
        // Throws NumberFormatException for non-numeric text and ArithmeticException when v2 is
        // zero. For example, ("10", "3", 2) gives "3.33".
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double div(double v1, double v2, int scale) {
        // Double.toString gives short decimal text, so 0.1 divides as exactly 0.1.
        return Double.parseDouble(div(Double.toString(v1), Double.toString(v2), scale));
    }
}
