/*
 * Fills each withdrawal record row with a ¥-prefixed amount formatted through
 * NumberFormatUtils.doubleFormat, the state name and the time.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.WithDrawableRecordBean;
import com.allerel.cn.financial.utils.NumberFormatUtils;

import java.util.List;

public class WithDrawablerRecordAdapter extends CommonAdapter<WithDrawableRecordBean.ListBean> {
    public WithDrawablerRecordAdapter(Context context, List<WithDrawableRecordBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, WithDrawableRecordBean.ListBean item, int position) {
        // A non-numeric amount string makes Double.parseDouble throw NumberFormatException before
        // any view of this row is set.
        holder.setText(R.id.tv1,"¥" + NumberFormatUtils.doubleFormat(Double.parseDouble(item.getAmount())));

        holder.setText(R.id.tv_shenqing_state,item.getStateN());
        holder.setText(R.id.tv2,item.getTime());
    }
}
