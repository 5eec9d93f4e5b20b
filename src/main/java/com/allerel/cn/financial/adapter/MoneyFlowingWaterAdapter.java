/*
 * Fills each account-flow row with its type name, a signed and colored amount, the time and the
 * remaining balance, formatting both money values through NumberFormatUtils.doubleFormat. Amount
 * and balance arrive as strings and are parsed with Double.parseDouble, so a non-numeric value
 * throws NumberFormatException.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.MoneyFlowingWaterBean;
import com.allerel.cn.financial.utils.NumberFormatUtils;

import java.util.List;

public class MoneyFlowingWaterAdapter extends CommonAdapter<MoneyFlowingWaterBean.ListBean> {
    private Context context;

    public MoneyFlowingWaterAdapter(Context context, List<MoneyFlowingWaterBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, MoneyFlowingWaterBean.ListBean item, int position) {
        holder.setText(R.id.tv_tx_type, item.getTypeN());
        TextView textView = (TextView) holder.getView(R.id.tv_tx_money);
        //收入显示“+”号并用选中色，支出用普通色
        if (Double.parseDouble(item.getAmount()) > 0) {
            textView.setText("+" + NumberFormatUtils.doubleFormat(Double.parseDouble(item.getAmount())) + "元");
            textView.setTextColor(ContextCompat.getColor(context, R.color.word_select));

        } else {
            // Zero lands here as well as negative amounts, so it gets no added plus sign and the
            // ordinary color.
            textView.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(item.getAmount())) + "元");
            textView.setTextColor(ContextCompat.getColor(context, R.color.word));

        }
        holder.setText(R.id.tv_tx_time, item.getTime());
        TextView textView1 = (TextView) holder.getView(R.id.tv_tx_yue);
        // Unlike the amount above, the balance gets no currency suffix.
        textView1.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(item.getBalance())));
    }
}
