package com.allerel.cn.financial.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格输入框的过滤器
 */
public class CashierInputFilter implements InputFilter {
    Pattern mPattern;

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    /**
     * 点
     */
    private static final String POINTER = ".";

    /**
     * 0
     */
    private static final String ZERO = "0";

    /**
     * 小数点后的数字的位数
     */
    private static final int POINTER_LENGTH = 2;

    /**
     * The pattern also accepts empty text, and at most one dot per input. Single-dot and position
     * rules are checked in filter.
     */
    public CashierInputFilter() {
        // 正则表达式，控制只能输入数字和一个.
        mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceStr = source.toString();
        String destStr = dest.toString();

        CharSequence newChar = "";
        if (TextUtils.isEmpty(sourceStr)) {
            return newChar;
        }

        Matcher matcher = mPattern.matcher(source);

        // 已经输入小数点的情况下，只能输入数字
        if (destStr.contains(POINTER)) {
            if (!matcher.matches()) {
                return newChar;
            } else {
                if (sourceStr.contains(POINTER)) { // 只能输入一个小数点
                    return newChar;
                }

                // 小数点后的数字，只能输入2位
                int index = destStr.indexOf(POINTER);
                // Counts the characters between the existing dot and the edit start. For dest
                // "12.34" with the cursor at the end, dstart 5 minus index 2 gives 3, which is more
                // than 2, so the input is rejected; selected decimals can still be replaced.
                int length = dstart - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else { // 第一位为小数点的情况返回空
            if (!matcher.matches()) {
                return newChar;
            } else {
                // A dot is refused as the first character, so the text never starts with ".".
                if (POINTER.equals(sourceStr) && TextUtils.isEmpty(destStr)) {
                    return newChar;
                }

                // 首位为0时，后面只能输入小数点
                if (ZERO.equals(destStr) && !POINTER.equals(sourceStr)) {
                    return newChar;
                }
            }
        }
        // 输入后的数值不能超过MAX_VALUE
        double sumText = Double.parseDouble(destStr + sourceStr);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return sourceStr;
    }
}
