/*
 * Full-screen image viewer whose pages come from a list of image urls passed in the intent. A
 * ViewPager adapter builds one ImageView per page and loads it through the shared ImageLoader; a
 * page-change listener keeps the "n/N" label in step with the shown page. Tapping an image closes
 * the activity.
 */
package com.allerel.cn.financial.photoscan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.utils.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen image viewer: pages through the "list" urls from "position", shows "n/N", and
 * closes on a tap.
 */
public class PhotoviewActivity extends Activity {

    private ArrayList<String> list;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        list = getIntent().getStringArrayListExtra("list");
        // A missing "list" extra gives an empty list, so the pager has no pages and the label
        // stays blank.
        if (list == null) {
            list = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        tvIndex = (TextView) findViewById(R.id.tv_photoview_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photoview);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range position is ignored and the pager stays on page 0.
        if (position >= 0 && position < list.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Sets the label for the first page, since no page-change event fires for it.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows a 1-based index: position 2 of 5 images reads "3/5".
        tvIndex.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The ImageView itself is the page key returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image loads asynchronously into the view, using the shared default display
            // options.
            ImageLoader.getInstance().displayImage(list.get(position), imageView, DisplayImageOptionsUtil.defaultOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
