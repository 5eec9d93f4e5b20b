/*
 * Extends ListView with a pull-down header and a load-more footer, and turns touches into
 * onRefresh and onLoadMore calls. The header is a text view whose height grows with a downward
 * drag at the top. Released at refreshHeight (60 dp) or more, it stays open and triggers a
 * refresh; otherwise it collapses. The refreshing and loading flags block repeat requests until
 * the owner calls stopRefresh or stopLoadMore.
 */
package com.allerel.cn.financial.view.myxlistview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.R;

/**
 * ListView with a pull-down refresh header (always header position 0, so item clicks arrive as
 * data index + 1) and a load-more footer, which loads on tap or on a pull-up at the list bottom.
 */
public class XListView extends ListView {
    /**
     * The header grows by half the finger distance.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int refreshHeight;
    private final TextView headerText;
    private final TextView footerText;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture is being tracked. If a gesture's first event here is not ACTION_DOWN,
     * that event seeds it instead.
     */
    private float lastY = -1;
    private boolean pulledUp;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = createText(context);
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header text starts at height 0, and passing false keeps the header from being
        // selectable.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = createText(context);
        footerText.setText("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row is two thirds of the refresh height, i.e. 40 dp.
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight * 2 / 3));
        addFooterView(footer, null, false);
        // Load more starts disabled, with its footer text hidden, until the owner enables it.
        setPullLoadEnable(false);
    }

    private TextView createText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray));
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Disabling also clears an unfinished load, so a later enable does not start out
            // blocked.
            loading = false;
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerText.getLayoutParams().height;
                // The header follows the finger only when no refresh is running and the first row
                // is shown. It must also be already open, or a downward drag must start at the
                // very top. For example, a 150 px drag adds 75 px, still short of 120 px at
                // density 2.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || (dy > 0 && !canScrollVertically(-1)))) {
                    setHeaderHeight(Math.max(0, Math.round(height + dy * DRAG_RATE)));
                    headerText.setText(headerText.getLayoutParams().height >= refreshHeight ? "松开刷新" : "下拉刷新");
                    // Pinning the selection to 0 keeps the list at its top while the header grows.
                    setSelection(0);
                } else if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // getCount includes the header and footer, so this marks an upward drag with
                    // the footer in view.
                    pulledUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // An open header takes priority over a pull-up in the same gesture.
                if (!refreshing && headerText.getLayoutParams().height > 0) {
                    if (headerText.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pulledUp) {
                    startLoadMore();
                }
                pulledUp = false;
                break;
        }
        // Every event still reaches ListView, so the list scrolls normally.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        headerText.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while disabled, already loading or refreshing, whether triggered by a tap or a
        // pull-up.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = height;
        headerText.setLayoutParams(lp);
    }
}
