/*
 * Draws a ring of arcs whose sweeps are proportional to the supplied values, scaled by their
 * positive sum, each in the colour at the same index. setPercentAndColors replaces both arrays and
 * requests a redraw. onMeasure asks for 160 dp square unless the parent dictates otherwise.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形饼状图：按传入的比例和颜色依次画出各段圆弧
 */
public class CustomView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float[] percents = new float[0];
    private int[] colors = new int[0];

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercentAndColors(float[] percents, int[] colors) {
        this.percents = percents;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller padded side. The stroke is 15% of that side, and the radius is
        // measured to the stroke centre so the outer edge touches the bounds.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size * 0.15f;
        paint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float total = 0;
        // Only pairs present in both arrays are drawn, and negative values count as zero.
        int n = Math.min(percents.length, colors.length);
        for (int i = 0; i < n; i++) {
            total += Math.max(percents[i], 0);
        }
        if (total <= 0) {
            return;
        }
        // Starts at -90°, the top, and advances clockwise; for example, values {1,3} give sweeps
        // of 90° and 270°.
        float start = -90;
        for (int i = 0; i < n; i++) {
            float sweep = Math.max(percents[i], 0) / total * 360;
            paint.setColor(colors[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
