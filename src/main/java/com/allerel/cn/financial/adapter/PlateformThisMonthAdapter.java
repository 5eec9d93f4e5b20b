/*
 * Fills each row of this month's investment ranking with a one-based rank, a masked mobile number
 * and the amount as given.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.PlateformBottomBean;

import java.util.List;

public class PlateformThisMonthAdapter extends CommonAdapter<PlateformBottomBean.DataBean.MonthInvestBean> {
    public PlateformThisMonthAdapter(Context context, List<PlateformBottomBean.DataBean.MonthInvestBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PlateformBottomBean.DataBean.MonthInvestBean item, int position) {
        holder.setText(R.id.tv_invite_time, "" + (position + 1));
        // Keeps the first three and last four characters of the mobile; fewer than four characters
        // makes substring throw.
        holder.setText(R.id.tv_invite_phone, item.getMobile().substring(0, 3) + "****" + item.getMobile().substring(item.getMobile().length() - 4, item.getMobile().length()));
        holder.setText(R.id.tv_invite_state, item.getAmount());

    }
}
