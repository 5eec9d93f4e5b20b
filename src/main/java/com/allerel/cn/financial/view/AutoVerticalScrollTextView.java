/*
 * A TextSwitcher whose two child TextViews come from makeView. Once next() has installed the
 * translate animations, each new text slides up from below while the old one leaves upward. Both
 * animations are built once in the constructor and reused. next() sets them only when they are not
 * already set, so calling it before every setText costs little.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.allerel.cn.financial.R;

/**
 * 垂直滚动的公告栏：调用next()后，下一次setText的文字从下方滚入，旧文字向上滚出
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long DURATION = 500;
    private final Animation inUp;
    private final Animation outUp;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Offsets are fractions of the view's own height. The in animation runs from 1 to 0, from
        // one height below to resting; the out animation runs from 0 to -1, from resting to one
        // height above. Each lasts DURATION ms.
        inUp = createAnimation(1f, 0f);
        outUp = createAnimation(0f, -1f);
        setFactory(this);
    }

    private Animation createAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Single line with an end ellipsis, so a long notice is cut with "…" instead of wrapping.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.darkcolor));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void next() {
        if (getInAnimation() != inUp) {
            setInAnimation(inUp);
        }
        if (getOutAnimation() != outUp) {
            setOutAnimation(outUp);
        }
    }
}
