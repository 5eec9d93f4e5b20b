package com.allerel.cn.financial.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    /** 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhone(String number) {
        // Null gives false. Nothing is trimmed, so spaces or a +86 prefix fail.
        return number != null && PHONE.matcher(number).matches();
    }
}
