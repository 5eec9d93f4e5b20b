/*
 * Binds home-page product rows from the same DebtsBean items as the full list, but shows progress
 * with a CycleView instead of progress bars. Badges and the bonus rate are set from item flags.
 * Then state "5", "10" or "15" chooses the colors and which of the cycle view or the two state
 * images is shown. The base rate is written without a percent sign, and the bonus field carries it
 * as a leading "%". setData swaps the backing list.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.DebtsBean;
import com.allerel.cn.financial.view.CycleView;

import java.math.BigDecimal;
import java.util.List;

public class HomeListDepter extends CommonAdapter<DebtsBean.ListBean> {

    private List<DebtsBean.ListBean> list;
    private Context context;

    public HomeListDepter(Context context, List<DebtsBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.list = datas;
        this.context=context;
    }
    @Override
    public void convert(ViewHolder holder, final DebtsBean.ListBean item, int position) {
        CycleView cycleView = holder.getView(R.id.cycleView);
        TextView tv_percentage = holder.getView(R.id.tv_item_percentage);
        TextView tv_add_percentage = holder.getView(R.id.tv_item_add_percentage);
        TextView tv_time = holder.getView(R.id.tv_time);
        ImageView img_yishouqing = holder.getView(R.id.iv_state_already);
        ImageView img_zai = holder.getView(R.id.iv_state_in);
        TextView tv_cp_name = holder.getView(R.id.tv_cp_name);
        ImageView iv_only = holder.getView(R.id.iv_only_new);
        ImageView iv_power=holder.getView(R.id.iv_xianshijiaxi);
        ImageView iv_biaojiang=holder.getView(R.id.iv_manbiaojiang);
        if(item.getFullAward()){
            iv_biaojiang.setVisibility(View.VISIBLE);
        }else {
            iv_biaojiang.setVisibility(View.GONE);
        }
        // Only the exact string "true" shows the new-user badge; any other value hides it.
        if (!"true".equals(item.getIsNew())) {
            iv_only.setVisibility(View.GONE);
        } else {
            iv_only.setVisibility(View.VISIBLE);
        }
        // Bonus text starts with "%", which supplies the percent sign the base rate omits; e.g.
        // plusRate "0.02" → "%+2%", while zero or a negative value gives just "%".
        if(new BigDecimal(item.getPlusRate()).compareTo(BigDecimal.ZERO)>0){
            tv_add_percentage.setText("%"+"+"+new BigDecimal(item.getPlusRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "").replaceAll("[.]$", "") +"%");
            iv_power.setVisibility(View.VISIBLE);
        }else {
            tv_add_percentage.setText("%");
            iv_power.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_peroid_type, item.getPeriodUnitN());
        // Only state "5" runs the CycleView animation with schedule×100 and shows the rounded sold
        // percent; e.g. 0.456 passes 45.6 to runAnimate and shows "46%".
        if ("5".equals(item.getState())) {
            cycleView.runAnimate(item.getSchedule() * 100);
            tv_percentage.setTextColor(ContextCompat.getColor(context, R.color.word_select));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.word_select));
            tv_time.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
            holder.setText(R.id.tv_pro, Math.round(item.getSchedule() * 100) + "%");
            cycleView.setVisibility(View.VISIBLE);
            img_yishouqing.setVisibility(View.GONE);
            img_zai.setVisibility(View.GONE);
            tv_cp_name.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
        } else if ("10".equals(item.getState())) {
            tv_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_time.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            cycleView.setVisibility(View.GONE);
            img_yishouqing.setVisibility(View.GONE);
            img_zai.setVisibility(View.VISIBLE);
            tv_cp_name.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
        } else if ("15".equals(item.getState())) {
            tv_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_time.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            cycleView.setVisibility(View.GONE);
            img_yishouqing.setVisibility(View.VISIBLE);
            img_zai.setVisibility(View.GONE);
            tv_cp_name.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
        }
        tv_cp_name.setText(item.getTitle());
         // Same base-rate arithmetic as the full list: rate minus plusRate×100, two places, with
         // trailing zeros and the dot stripped. Rate "10" and plusRate "0.02" give "8", and no "%"
         // is appended here.
         tv_percentage.setText(new BigDecimal(item.getRate()).subtract( new BigDecimal(item.getPlusRate()).multiply( new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "") .replaceAll("[.]$", ""));
        tv_time.setText(item.getPeriod());
    }


    /**
     * Replaces the rows shown with the given list.
     */
    public void setData(List<DebtsBean.ListBean> list) {
        // Points the local field and the inherited mDatas at the given list without copying it,
        // then requests a redraw.
        this.list = list;
        this.mDatas = list;
        notifyDataSetChanged();
    }
}
