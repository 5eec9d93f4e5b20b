/*
 * Bottom-sheet dialog for entering a 6-digit SMS code, built and shown as soon as the constructor
 * runs. A text watcher on the code field reports the code to the listener each time the text
 * reaches exactly six characters. Callers attach the listener after construction and use
 * getBottomSheetDialog to dismiss the sheet.
 */
package com.allerel.cn.financial.inputphonecode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.cn.financial.R;

/**
 * Shows a bottom sheet with the prompt and a 6-digit SMS code field; the listener gets the code
 * as soon as the 6th digit is typed.
 */
public class PasswordInputView {
    private static final int CODE_LENGTH = 6;
    private final BottomSheetDialog1 bottomSheetDialog;
    private OnPwdInputListener onPwdInputListener;

    public PasswordInputView(Context context, String prompt) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_code_input, null);
        ((TextView) view.findViewById(R.id.tv_code_prompt)).setText(prompt);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code_input);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: six characters trigger the callback, seven do not, and
                // deleting back to six triggers it again. The null check covers typing that
                // happens before setOnPwdInputListener is called.
                if (s.length() == CODE_LENGTH && onPwdInputListener != null) {
                    onPwdInputListener.onPwdInput(s.toString());
                }
            }
        });
        bottomSheetDialog = new BottomSheetDialog1(context);
        bottomSheetDialog.setContentView(view);
        if (bottomSheetDialog.getWindow() != null) {
            // Asks for the soft keyboard to be visible when the sheet opens, together with the
            // focus request below.
            bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        etCode.requestFocus();
        bottomSheetDialog.show();
    }

    public void setOnPwdInputListener(OnPwdInputListener listener) {
        onPwdInputListener = listener;
    }

    public BottomSheetDialog1 getBottomSheetDialog() {
        return bottomSheetDialog;
    }
}
