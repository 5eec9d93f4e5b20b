/*
 * Fills each points-history row with the action name, the time and the point count prefixed by a
 * plus sign.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.MyPointBean;

import java.util.List;

public class MyPointAdapter extends CommonAdapter<MyPointBean.ListBean>{

    public MyPointAdapter(Context context, List<MyPointBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MyPointBean.ListBean item, int position) {
        holder.setText(R.id.tv_point_name,item.getActionN());
        holder.setText(R.id.tv_point_time,item.getTime());
        // The plus sign is added unconditionally, whatever value getNumber returns.
        holder.setText(R.id.tv_point_num,"+" + item.getNumber());
    }
}
