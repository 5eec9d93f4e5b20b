/*
 * Lists common problem entries, with a title line and a second line per row, in the layout passed
 * to the constructor.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.PlateformBean;

import java.util.List;

public class CommonProblemAdapter extends CommonAdapter<PlateformBean.ListBean>{
    private List<PlateformBean.ListBean> datas;

    public CommonProblemAdapter(Context context, List<PlateformBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.datas=datas;

    }
    @Override
    public void convert(ViewHolder holder, PlateformBean.ListBean item, int position) {
        holder.setText(R.id.tv_plateform_title,item.getTitle());
        // The second line shows the item's author value, not a body text.
        holder.setText(R.id.tv_plateform_content,item.getAuthor());
    }
}
