/*
 * Shows one repayment plan entry per row, choosing planned or actual figures according to the
 * state.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.HuiKuanBean;

import java.util.List;

public class HuiKuanAdapter extends CommonAdapter<HuiKuanBean.ListBean> {
    public HuiKuanAdapter(Context context, List<HuiKuanBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HuiKuanBean.ListBean item, int position) {
        // State "0" shows the planned interest, principal and time marked 待收, and "1" shows the
        // real paid figures marked 已收; any other state leaves the recycled row's text untouched.
        if("0".equals(item.getState())){
            // Amounts are joined after the ¥ sign as given, with no number formatting.
            holder.setText(R.id.tv_plan_lx,"利息：¥"+item.getPayment_interest());
            holder.setText(R.id.tv_plan_bj,"本金：¥"+item.getPayment_corpus());
            holder.setText(R.id.tv_plan_time,item.getPayment_time());
            holder.setText(R.id.tv_plan_state,"待收");
        }else if("1".equals(item.getState())){
            holder.setText(R.id.tv_plan_lx,"利息：¥"+item.getReal_payment_interest());
            holder.setText(R.id.tv_plan_bj,"本金：¥"+item.getReal_payment_corpus());
            holder.setText(R.id.tv_plan_time,item.getReal_payment_time());
            holder.setText(R.id.tv_plan_state,"已收");
        }

    }
}
