/*
 * Shows one purchase record per row: the mobile, the time and the amount formatted as yuan.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.BuyListBean;
import com.allerel.cn.financial.utils.NumberFormatUtils;

import java.util.List;

public class BuyListAdapter extends CommonAdapter<BuyListBean.ListBean> {
    public BuyListAdapter(Context context, List<BuyListBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BuyListBean.ListBean item, int position) {
        holder.setText(R.id.tv_phone, item.getMobile());
        holder.setText(R.id.tv_time, item.getTime());
        // The amount arrives as text and is parsed to double first, so a null throws
        // NullPointerException and non-numeric text throws NumberFormatException while the row is
        // bound.
        holder.setText(R.id.tv_money, NumberFormatUtils.doubleFormat(Double.parseDouble(item.getAmount()))+"元");
    }
}
