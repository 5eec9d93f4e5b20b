/*
 * Shows a looping image banner: the pager reports a huge page count and each page maps to an item
 * by position modulo the list size, while a row of dots marks the current item. setItems builds
 * the pager, the dots and the starting page. A shared static handler then runs autoRun to advance
 * one page every two seconds while auto mode is on and no finger is down. Tapping an image opens a
 * detail screen through the fragment given to setFragment.
 */
package com.allerel.cn.financial.view.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.allerel.cn.financial.FragmentHomePage;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.base.Base;
import com.allerel.cn.financial.bean.GetRecommendListBean;
import com.allerel.cn.financial.utils.DisplayImageOptionsUtil;

import java.util.List;

public class AutoRollLayout extends FrameLayout {

    /**
     * 外部通过调用set方法传入数据
     */
    private List<GetRecommendListBean.ListBean> items;

    /**
     * 图片前面的小圆点点的容器
     */
    private LinearLayout dotContainer;

    /**
     * 记录按下的位置，用于判断是否为水平滑动.
     */
    private int startX, startY;
    /**
     * 记录是否正在触摸，触摸时暂停自动轮播.
     */
    private boolean isMove = false;

    private ViewPager viewPager;
    private TextView titleTv;

    public AutoRollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoRollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollLayout(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflates the layout into this frame; the three views looked up below exist only after
        // this call, and every other method uses them.
        inflate(getContext(), R.layout.arl_layout, this);
        viewPager = (ViewPager) findViewById(R.id.arl_view_pager);
        titleTv = (TextView) findViewById(R.id.arl_text_view);
        dotContainer = (LinearLayout) findViewById(R.id.arl_dot_container);
    }

    protected static final long ROLL_DELAY = 2000;
    /**
     * Static, so one handler serves all instances; removeCallbacks targets only the given
     * runnable, so instances do not cancel each other's ticks.
     */
    private static Handler timer = new Handler();
    private boolean isAuto = false;

    /**
     * Starting only posts the first tick, and autoRun reposts itself afterwards; stopping removes
     * any pending tick.
     */
    public void setAutoRun(boolean auto) {
        this.isAuto = auto;
        if (isAuto) {
            timer.postDelayed(autoRun, ROLL_DELAY);
        } else {
            timer.removeCallbacks(autoRun);
        }
    }

    /**
     * 定时器
     */
    public Runnable autoRun = new Runnable() {
        public void run() {
            // Clears any pending copy first, so a tick posted from both setAutoRun and the touch
            // handler cannot run the roll twice.
            timer.removeCallbacks(autoRun);
            // When auto is off or a finger is down, the tick is not reposted and the loop stops
            // until it is posted again.
            if (isAuto && !isMove) {
                int currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition + 1);
                // Refreshes the dots for the new page; for example, page 64 with 3 items selects
                // dot 1.
                opcl.onPageSelected(++currentPosition);
                timer.postDelayed(this, ROLL_DELAY);
            }
        }
    };

    /**
     * 外部调用并传入数据
     *
     * @param items
     */
    public void setItems(List<GetRecommendListBean.ListBean> items) {
        this.items = items;
        // Old dots are removed first, so repeated calls do not stack dots.
        dotContainer.removeAllViews();

        // 给出默认值
        titleTv.setText(null);

        // Null or empty data leaves no dots and an empty title, and the adapter is detached.
        if (items == null || items.isEmpty()) {
            viewPager.setAdapter(null);
            return;
        }

        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(opcl);

        addDots();
        // Always evaluates to 0, because subtracting the remainder leaves a multiple of the size;
        // for example, size 4 gives 1073741823 - 3 = 1073741820, and that modulo 4 is 0.
        int index = (Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % items.size())
                % items.size();
        dotContainer.getChildAt(index).setEnabled(true);
        // Starts twenty full cycles in, on a page that maps to item 0, so swiping backwards also
        // works; for example, 3 items start at page 60.
        viewPager.setCurrentItem(items.size() * 20);
        // 初始化小圆点状态
        opcl.onPageSelected(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                % items.size());
    }

    public int getCurrentItemIndex() {
        // Maps the virtual page to a list index, so page 61 with 3 items gives 1; items must be
        // non-null and non-empty.
        return viewPager.getCurrentItem() % items.size();
    }

    /**
     * 创建点点点
     */
    private void addDots() {
        // Seven dp for both dot size and gap, converted to pixels for this screen, which gives 21
        // px at density 3.
        int dotSize = 7;
        int dotMargin = 7;
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dotSize, getResources().getDisplayMetrics());
        dotMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dotMargin, getResources()
                        .getDisplayMetrics());

        // One params object is shared by every dot: a square with a gap only on its right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        lp.setMargins(0, 0, dotMargin, 0);

        // One dot per item in list order, so dot i matches item index i.
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.arl_dot_bg_selector);
            dotContainer.addView(dot, lp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press cancels the pending tick and marks touching, so the banner holds still
                // under the finger.
                this.timer.removeCallbacks(this.autoRun);
                this.isMove = true;
                this.startX = (int) ev.getX();
                this.startY = (int) ev.getY();
                break;
            // A parent that takes over the drag sends cancel instead of up; rolling resumes alike.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.isMove = false;
                // Release re-arms the timer even when auto mode is off; autoRun checks isAuto
                // before advancing.
                this.timer.postDelayed(this.autoRun, ROLL_DELAY);
                // Counts as horizontal when x travel exceeds both y travel and 60 raw pixels, as
                // with 100 px across and 20 px down.
                if ((Math.abs(ev.getX() - this.startX) > Math.abs(ev.getY() - this.startY))
                        && (Math.abs(ev.getX() - this.startX) > 60)) {
                    // 向父控件请求不要阻止我 去执行 触摸滑动
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            default:
                break;
        }
        // The event always continues to the normal dispatch; this method only observes it.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The shared static timer would otherwise keep this view and its screen alive.
        timer.removeCallbacks(autoRun);
    }

    /**
     * Must be set before any image tap, since the click handler starts the activity through it.
     */
    private FragmentHomePage fragment;
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // A single item gives one page, so it cannot be swiped past; otherwise
            // Integer.MAX_VALUE pages make the banner appear endless.
            if (items.size() == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //这个imageview 是轮播图，不用name
            ImageView iv = new ImageView(getContext());
            final int pos=position;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Puts the tapped item's image address and name in the shared arguments map,
                    // then starts the activity with type 6 and the item's url as extras.
                    Base.arguments.put("newUrl",items.get(pos % items.size()).getImg());
                    Base.arguments.put("title", items.get(pos % items.size()).getName());
                    fragment.startActivity(new Intent(fragment.getActivity(), HAboutUsActivity.class)
                            .putExtra("type", 6).putExtra("url", items.get(pos % items.size()).getUrl()));

                }
            });
            ImageLoader.getInstance().displayImage
                    (items.get(position % items.size()).getImg(), iv, DisplayImageOptionsUtil.defaultOptions);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // A fresh view is made for each page here and removed in destroyItem, so views are not
            // reused.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    private ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            //更新小圆点的选中状态
            if (items != null && !items.isEmpty()
                    && items.size() > position % items.size()) {

                // Only the selected dot is disabled; the selector drawable shows that state as the
                // marker.
                for (int i = 0; i < dotContainer.getChildCount(); i++) {
                    if (i == position % items.size()) {
                        dotContainer.getChildAt(i).setEnabled(false);
                    } else {
                        dotContainer.getChildAt(i).setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setFragment(FragmentHomePage fragment) {
        this.fragment = fragment;
    }
}
