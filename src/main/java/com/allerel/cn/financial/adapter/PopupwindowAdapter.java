/*
 * Shows only the description of each bank-list item, in the tv_bankname view.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.BankListBean;

import java.util.List;

public class PopupwindowAdapter extends CommonAdapter<BankListBean.DataBean> {
    public PopupwindowAdapter(Context context, List<BankListBean.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BankListBean.DataBean item, int position) {
        holder.setText(R.id.tv_bankname,item.getDesc());
    }
}
