/*
 * Draws and drives a two-state toggle: a rounded track whose colour blends from the off colour to
 * the on colour, and a white thumb that slides across it. isOn holds the logical state and
 * position (0 to 1) holds the drawn state. setOn updates isOn at once, moves position directly or
 * through a 200 ms animation, and then notifies the listener. A tap anywhere on the view goes
 * through performClick, which toggles with animation.
 */
package com.allerel.cn.financial.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allerel.cn.financial.R;

/**
 * iOS风格开关：点击切换，开为红色，关为灰色；状态改变时通知监听
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private final int offColor;
    private boolean isOn;
    /** 滑块位置，0为关，1为开 */
    private float position;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.title_bg);
        offColor = ContextCompat.getColor(context, R.color.button_disabled);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Jumps without animation, but still notifies the listener when the state changes.
     */
    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        // Setting the current state again does nothing, so the listener only hears real changes.
        if (isOn == on) {
            return;
        }
        isOn = on;
        if (animator != null) {
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        if (animated) {
            // Starting from the current position lets a toggle during a running animation reverse
            // smoothly from wherever the thumb is.
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Any release toggles, wherever the finger moved. All other events are consumed so that
        // the up event arrives here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        setOn(!isOn, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 51 by 31 dp, adjusted to the parent's measure spec.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Track height is capped at width / 1.6 and centred vertically. For example, a 153 by 93
        // px area gives h = 93, and the thumb travels w - h = 60 px from its centre at left + r.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        float r = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setColor(blend(offColor, onColor, position));
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb leaves a gap of h / 16, at least 1 px, to the track edge.
        float inset = Math.max(h / 16, 1);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left + r + (w - h) * position, top + r, r - inset, paint);
    }

    private static int blend(int from, int to, float t) {
        // Linear blend per RGB channel. The result is fully opaque because alpha is not carried
        // over.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
