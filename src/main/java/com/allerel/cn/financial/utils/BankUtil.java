/*
 * Picks a bank drawable by substring. The first NAMES entry found inside the given name wins, and
 * the DRAWABLES entry at the same index is returned; all three public getters return that same id.
 */
package com.allerel.cn.financial.utils;

import com.allerel.cn.financial.R;

/**
 * Maps a bank display name (e.g. "中国工商银行") to its drawable; unknown names get the default.
 */
public class BankUtil {
    /**
     * NAMES and DRAWABLES are parallel arrays, so an entry added to one needs the matching entry
     * at the same index in the other.
     */
    private static final String[] NAMES = {"工商", "农业", "中国银行", "建设", "招商", "交通"};
    private static final int[] DRAWABLES = {R.drawable.bank_icbc, R.drawable.bank_abc, R.drawable.bank_boc,
            R.drawable.bank_ccb, R.drawable.bank_cmb, R.drawable.bank_bcm};

    private static int find(String bankName) {
        if (bankName != null) {
            for (int i = 0; i < NAMES.length; i++) {
                // For example, "中国农业银行" first contains "农业" at index 1, giving bank_abc. Null or
                // no match falls through to bank_default.
                if (bankName.contains(NAMES[i])) {
                    return DRAWABLES[i];
                }
            }
        }
        return R.drawable.bank_default;
    }

    public static int getBankICO(String bankName) {
        return find(bankName);
    }

    public static int getBankLogo(String bankName) {
        return find(bankName);
    }

    public static int getBankBg(String bankName) {
        return find(bankName);
    }
}
