/*
 * Formats a Double with exactly two decimals and at least one integer digit, so 0.5 gives "0.50",
 * using DecimalFormat's default half-even rounding.
 */
package com.allerel.cn.financial.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    /**
     * Double转String保留两位小数
     */
    public static String doubleFormat(Double d) {
        return new DecimalFormat("######0.00").format(d);
    }
}
