/*
 * Binds each activity row: title, a begin–end date range, a banner image sized to the screen
 * width, and a state label. The image is fetched through the shared ImageLoader with the app's
 * default display options, and the state label's text and color come from the item's expiry flag.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.ActivitiesBean;
import com.allerel.cn.financial.utils.DisplayImageOptionsUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.ViewUtils;

import java.util.List;

public class ActivitiesAdapter extends CommonAdapter<ActivitiesBean.ListBean> {
    private Context context;
    public ActivitiesAdapter(Context context, List<ActivitiesBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(ViewHolder holder, ActivitiesBean.ListBean item, int position) {
        holder.setText(R.id.tv_item_activities_title,item.getTitle());
        // The range is the begin and end strings joined by " 至 " with no date parsing.
        holder.setText(R.id.tv_item_activities_time,item.getBeginTime()+" 至 "+item.getEndTime());
        ImageView imageView= holder.getView(R.id.iv_item_activities);
        ViewGroup.LayoutParams lp=imageView.getLayoutParams();
        // Height keeps a 2.2:1 ratio to the width set below; e.g. if 20dp converts to 60px on a
        // 1080px screen, width is 1020 and height is (int)(1020/2.2) = 463.
        lp.height=(int) ((ScreenUtils.getScreenWidth(context)-ViewUtils.dip2px(context,20f))/2.2);
        lp.width=ScreenUtils.getScreenWidth(context)-ViewUtils.dip2px(context,20f);
        imageView.setLayoutParams(lp);
        ImageLoader.getInstance().displayImage(item.getImg(),imageView, DisplayImageOptionsUtil.defaultOptions);
        TextView tv=holder.getView(R.id.tv_item_activities_state);
        if(item.isExpiry()){
            tv.setText("已结束");
            tv.setTextColor(ContextCompat.getColor(context,R.color.lightcolor));
        }else {
            tv.setText("进行中");
            tv.setTextColor(ContextCompat.getColor(context,R.color.word_select));
        }

    }
}
