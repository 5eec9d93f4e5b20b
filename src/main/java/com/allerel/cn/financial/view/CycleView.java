/*
 * Draws a track ring in page_bg and, over it, a round-capped arc in title_bg whose length follows
 * progress; 100 is a full circle starting at the top. runAnimate clamps its argument to 0–100 and
 * animates progress from 0 to that value, redrawing each frame. A new call cancels the running
 * animation first. onMeasure asks for 50 dp square by default.
 */
package com.allerel.cn.financial.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allerel.cn.financial.R;

/**
 * 圆环进度：runAnimate传入0~100的进度，圆弧从0动画到该进度
 */
public class CycleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int trackColor;
    private final int progressColor;
    private float progress;
    private ValueAnimator animator;

    public CycleView(Context context) {
        this(context, null);
    }

    public CycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        trackColor = ContextCompat.getColor(context, R.color.page_bg);
        progressColor = ContextCompat.getColor(context, R.color.title_bg);
    }

    public void runAnimate(double percent) {
        if (animator != null) {
            animator.cancel();
        }
        // For example, 150 becomes 100 and -5 becomes 0. Each run restarts from 0, not from the
        // current progress.
        animator = ValueAnimator.ofFloat(0f, (float) Math.max(0, Math.min(100, percent)));
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a fourteenth of the smaller side but at least 2 px. The radius is taken to
        // the stroke centre so the whole ring stays inside the view.
        float stroke = Math.max(size / 14, 2);
        float r = (size - stroke) / 2;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(progressColor);
            // 3.6° per percent: 25 sweeps 90°, from -90 (top) to 0 (right).
            canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        }
    }
}
