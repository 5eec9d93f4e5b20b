/*
 * Draws a six-cell code entry box over a numeric password field. The constructor limits input to
 * at most six digits, hides the cursor and turns off long-press. onDraw then paints a bordered row
 * of six cells with one dot per typed character instead of the text itself.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字密码输入框：画出6个格子，已输入的位显示圆点
 */
public class PasswordEditText1 extends EditText {
    private static final int LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordEditText1(Context context) {
        this(context, null);
    }

    public PasswordEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setColor(Color.parseColor("#333333"));
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes straddle their path, so insetting by half the stroke width (one density unit,
        // set in the constructor) keeps the outer border fully inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, borderPaint);
        // Example: a 600 px wide frame gives 100 px cells, dividers at 100 through 500 and dots
        // centred at 50, 150 and so on. The dot radius is an eighth of the smaller of cell width
        // and height.
        float cell = rect.width() / LENGTH;
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(rect.left + cell * i, rect.top, rect.left + cell * i, rect.bottom, borderPaint);
        }
        float radius = Math.min(cell, rect.height()) / 8;
        // super.onDraw is not called, so the digits themselves never appear. length() is at most
        // six because of the length filter.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(rect.left + cell * (i + 0.5f), rect.centerY(), radius, dotPaint);
        }
    }
}
