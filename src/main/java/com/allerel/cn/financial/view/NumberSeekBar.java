/*
 * A horizontal bar with a label that follows the end of the filled part and shows the rounded
 * progress as "N%". runAnimate clamps to 0–100 and animates progress from 0 over one second,
 * redrawing each frame and cancelling any earlier animation. onMeasure takes width from the parent
 * and sets height to the taller of the text line and the 4 dp bar, plus padding. setTextSize
 * re-measures because the height depends on the text.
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
 * 带百分比数字的进度条：进度条末端跟随显示当前百分比
 */
public class NumberSeekBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int trackColor;
    private final int progressColor;
    private final float barHeight;
    private float progress;
    private ValueAnimator animator;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        trackColor = ContextCompat.getColor(context, R.color.page_bg);
        progressColor = ContextCompat.getColor(context, R.color.title_bg);
        textPaint.setColor(progressColor);
        textPaint.setTextSize(10 * density);
    }

    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void runAnimate(double percent) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, (float) Math.max(0, Math.min(100, percent)));
        animator.setDuration(1000);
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
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) Math.ceil(Math.max(fm.descent - fm.ascent, barHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = barHeight;
        float left = getPaddingLeft();
        // Room for the widest label, "100%", plus a gap is kept at the right, so the bar ends
        // early and the label never runs past the view.
        float right = getWidth() - getPaddingRight() - textPaint.measureText("100%") - gap;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = barHeight / 2;
        rect.set(left, cy - radius, right, cy + radius);
        barPaint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        // Progress maps linearly onto the bar: with left 0 and right 400, 25% ends at 100.
        float end = left + (right - left) * progress / 100;
        if (progress > 0) {
            // Reuses the track rect with a shorter right edge, so the fill has the same rounded
            // ends and height as the track.
            rect.right = end;
            barPaint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is shifted by half of ascent plus descent so the text is centred vertically
        // on the bar. The label starts one bar height after the end of the fill.
        canvas.drawText(Math.round(progress) + "%", end + gap, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
