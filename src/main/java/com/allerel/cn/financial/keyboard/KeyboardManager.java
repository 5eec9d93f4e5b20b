/*
 * Routes typing from a custom keyboard into EditTexts in place of the system keyboard.
 * bindToEditor hooks focus on each editor: gaining focus calls showKeyboard, which records the
 * current editor and keyboard and attaches one shared StyledKeyboardView to the activity's content
 * frame, and losing focus detaches it again. Key events from that view pass through
 * actionListener, which first lets the current BaseKeyboard consume special keys and otherwise
 * edits the current editor's text with insert.
 */
package com.allerel.cn.financial.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.allerel.cn.financial.R;

/**
 * Shows a custom keyboard at the bottom of the activity content while a bound editor has focus
 * (instead of the system keyboard) and types its keys into that editor.
 */
public class KeyboardManager {
    private final Context context;
    /**
     * One view for all bound editors; it is swapped to each editor's keyboard and moved in and out
     * of the content frame.
     */
    private final StyledKeyboardView keyboardView;
    /**
     * Set together by showKeyboard and cleared together by hideKeyboard, so currentKeyboard is
     * non-null whenever currentEditor is.
     */
    private EditText currentEditor;
    private BaseKeyboard currentKeyboard;

    public KeyboardManager(Context context) {
        this.context = context;
        keyboardView = new StyledKeyboardView(context);
        // The key popup preview is turned off.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setBackgroundColor(ContextCompat.getColor(context, R.color.page_bg));
        keyboardView.setOnKeyboardActionListener(actionListener);
    }

    public void bindToEditor(final EditText editor, final BaseKeyboard keyboard) {
        // From Lollipop the editor keeps its input type and cursor and only skips the system
        // keyboard on focus; older versions fall back to TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editor.setShowSoftInputOnFocus(false);
        } else {
            editor.setInputType(InputType.TYPE_NULL);
        }
        // The existing focus listener is kept and called after ours, so binding does not replace
        // behaviour set elsewhere.
        final View.OnFocusChangeListener previous = editor.getOnFocusChangeListener();
        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(editor, keyboard);
                } else if (currentEditor == editor) {
                    hideKeyboard();
                }
                if (previous != null) {
                    previous.onFocusChange(v, hasFocus);
                }
            }
        });
        // An editor that already has focus gets no focus change event, so the keyboard is shown
        // here directly.
        if (editor.hasFocus()) {
            showKeyboard(editor, keyboard);
        }
    }

    private void showKeyboard(EditText editor, BaseKeyboard keyboard) {
        currentEditor = editor;
        currentKeyboard = keyboard;
        keyboardView.setKeyboard(keyboard);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes a system keyboard that may already be open for this window.
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
        // Added once; on later calls the view is already attached and only its keyboard changes.
        if (keyboardView.getParent() == null) {
            ViewGroup content = (ViewGroup) editor.getRootView().findViewById(android.R.id.content);
            if (content == null) {
                // Without a content frame the editor and keyboard are still recorded, so keys
                // would go to it, but nothing is shown.
                return;
            }
            // In the content frame the view sits at the bottom and overlays the content rather
            // than pushing it up.
            content.addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private void hideKeyboard() {
        currentEditor = null;
        currentKeyboard = null;
        if (keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
    }

    private void insert(CharSequence text, boolean delete) {
        Editable editable = currentEditor.getText();
        // Selection ends may come reversed or as -1 with no selection, so they are ordered and
        // clamped to 0. For example, a selection from 5 back to 2 gives start 2, end 5; delete
        // then removes chars 2 to 5, while a caret at 3 with no selection removes only the char at
        // 2.
        int start = Math.max(0, Math.min(currentEditor.getSelectionStart(), currentEditor.getSelectionEnd()));
        int end = Math.max(0, Math.max(currentEditor.getSelectionStart(), currentEditor.getSelectionEnd()));
        if (!delete) {
            editable.replace(start, end, text);
        } else if (start != end) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Special keys go to the keyboard first; a consumed key is not typed.
            if (currentEditor == null || currentKeyboard.handleSpecialKey(currentEditor, primaryCode)) {
                return;
            }
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                insert(null, true);
            } else if (primaryCode > 0) {
                insert(String.valueOf((char) primaryCode), false);
            }
        }

        @Override
        public void onText(CharSequence text) {
            if (currentEditor != null) {
                insert(text, false);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /** Draws the keys of a BaseKeyboard with its KeyStyle; null style values fall back to defaults. */
    private static class StyledKeyboardView extends KeyboardView {
        /**
         * One paint shared by all keys; size and colour are reset for every key.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float defaultTextSize;

        StyledKeyboardView(Context context) {
            super(context, null);
            paint.setTextAlign(Paint.Align.CENTER);
            defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                    context.getResources().getDisplayMetrics());
        }

        @Override
        public void onDraw(Canvas canvas) {
            Keyboard keyboard = getKeyboard();
            // Stock drawing is used unless the keyboard is a BaseKeyboard with a style set.
            BaseKeyboard.KeyStyle style = keyboard instanceof BaseKeyboard ? ((BaseKeyboard) keyboard).getKeyStyle() : null;
            if (style == null) {
                super.onDraw(canvas);
                return;
            }
            for (Keyboard.Key key : keyboard.getKeys()) {
                canvas.save();
                // Translating to the key's origin lets drawKey work in key-local coordinates from
                // (0, 0).
                canvas.translate(key.x + getPaddingLeft(), key.y + getPaddingTop());
                drawKey(canvas, key, style);
                canvas.restore();
            }
        }

        private void drawKey(Canvas canvas, Keyboard.Key key, BaseKeyboard.KeyStyle style) {
            Drawable background = style.getKeyBackound(key);
            if (background == null) {
                background = ContextCompat.getDrawable(getContext(), R.drawable.key_number_bg);
            }
            // Applying the key's drawable state lets the background show the pressed look.
            background.setState(key.getCurrentDrawableState());
            background.setBounds(0, 0, key.width, key.height);
            background.draw(canvas);

            CharSequence label = style.getKeyLabel(key);
            if (label == null) {
                label = key.label;
            }
            if (label != null) {
                Float size = style.getKeyTextSize(key);
                Integer color = style.getKeyTextColor(key);
                paint.setTextSize(size != null ? size : defaultTextSize);
                paint.setColor(color != null ? color : Color.BLACK);
                // Centres the text vertically: with height 100, ascent -30 and descent 8, baseline
                // = 50 - (-22 / 2) = 61.
                float baseline = key.height / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(label.toString(), key.width / 2f, baseline, paint);
            } else if (key.icon != null) {
                int left = (key.width - key.icon.getIntrinsicWidth()) / 2;
                int top = (key.height - key.icon.getIntrinsicHeight()) / 2;
                key.icon.setBounds(left, top, left + key.icon.getIntrinsicWidth(), top + key.icon.getIntrinsicHeight());
                key.icon.draw(canvas);
            }
        }
    }
}
