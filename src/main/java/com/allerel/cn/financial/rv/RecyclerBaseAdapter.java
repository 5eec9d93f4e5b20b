/*
 * Base RecyclerView adapter that keeps a list of items and can place one optional custom header
 * view at position 0 ahead of them. Whether a header is set decides an offset of 0 or 1 that
 * getItemCount, getItemViewType and onBindViewHolder all apply, so adapter positions map to list
 * indexes by subtracting it. Subclasses create and bind item holders through the abstract
 * overloads and receive list-relative positions; the header is only wrapped by getViewHolder and
 * never bound. The list mutators change mList and then call notifyDataSetChanged.
 */
package com.allerel.cn.financial.rv;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allerel.cn.financial.refresh.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 基于adapter
 */

public abstract class RecyclerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected View customHeaderView = null;

    /**
     * Both types are negative, so subclasses returning non-negative types from
     * getAdapterItemViewType never clash with HEADER.
     */
    protected class VIEW_TYPES {
        public static final int HEADER = -3;
        public static final int NORMAL = -4;
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> mList;

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isHeader);

    public abstract VH getViewHolder(View convertView);

    public abstract void onBindViewHolder(final VH holder, int position, boolean useAnim);

    /**
     * The header row reuses the single customHeaderView, which is passed through
     * Utils.removeViewFromParent first, since a view can have only one parent; every other type
     * goes to the subclass overload.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder;
        if (viewType == VIEW_TYPES.HEADER) {
            Utils.removeViewFromParent(customHeaderView);
            viewHolder = getViewHolder(customHeaderView);
        } else {
            viewHolder = onCreateViewHolder(parent, viewType, false);
        }
        return viewHolder;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    /**
     * The header row is skipped; other rows are bound with the offset removed, so with a header,
     * position 3 becomes list index 2. useAnim is always true here.
     */
    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final int start = getStart();
        if (!isHeader(position)) {
            onBindViewHolder(holder, position - start, true);
        }
    }

    /**
     * On staggered grids the header is made full-span so it stretches across all columns, and
     * other rows are set back to one span because holders are reused.
     */
    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(isHeader(position));
        }
    }

    //设置自定义footView
    public void setCustomLoadMoreView(View footerView) {

    }

    /**
     * Only takes effect when a RecyclerView is passed; the header view is stored directly,
     * shifting every item down one row.
     */
    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        if (recyclerView != null) {
            //保证move的不反复添加
            Utils.removeViewFromParent(headerView);
            customHeaderView = headerView;
            notifyDataSetChanged();
        }
    }

    public void hideFootView() {

    }

    /**
     * Rejects any resource whose type name lacks "layout" with a RuntimeException. Inflates with
     * no parent, then returns the view; a null recyclerView returns null and changes nothing.
     */
    public View setHeaderView(@LayoutRes int headerViewId, RecyclerView recyclerView) {
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            String resName = context.getResources().getResourceTypeName(headerViewId);
            if (!resName.contains("layout")) {
                throw new RuntimeException(context.getResources().getResourceName(headerViewId) + " is a illegal layoutid , please check your layout id first !");
            }
            customHeaderView = LayoutInflater.from(context).inflate(headerViewId, null);
            notifyDataSetChanged();
            return customHeaderView;
        }
        return null;
    }

    /**
     * Is this position a header position?
     */
    public boolean isHeader(int position) {
        // True only at position 0 and only while a header view is set.
        return getStart() > 0 && position == 0;
    }

    /**
     * This adapter adds no footer row, so no valid position is a footer.
     */
    public boolean isFooter(int position) {
        // Example: with 5 rows, position 5 and above count as footer.
        return position >= getItemCount();
    }

    /**
     * Final so the header type always wins; subclasses receive list-relative positions in
     * getAdapterItemViewType.
     */
    @Override
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPES.HEADER;
        } else {
            return getAdapterItemViewType(getStart() > 0 ? position - 1 : position);
        }
    }

    public int getAdapterItemViewType(int position) {
        return VIEW_TYPES.NORMAL;
    }

    /**
     * Header offset: 1 when customHeaderView is set, else 0. Every position conversion depends on
     * it.
     */
    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    /**
     * Example: 4 items plus a header gives 5 rows.
     */
    @Override
    public final int getItemCount() {
        int count = getAdapterItemCount();
        return count + getStart();
    }

    public List<T> getmList() {
        return mList;
    }

    /**
     * Takes a list index, not an adapter position; indexes at or past the list size return null.
     */
    public T getItem(int position) {
        if (position < mList.size()) return mList.get(position);
        return null;
    }

    public int getAdapterItemCount() {
        return mList.size();
    }

    /**
     * Index is list-relative; indexes at or past the size are ignored without notifying.
     */
    public void remove(int position) {
        if (mList.size() > position) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first equal item, and only when one is present.
     */
    public void remove(T item) {
        if (mList.contains(item)) {
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Null items are ignored without notifying.
     */
    public void add(T item) {
        if (item != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored without notifying.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * hideFootView runs before the refresh so subclasses can hide a footer once the list is empty.
     */
    public void clear() {
        mList.clear();
        hideFootView();
        notifyDataSetChanged();
    }

    /**
     * Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
