/*
 * An EditText that shows the w_clear drawable on its right side only while focused and non-empty,
 * and clears the text when that area is tapped. updateClearIcon recomputes this after each focus
 * or text change, and onTouchEvent consumes touches on the icon.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.allerel.cn.financial.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空内容
 */
public class ClearEditText extends EditText {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.w_clear);
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set once here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Guards calls made while the superclass constructor runs, before clearIcon is assigned.
        if (clearIcon == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        Drawable right = hasFocus() && length() > 0 ? clearIcon : null;
        // Touches the drawables only when the right one changes, keeping left, top and bottom as
        // they are.
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is a strip as wide as the icon, just inside the right padding. For example,
        // width 600, padding 20 and icon 40 give x ≥ 540.
        if (getCompoundDrawables()[2] == clearIcon && clearIcon != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event in the zone is consumed, but only ACTION_UP clears the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
