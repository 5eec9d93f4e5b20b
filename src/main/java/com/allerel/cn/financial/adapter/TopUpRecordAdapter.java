/*
 * Fills each top-up record row with its time, the amount formatted through
 * NumberFormatUtils.doubleFormat with a 元 suffix, and the state name text.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.TopUpRecordBean;
import com.allerel.cn.financial.utils.NumberFormatUtils;

import java.util.List;

/**
 * 充值记录
 */

public class TopUpRecordAdapter extends CommonAdapter<TopUpRecordBean.ListBean> {
    public TopUpRecordAdapter(Context context, List<TopUpRecordBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TopUpRecordBean.ListBean item, int position) {
        holder.setText(R.id.tv_time,item.getTime());
        // The amount must be a numeric string, or Double.parseDouble throws NumberFormatException.
        holder.setText(R.id.tv_topmoney, NumberFormatUtils.doubleFormat(Double.parseDouble(item.getAmount())) + "元");
        holder.setText(R.id.tv_state,item.getStateN());
    }
}
