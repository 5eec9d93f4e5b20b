/*
 * Fills each repayment row with its title, time, a percentage annual rate, a period in months or
 * days and an integer amount. The status text is chosen by the type given at construction: 0 for
 * in progress, 1 for repaid.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.LiCaiBean;

import java.math.BigDecimal;
import java.util.List;

public class LiCaiAdapter extends CommonAdapter<LiCaiBean.ListBean> {
    private int type;

    public LiCaiAdapter(Context context, List<LiCaiBean.ListBean> datas, int layoutId, int type) {
        super(context, datas, layoutId);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, LiCaiBean.ListBean item, int position) {
        holder.setText(R.id.tv_hk_name, item.getTitle());
        holder.setText(R.id.tv_hk_fb_time, item.getTime());
        //百分比保留两位小数，并去掉末尾多余的0和小数点
        String newStr = new BigDecimal(item.getDebtRate()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "").replaceAll("[.]$", "");
        // Example: a debt rate of "0.085" gives 8.500, rounds to 8.50 and is stripped to "8.5";
        // "0.12" ends as "12" once the dot is dropped as well.
        holder.setText(R.id.tv_hk_rate, "预期年化： " + newStr + "%");
        // Units other than "1" and "2" leave the period text unset.
        if ("1".equals(item.getDebtPeriodUnit())) {
            holder.setText(R.id.tv_hk_time, "投资周期： " + item.getDebtPeriod() + "个月");
        } else if ("2".equals(item.getDebtPeriodUnit())) {
            holder.setText(R.id.tv_hk_time, "投资周期： " + item.getDebtPeriod() + "天");
        }
        // The amount must be a whole-number string; a value such as "100.50" makes parseInt throw.
        holder.setText(R.id.tv_hk_money, "" + Integer.parseInt(item.getAmount()));
        if (type == 0) {//回款中
            holder.setText(R.id.tv_hk_state, "回款中");
        } else if (type == 1) { //已回款
            holder.setText(R.id.tv_hk_state, "已回款");
        }

    }
}
