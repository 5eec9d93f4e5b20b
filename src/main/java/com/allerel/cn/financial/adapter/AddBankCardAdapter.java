/*
 * Fills each bank card row with an image resource, a bank name and a limit text taken straight
 * from the item. The item supplies the drawable id itself, so no image loading happens here.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.BankCardBean;

import java.util.List;

public class AddBankCardAdapter extends CommonAdapter<BankCardBean> {
    private Context context;
    public AddBankCardAdapter(Context context, List<BankCardBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }
    @Override
    public void convert(ViewHolder holder, BankCardBean item, int position) {
        holder.setImageResource(R.id.iv_add_bankcard,item.getIvBankCard());
        holder.setText(R.id.tv_add_bankname,item.getBankName());
        holder.setText(R.id.tv_add_bank_limit,item.getBankLimit());
    }
}
