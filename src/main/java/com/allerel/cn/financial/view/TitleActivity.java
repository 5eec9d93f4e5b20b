/*
 * Title bar that inflates its own layout into this RelativeLayout and paints itself in the title
 * colour. It exposes setters for the back icon, the centred title, and the right-hand text and
 * icon.
 */
package com.allerel.cn.financial.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;

/**
 * 标题栏：左侧返回、居中标题、右侧文字和图标（默认隐藏）
 */
public class TitleActivity extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;

    public TitleActivity(Context context) {
        this(context, null);
    }

    public TitleActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg));
        // The casts rely on view_title_bar holding views with these ids and these types.
        ivBack = (ImageView) findViewById(R.id.title_back_imageview);
        tvTitle = (TextView) findViewById(R.id.title_textview);
        tvRight = (TextView) findViewById(R.id.title_right_textview);
        ivRight = (ImageView) findViewById(R.id.title_right_imageview);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBackClick(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    /**
     * Setting the text also makes that view visible, and setRightImage does the same for the icon.
     * setRightImageViewVisible can hide the icon again and takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightTextViewColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightImage(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setRightImageViewVisible(int visibility) {
        ivRight.setVisibility(visibility);
    }

    /**
     * One listener serves both right-hand views, so it can only tell them apart by checking the
     * clicked view.
     */
    public void setRightClick(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        ivRight.setOnClickListener(listener);
    }
}
