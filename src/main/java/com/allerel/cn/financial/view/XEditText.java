/*
 * Card-number field that keeps its digits in groups of four separated by spaces. After each user
 * edit, the watcher strips spaces, trims to 19 digits, rebuilds the grouped text and puts the
 * cursor back after the same number of digits. The formatting flag stops the replace inside format
 * from re-entering the watcher.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：每4位数字自动插入一个空格，取值时调用方去掉空格
 */
public class XEditText extends EditText {
    private static final int MAX_DIGITS = 19;
    private boolean formatting;
    private int spaceDeletedAt = -1;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        // 19 digits need (19 - 1) / 4 = 4 spaces, so the cap is 23 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS + (MAX_DIGITS - 1) / 4)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting) {
                    // Marks a single-character deletion of a space so that format can also remove
                    // the digit before it. Any other edit clears the mark.
                    spaceDeletedAt = count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    format(s);
                }
            }
        });
    }

    private void format(Editable s) {
        formatting = true;
        int cursor = Math.max(getSelectionEnd(), 0);
        if (spaceDeletedAt > 0) {
            // 删除空格时连同前一位数字一起删除，否则光标无法越过空格
            s.delete(spaceDeletedAt - 1, spaceDeletedAt);
            cursor = spaceDeletedAt - 1;
            spaceDeletedAt = -1;
        }
        // Counted before reformatting, because the cursor's index shifts once the spaces move.
        int digitsBeforeCursor = s.subSequence(0, Math.min(cursor, s.length())).toString().replace(" ", "").length();
        String digits = s.toString().replace(" ", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        if (!sb.toString().equals(s.toString())) {
            s.replace(0, s.length(), sb);
        }
        // Maps a digit count back to a position. Five digits before the cursor give 5 + 1 = 6,
        // just after "1234 5"; four give 4, just before the space.
        int pos = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
        setSelection(Math.min(pos, s.length()));
        formatting = false;
    }
}
