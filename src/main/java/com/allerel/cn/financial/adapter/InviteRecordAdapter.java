/*
 * Lists invite records with the time, a masked mobile number and whether the invitee has invested.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.InviteRecordBean;

import java.util.List;

public class InviteRecordAdapter extends CommonAdapter<InviteRecordBean.ListBean> {
    public InviteRecordAdapter(Context context, List<InviteRecordBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InviteRecordBean.ListBean item, int position) {
        holder.setText(R.id.tv_invite_time,item.getTime());
        String phone=item.getMobile();
        // Keeps the first three and last four characters with four asterisks between them, e.g.
        // "12345678901" → "123****8901"; a value shorter than four characters makes substring
        // throw.
        holder.setText(R.id.tv_invite_phone,phone.substring(0,3)+"****"+phone.substring(phone.length()-4,phone.length()));
        TextView tvState=holder.getView(R.id.tv_invite_state);
        // Any non-zero invest count counts as invested.
        if(item.getInvestCount()==0){
            tvState.setText("未投资");
        }else {
            tvState.setText("已投资");
        }
    }
}
