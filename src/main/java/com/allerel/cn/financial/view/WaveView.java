/*
 * Draws two filled sine waves in the title colour and animates them. A repeating linear animator
 * sweeps phase from 0 to 2π every two seconds, and each frame redraws. begainAnimation starts it
 * and records that it was requested, so onAttachedToWindow restarts it after a detach has
 * cancelled it.
 */
package com.allerel.cn.financial.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.allerel.cn.financial.R;

/**
 * 水波纹动画：两条相位错开的正弦波不断向右移动
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean started;
    private ValueAnimator animator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.title_bg));
    }

    public void begainAnimation() {
        started = true;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // isStarted keeps a repeat call from restarting a running animation at phase 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            begainAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero width would divide by zero in drawWave's x / w.
        if (getWidth() == 0) {
            return;
        }
        drawWave(canvas, phase, 0x66);
        // The second wave lags by a quarter period and is more opaque (0xAA against 0x66).
        drawWave(canvas, phase + (float) Math.PI / 2, 0xAA);
    }

    private void drawWave(Canvas canvas, float offset, int alpha) {
        int w = getWidth();
        int h = getHeight();
        // Each wave swings h / 10 around mid-height with one full period across the width.
        // Subtracting offset moves the crests right as phase grows.
        float amplitude = h / 10f;
        float base = h / 2f;
        path.reset();
        // Starting and ending at the bottom edge closes the curve into a filled shape. Sampling
        // every 4 px may stop short of w, which lineTo(w, h) covers.
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, base + amplitude * (float) Math.sin(2 * Math.PI * x / w - offset));
        }
        path.lineTo(w, h);
        path.close();
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
    }
}
