/*
 * Vertical layout that puts a header and footer indicator around its single content child and
 * turns pulls into refresh and load-more. dispatchTouchEvent watches each gesture, startDrag
 * decides from the first moves whether it becomes a pull, moveHeader or moveFooter resize the
 * indicator while the finger moves, and release on lift either starts onRefresh or onLoadMore or
 * collapses the indicator. A started refresh or load keeps its indicator open and blocks new pulls
 * until stopRefresh or stopLoadMore is called.
 */
package com.allerel.cn.financial.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;

/**
 * Wraps one content view (the first child in XML). Pulling down while the content is at its top
 * shows a header and, once released past refreshHeight, calls onRefresh until stopRefresh();
 * pulling up at its bottom does the same for load-more when setPullLoadEnable(true).
 */
public class XRefreshView extends LinearLayout {
    /**
     * Indicators grow at half the finger's travel: a 200px drag opens a 100px header.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * 60dp in pixels, e.g. 120px at density 2; reaching it arms refresh or load-more.
     */
    private final int refreshHeight;
    private final int touchSlop;
    private final TextView headerView;
    private final TextView footerView;
    private View contentView;
    private XRefreshViewListener listener;
    private XRefreshViewState headerState = XRefreshViewState.STATE_NORMAL;
    private XRefreshViewState footerState = XRefreshViewState.STATE_NORMAL;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private float downX, downY;
    /**
     * Direction of the current pull: 1 for the header, -1 for the footer, 0 for none.
     */
    private int dragDirection;
    /**
     * Once set, the rest of the gesture stays with the content and never starts a pull.
     */
    private boolean horizontalMove;

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
    }

    private TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray));
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        if (contentView != null) {
            // Height 0 with weight 1 makes the content fill whatever space the indicators leave.
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // Both indicators start at height 0, header above the content and footer below it.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * true: a mainly horizontal drag (e.g. on a banner) is left to the content and never pulls.
     */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    public void stopRefresh() {
        headerState = XRefreshViewState.STATE_NORMAL;
        setIndicatorHeight(headerView, 0);
    }

    public void stopLoadMore() {
        footerState = XRefreshViewState.STATE_NORMAL;
        setIndicatorHeight(footerView, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                horizontalMove = false;
                super.dispatchTouchEvent(ev);
                // Down is always claimed, so moves keep arriving here even when no child takes the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && startDrag(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // When a pull begins, children get a cancel so they drop their own press or
                    // scroll state.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragDirection != 0) {
                    // The offset is measured from the down point, so the touch slop is part of it.
                    int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                    if (dragDirection > 0) {
                        // Clamped to 0, so dragging back past the start closes the indicator
                        // instead of making it negative.
                        moveHeader(Math.max(0, offset));
                    } else {
                        moveFooter(Math.max(0, -offset));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                    dragDirection = 0;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        // No new pull starts while a refresh or load-more is running.
        boolean busy = headerState == XRefreshViewState.STATE_REFRESHING || footerState == XRefreshViewState.STATE_LOADING;
        if (horizontalMove || busy || contentView == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A drag mostly sideways and past the slop marks the gesture horizontal, but only when
        // setMoveForHorizontal(true).
        if (moveForHorizontal && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            horizontalMove = true;
            return false;
        }
        // A down pull needs the content to be unable to scroll up, meaning it is at its top; an up
        // pull needs pullLoadEnable and the content at its bottom.
        if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && pullLoadEnable && !contentView.canScrollVertically(1)) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    private void moveHeader(int height) {
        setIndicatorHeight(headerView, height);
        // At 120px threshold, 130px is ready and 110px is not.
        headerState = height >= refreshHeight ? XRefreshViewState.STATE_READY : XRefreshViewState.STATE_NORMAL;
        headerView.setText(headerState == XRefreshViewState.STATE_READY ? "松开刷新" : "下拉刷新");
        if (listener != null) {
            // The percent can pass 1: 60px of 120 gives 0.5, 180px gives 1.5.
            listener.onHeaderMove((double) height / refreshHeight, height);
        }
    }

    private void moveFooter(int height) {
        setIndicatorHeight(footerView, height);
        footerState = height >= refreshHeight ? XRefreshViewState.STATE_RELEASE_TO_LOADMORE : XRefreshViewState.STATE_NORMAL;
        footerView.setText(footerState == XRefreshViewState.STATE_RELEASE_TO_LOADMORE ? "松开加载更多" : "上拉加载更多");
    }

    private void release() {
        if (listener != null) {
            // Direction is reported as 1 or -1 before any state change.
            listener.onRelease(dragDirection);
        }
        if (dragDirection > 0) {
            if (headerState == XRefreshViewState.STATE_READY) {
                headerState = XRefreshViewState.STATE_REFRESHING;
                headerView.setText("正在刷新...");
                // The header stays open at refreshHeight until stopRefresh is called.
                setIndicatorHeight(headerView, refreshHeight);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else {
                stopRefresh();
            }
        } else if (footerState == XRefreshViewState.STATE_RELEASE_TO_LOADMORE) {
            footerState = XRefreshViewState.STATE_LOADING;
            footerView.setText("正在加载...");
            setIndicatorHeight(footerView, refreshHeight);
            if (listener != null) {
                listener.onLoadMore(false);
            }
        } else {
            stopLoadMore();
        }
    }

    private void setIndicatorHeight(View indicator, int height) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Layout params exist only after onFinishInflate adds the indicators; before that the
        // height change is skipped.
        if (lp != null) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }
}
