/*
 * Binds product rows for a list of debt offers: title, base and bonus rates, period, badges, and a
 * sold-percentage bar that is animated on every bind. The state string drives row appearance: "5"
 * uses highlight colors and the main bar, while "10" and "15" use muted colors and pick a stamp
 * image and a bar from todayFull. A ValueAnimator kept in the first bar's tag carries across
 * rebinds, so a recycled row can cancel the animation it was running. setData swaps the backing
 * list and refreshes.
 */
package com.allerel.cn.financial.adapter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.DebtsBean;

import java.math.BigDecimal;
import java.util.List;

public class DebtsAdaper extends CommonAdapter<DebtsBean.ListBean>{
    private List<DebtsBean.ListBean> list;
    private Context context;
    public DebtsAdaper(Context context, List<DebtsBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.list=datas;
        this.context=context;
    }
    @Override
    public void convert(ViewHolder holder,final DebtsBean.ListBean item, int position) {
        TextView cp_name=holder.getView(R.id.tv_cp_name);
        final TextView tv_percentage=holder.getView(R.id.tv_item_percentage);
        TextView tv_add_percentage=holder.getView(R.id.tv_item_add_percentage);
        TextView tv=holder.getView(R.id.tv_time);
        TextView tv_pro=holder.getView(R.id.tv_peroid_type);
        tv_pro.setText(item.getPeriodUnitN());
        ImageView iv_only_new=holder.getView(R.id.iv_only_new);
        TextView tv_yishou=holder.getView(R.id.tv_pro);
        ImageView iv_yishouqing=holder.getView(R.id.iv_yishouqing);
        ImageView iv_huankuanzhong=holder.getView(R.id.iv_huankuanzhong);
        ImageView iv_yihuankuan=holder.getView(R.id.iv_yihuankuan);
        ImageView iv_power=holder.getView(R.id.iv_xianshijiaxi);
        ImageView iv_biaojiang=holder.getView(R.id.iv_manbiaojiang);
        // The full-award badge follows the boolean in both branches, so it is set on every bind
        // and never keeps a recycled row's value.
        if(item.getFullAward()){
            iv_biaojiang.setVisibility(View.VISIBLE);
        }else {
            iv_biaojiang.setVisibility(View.GONE);
        }
        final ProgressBar progressBar=holder.getView(R.id.progressbar);
        final ProgressBar progressBar1=holder.getView(R.id.progressbar1);
        // IsNew is compared as text. Only "true" shows the badge; any other value hides it.
        if(!"true".equals(item.getIsNew())){
            iv_only_new.setVisibility(View.GONE);
        }else {
            iv_only_new.setVisibility(View.VISIBLE);
        }
        // Bonus text is shown only when plusRate is above zero; it is scaled by 100, e.g. "0.02" →
        // 2.00 → trailing zeros and then the bare dot stripped → "+2%". A non-numeric plusRate
        // makes the BigDecimal constructor throw.
        if(new BigDecimal(item.getPlusRate()).compareTo(BigDecimal.ZERO)>0){
            tv_add_percentage.setText("+"+new BigDecimal(item.getPlusRate()).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "").replaceAll("[.]$", "") +"%");
            iv_power.setVisibility(View.VISIBLE);
        }else {
            tv_add_percentage.setText( "");
            iv_power.setVisibility(View.GONE);
        }
        // Only states "5", "10" and "15" restyle the row; any other state keeps the colors, stamps
        // and bar visibility the recycled view last had.
        if("5".equals(item.getState())){
            tv_percentage.setTextColor(ContextCompat.getColor(context, R.color.word_select));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.word_select));
            tv.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
            // Sold text rounds schedule×100 to the nearest integer, e.g. 0.456 → 45.6 → "已售46%".
            tv_yishou.setText("已售"+Math.round(item.getSchedule()*100)+"%");
            cp_name.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
            tv.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
            tv_pro.setTextColor(ContextCompat.getColor(context, R.color.darkcolor));
            progressBar.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.GONE);
            iv_yishouqing.setVisibility(View.GONE);
            iv_huankuanzhong.setVisibility(View.GONE);
            iv_yihuankuan.setVisibility(View.GONE);
        }else if("10".equals(item.getState())){
            tv_percentage.setTextColor(ContextCompat.getColor(context,R.color.lightcolor));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_yishou.setText("已售"+Math.round(item.getSchedule()*100)+"%");
            cp_name.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_pro.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            // For state 10, todayFull "0" shows iv_yishouqing with progressBar; any other value
            // shows iv_huankuanzhong with progressBar1.
            if("0".equals(item.getTodayFull())){
                iv_yishouqing.setVisibility(View.VISIBLE);
                iv_huankuanzhong.setVisibility(View.GONE);
                iv_yihuankuan.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.GONE);
            }else {
                iv_yishouqing.setVisibility(View.GONE);
                iv_huankuanzhong.setVisibility(View.VISIBLE);
                iv_yihuankuan.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressBar1.setVisibility(View.VISIBLE);
            }
        }else if("15".equals(item.getState())){
            tv_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_add_percentage.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_yishou.setText("已售"+Math.round(item.getSchedule()*100)+"%");
            cp_name.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            tv_pro.setTextColor(ContextCompat.getColor(context, R.color.lightcolor));
            // Same split as state 10, except that the non-"0" case shows iv_yihuankuan instead of
            // iv_huankuanzhong.
            if("0".equals(item.getTodayFull())){
                iv_yishouqing.setVisibility(View.VISIBLE);
                iv_huankuanzhong.setVisibility(View.GONE);
                iv_yihuankuan.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.GONE);
            }else {
                iv_yishouqing.setVisibility(View.GONE);
                iv_huankuanzhong.setVisibility(View.GONE);
                iv_yihuankuan.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressBar1.setVisibility(View.VISIBLE);
            }
        }
        cp_name.setText(item.getTitle());
        // Base rate is rate minus plusRate×100, rounded half-up to two places, then trailing zeros
        // and a bare dot are removed; e.g. rate "10" and plusRate "0.02" → 10 − 2 = 8.00 → "8" →
        // "8%". Because setScale(2) always leaves a decimal point, the strip never removes zeros
        // of the integer part, so 10.00 becomes "10".
        tv_percentage.setText(new BigDecimal(item.getRate()).subtract( new BigDecimal(item.getPlusRate()).multiply( new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP).toString().replaceAll("0+?$", "") .replaceAll("[.]$", "")+"%");
        tv.setText("期限"+item.getPeriod());
        ValueAnimator mAnimator;
        // This animates from 0 up to the rounded sold percent over 500ms and starts again on every
        // bind. A recycled row first stops the animation of the item it showed before.
        if(progressBar.getTag() instanceof ValueAnimator){
            ((ValueAnimator)progressBar.getTag()).cancel();
        }
        // Math.round returns a long, so the end value is boxed as a Long; FloatEvaluator reads
        // both ends through Number and yields a Float, which the listener below casts.
        mAnimator=ValueAnimator.ofObject(new FloatEvaluator(),0,Math.round(item.getSchedule()*100));
        progressBar.setTag(mAnimator);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue=(float)animation.getAnimatedValue();
                // Any value strictly between 0 and 1 sets progressBar to 1, so a tiny sold share
                // shows a sliver instead of truncating to 0.
                if(curValue>0&&curValue<1){
                    progressBar.setProgress(1);
                }
                else {
                    // Progress goes to the same bar made visible above: progressBar for state 5 or
                    // for todayFull "0", and progressBar1 otherwise.
                    if("5".equals(item.getState())) {
                        progressBar.setProgress((int)curValue);
                    }else {
                        if("0".equals(item.getTodayFull())){
                            progressBar.setProgress((int)curValue);
                        }else {
                            progressBar1.setProgress((int)curValue);
                        }
                    }
                }
            }
        });

        mAnimator.setDuration(500);
        mAnimator.start();
    }
    /**
     * Replaces the rows shown with the given list.
     */
    public void setData(List<DebtsBean.ListBean> list){
        // Points both the local field and the inherited mDatas at the given list without copying
        // it, then asks for a redraw.
        this.list=list;
        this.mDatas=list;
        notifyDataSetChanged();
    }
}
