/*
 * Shows three colored guide pages in a ViewPager with a matching row of dots, and reveals the
 * start button only on the last page. When "isFirst" is already false, onCreate leaves at once
 * without setting a layout. Tapping the start button writes the flag false and leaves through
 * goMain. goMain picks its target from "isOn2" in the default preferences, then finishes so that
 * back does not return here.
 */
package com.allerel.cn.financial.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.utils.SPUtil;

import applock.PreferenceUtils;

/**
 * 引导页: shown until the user taps "立即体验" once; later launches go straight to MainActivity
 * (through FingerPrintActiviy while the fingerprint lock "isOn2" is on).
 */
public class CircleIndicatorActivity extends Activity implements View.OnClickListener {

    /**
     * CAPTIONS sets the page count; COLORS needs at least as many entries, one background per
     * page.
     */
    private static final String[] CAPTIONS = {"安全", "稳健", "收益"};
    private static final int[] COLORS = {
            Color.parseColor("#E8453C"), Color.parseColor("#3A8EE6"), Color.parseColor("#F5A623")};

    private ViewPager viewPager;
    private LinearLayout llDots;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key WelcomeActivity reads; it defaults to true until the guide is finished.
        if (!SPUtil.getBooleanStart("user_info1", "isFirst")) {
            goMain();
            // Returning before setContentView matters, because the views used below do not exist
            // on this path.
            return;
        }
        setContentView(R.layout.activity_circle_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        llDots = (LinearLayout) findViewById(R.id.ll_guide_dots);
        btnStart = (Button) findViewById(R.id.btn_guide_start);
        btnStart.setOnClickListener(this);

        // 8 dp in pixels; each dot gets half that as its left and right margin, so density 2 gives
        // 16 px dots spaced 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CAPTIONS.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            llDots.addView(dot, lp);
        }
        viewPager.setAdapter(new GuideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Paints the starting state, page 0, before any page change arrives.
        showPage(0);
    }

    private void showPage(int position) {
        for (int i = 0; i < llDots.getChildCount(); i++) {
            // Each call builds new drawables for all dots: the dot at position gets the selected
            // color and every other dot gets the dimmer one.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            llDots.getChildAt(i).setBackgroundDrawable(circle);
        }
        // Only the last page (index 2 with three captions) shows the start button; INVISIBLE keeps
        // its space in the layout.
        btnStart.setVisibility(position == CAPTIONS.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_start) {
            SPUtil.put("user_info1", "isFirst", false);
            goMain();
        }
    }

    private void goMain() {
        startActivity(new Intent(this, PreferenceUtils.getPrefBoolean(this, "isOn2", false) ? FingerPrintActiviy.class : MainActivity.class));
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return CAPTIONS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(CircleIndicatorActivity.this);
            page.setBackgroundColor(COLORS[position]);
            page.setGravity(Gravity.CENTER);
            page.setText(CAPTIONS[position]);
            page.setTextColor(Color.WHITE);
            page.setTextSize(40);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view balances the addView in instantiateItem; a page is rebuilt when it
            // is needed again.
            container.removeView((View) object);
        }
    }
}
