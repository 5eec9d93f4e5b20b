/*
 * Subclasses supply only convert. getView fetches or creates the row's ViewHolder for mLayoutId
 * and lets convert bind the item at that position. A null list counts as zero rows, and clear and
 * addAll then do nothing.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a caller-owned list: every row uses one layout, bound through convert.
 * clear and addAll change that same list, so the caller's reference sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null check: this is only called for positions below getCount, which is 0 for
        // a null list.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
            // notifyDataSetChanged makes the list view request its rows again.
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> items) {
        // A null argument is ignored rather than clearing anything.
        if (mDatas != null && items != null) {
            mDatas.addAll(items);
            notifyDataSetChanged();
        }
    }
}
