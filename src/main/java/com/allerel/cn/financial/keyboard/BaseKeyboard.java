package com.allerel.cn.financial.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

/**
 * Keyboard loaded from XML, with an optional per-key drawing style used by KeyboardManager.
 */
public class BaseKeyboard extends Keyboard {
    private KeyStyle keyStyle;

    public BaseKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void setKeyStyle(KeyStyle keyStyle) {
        this.keyStyle = keyStyle;
    }

    public KeyStyle getKeyStyle() {
        return keyStyle;
    }

    /** Lets a keyboard handle its own keys; returns true when the key was consumed. */
    protected boolean handleSpecialKey(EditText editor, int primaryCode) {
        // Default: no special keys, so KeyboardManager types or deletes every key itself.
        return false;
    }

    /** Each method may return null for the default. */
    public interface KeyStyle {
        /**
         * Implementations must override this exact spelling, or their background is never used.
         */
        Drawable getKeyBackound(Keyboard.Key key);

        Float getKeyTextSize(Keyboard.Key key);

        Integer getKeyTextColor(Keyboard.Key key);

        CharSequence getKeyLabel(Keyboard.Key key);
    }
}
