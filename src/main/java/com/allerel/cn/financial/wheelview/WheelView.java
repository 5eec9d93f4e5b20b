/*
 * Draws a vertical picker measured to five rows of item height, with a shaded band marking the
 * centre row and adapter item views drawn around it, shifted by scrollingOffset. Drags go through
 * the GestureDetector into doScroll, which moves currentItem each time a whole row passes. Flings
 * and taps run through the Scroller, whose positions computeScroll turns into doScroll deltas.
 * When a drag ends or a fling stops, justify scrolls the rest of a row so the offset returns to 0.
 */
package com.allerel.cn.financial.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.allerel.cn.financial.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the adapter's item views stacked, the one in the centre band is the current
 * item. Dragging and flinging scroll it; on release it settles on the nearest item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int itemHeight;
    /**
     * Pixel shift of the items from their settled place; positive moves them down, showing earlier
     * items. doScroll keeps its size under one row.
     */
    private int scrollingOffset;
    /**
     * Last Scroller y already applied, so computeScroll passes only the step since the previous
     * frame.
     */
    private int lastScrollY;
    /**
     * True only while a fling runs, so that its end triggers justify. Smooth scrolls clear it.
     */
    private boolean flinging;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or settle animation at once, so the finger takes over.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so a downward drag gives a
                // positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                flinging = true;
                // Starts at 0 with very wide bounds; doScroll itself stops at the first or last
                // item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight == 0) {
                    return false;
                }
                // Tap distance from the centre band, counted in rows. For example, with height
                // 500, itemHeight 100, a tap at y 420 and offset 0, rel is 220 and steps is 2. The
                // scroll of -200 then brings item current + 2 to the centre.
                int rel = (int) e.getY() - (getHeight() - itemHeight) / 2 - scrollingOffset;
                int steps = (int) Math.floor(rel / (float) itemHeight);
                int target = currentItem + steps;
                // A tap on the band or past either end is not handled, so onTouchEvent settles the
                // wheel instead.
                if (steps == 0 || target < 0 || target >= getItemsCount()) {
                    return false;
                }
                smoothScroll(-steps * itemHeight - scrollingOffset);
                return true;
            }
        });
        bandPaint.setColor(0x14000000);
        linePaint.setColor(0xFFD0D0D0);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Stops listening to the old adapter so its changes no longer reset this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        resetItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        flinging = false;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (count > 0) {
            // Out-of-range indexes are clamped; with no items, the index is ignored.
            changeCurrent(Math.max(0, Math.min(index, count - 1)));
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void resetItems() {
        // Clamping currentItem here does not notify listeners.
        itemViews.clear();
        scroller.forceFinished(true);
        flinging = false;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    private void changeCurrent(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners get the old and new index, and are only called when the two differ.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // The adapter gets no recycled view and no parent. Each index is built once, until
            // resetItems clears the cache.
            view = viewAdapter.getItem(index, null, null);
            itemViews.put(index, view);
        }
        return view;
    }

    private void layoutItem(View view, int width, int heightSpec) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the wheel takes 100 dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (100 * getResources().getDisplayMetrics().density);
        }
        // Row height is 40 dp unless the first item measures to a nonzero height. For example,
        // density 3 gives 120 px rows and a wanted height of 600 px.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        if (getItemsCount() > 0) {
            View first = getItemView(0);
            layoutItem(first, width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (first.getMeasuredHeight() > 0) {
                itemHeight = first.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.drawRect(0, centerTop, width, centerTop + itemHeight, bandPaint);
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // Counts the rows that fit in half the view plus two spares, so rows sliding in at the
        // edges are drawn. For example, 600 / 120 / 2 + 2 = 4 rows each side.
        int half = getHeight() / itemHeight / 2 + 2;
        int itemSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
            View view = getItemView(i);
            // Each item is remeasured to exactly one row before drawing.
            layoutItem(view, width, itemSpec);
            int top = centerTop + (i - currentItem) * itemHeight + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            // Items away from the centre are drawn faded.
            canvas.saveLayerAlpha(0, 0, width, itemHeight, Math.abs(top - centerTop) < itemHeight / 2 ? 255 : 110,
                    Canvas.ALL_SAVE_FLAG);
            view.draw(canvas);
            // The two restores pair with save and saveLayerAlpha.
            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Events are consumed even when the wheel is disabled or empty, so the parent does not
            // handle them.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector returns true on an up that started a fling or a handled tap. Otherwise, if
        // no scroller animation is running, the wheel settles here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels, changing the current item each time a whole item has passed
     * the centre. There is no overscroll past the first or last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Example: itemHeight 100, currentItem 5, offset 30 and delta 120 give offset 150 and pos
        // 4. The offset then becomes 50, and the current item 4.
        int pos = currentItem - scrollingOffset / itemHeight;
        pos = Math.max(0, Math.min(pos, count - 1));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        changeCurrent(pos);
        // At either end the offset cannot move further outward, and a running fling stops there.
        if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            if (flinging) {
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    private void smoothScroll(int distance) {
        flinging = false;
        lastScrollY = 0;
        // Used for 300 ms settles and tap scrolls; a negative distance moves the items up toward
        // later entries.
        scroller.startScroll(0, 0, 0, distance, 300);
        invalidate();
    }

    private void justify() {
        int distance = -scrollingOffset;
        // More than half a row away settles on the neighbour. For example, offset 60 of 100
        // scrolls 40 more, and doScroll then moves to the earlier item with offset 0; offset 30
        // scrolls -30 back.
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        }
        if (distance != 0) {
            smoothScroll(distance);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // Keeps frames coming until the Scroller is done.
            postInvalidate();
        } else if (flinging) {
            // After a fling ends, the wheel settles on a row. After a smooth scroll, flinging is
            // already false, so nothing follows.
            flinging = false;
            justify();
        }
    }
}
