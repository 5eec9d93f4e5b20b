/*
 * Counts a TextView's number up from zero to a given amount over one second, showing it with two
 * decimals. A new call cancels any run in progress, and detaching jumps straight to the end.
 */
package com.allerel.cn.financial.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动的TextView：playNumber从0滚动到目标金额，保留两位小数
 */
public class RunningTextView extends TextView {
    private static final long DURATION = 1000;
    private final DecimalFormat format = new DecimalFormat("0.00");
    private ValueAnimator animator;

    public RunningTextView(Context context) {
        super(context);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playNumber(final double number) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The final frame shows number exactly rather than number times the fraction. For
                // example, 1234.5 shows 617.25 halfway and 1234.50 at the end.
                setText(format.format(fraction >= 1f ? number : number * fraction));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() rather than cancel() writes the final amount before the view leaves the window.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
