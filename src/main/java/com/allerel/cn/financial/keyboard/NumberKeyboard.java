/*
 * Number keyboard that takes over one key, the done key, and leaves all other keys to
 * KeyboardManager.
 */
package com.allerel.cn.financial.keyboard;

import android.content.Context;
import android.widget.EditText;

import com.allerel.cn.financial.R;

/**
 * Digits, X and delete; the done key (code @integer/action_done) is reported to the listener
 * with the editor's text.
 */
public class NumberKeyboard extends BaseKeyboard {
    private final int actionDoneCode;
    private ActionDoneClickListener actionDoneClickListener;

    public NumberKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        // Read from resources so the code matches the one used in the keyboard XML.
        actionDoneCode = context.getResources().getInteger(R.integer.action_done);
    }

    public void setActionDoneClickListener(ActionDoneClickListener listener) {
        actionDoneClickListener = listener;
    }

    @Override
    protected boolean handleSpecialKey(EditText editor, int primaryCode) {
        if (primaryCode != actionDoneCode) {
            return false;
        }
        if (actionDoneClickListener != null) {
            actionDoneClickListener.onActionDone(editor.getText());
        }
        // The done key is consumed even without a listener, so it never reaches the editor as
        // text.
        return true;
    }

    public interface ActionDoneClickListener {
        void onActionDone(CharSequence text);
    }
}
