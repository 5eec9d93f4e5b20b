/*
 * Fills each row of today's investment ranking with a one-based rank, a masked mobile number and
 * the amount as given.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.PlateformBottomBean;

import java.util.List;

public class PlateformTodayAdapter extends CommonAdapter<PlateformBottomBean.DataBean.DayInvestBean> {
    public PlateformTodayAdapter(Context context, List<PlateformBottomBean.DataBean.DayInvestBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PlateformBottomBean.DataBean.DayInvestBean item, int position) {
        // The rank is one-based, so position 0 shows 1.
        holder.setText(R.id.tv_invite_time, "" + (position + 1));

        // Keeps the first three and last four characters of the mobile; fewer than four characters
        // makes substring throw.
        holder.setText(R.id.tv_invite_phone, item.getMobile().substring(0, 3) + "****" + item.getMobile().substring(item.getMobile().length() - 4, item.getMobile().length()));
        holder.setText(R.id.tv_invite_state, item.getAmount());

    }
}
