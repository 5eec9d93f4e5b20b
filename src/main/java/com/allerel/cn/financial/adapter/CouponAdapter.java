/*
 * Binds coupon rows in one of two modes chosen at construction: type 0 shows usable coupons with
 * days left and an optional single-choice checkbox, and type 1 shows used or expired coupons with
 * a stamped background. Checkbox state lives in the shared list Constants.checkListCoupon, indexed
 * by row position, so it outlasts view recycling. checkPosition keeps at most one entry true, and
 * a click reports the position to the registered OnCheckedListener.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.CouponBean;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.TimeTransformation;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponBean.ListBean> {
    private int type;//0为可使用 1为已使用或过期
    private OnCheckedListener listener;
    private boolean isShowCheckbox;
    public CouponAdapter(Context context, List<CouponBean.ListBean> datas, int layoutId, int type,boolean isShowCheckbox) {
        super(context, datas, layoutId);
        this.type=type;
        this.isShowCheckbox=isShowCheckbox;
        // Appends one false per coupon so lookups by position in convert stay in range; entries
        // already in the shared list are kept.
        for(int i=0;i<datas.size();i++){
            Constants.checkListCoupon.add(false);
        }
    }

    @Override
    public void convert(ViewHolder holder, CouponBean.ListBean item, int position) {
        // Rate is text parsed as a double and scaled by 100 before formatting, so a null or
        // non-numeric rate throws during binding.
        holder.setText(R.id.tv1, "" + NumberFormatUtils.doubleFormat(Double.parseDouble(item.getRate()) * 100));
        holder.setText(R.id.tv4, item.getName());
        holder.setText(R.id.tv5, item.getPeriodN());
        holder.setText(R.id.tv6, item.getBuyAmountN());
        if(type==0) {
            String time = TimeTransformation.getTwoDay(TimeTransformation.getYearMonthDayTimeFromMillisecond(item.getEndTimeLong()), TimeTransformation.getYearMonthDayTimeFromMillisecond(System.currentTimeMillis()));
            // A day difference of "0" is shown as 1 day, so the label never reads 0 days.
            if ("0".equals(time)) {
                holder.setText(R.id.tv3,"1天后过期");
            } else {
                holder.setText(R.id.tv3, time + "天后过期");
            }
            if(isShowCheckbox){
                CheckBox checkBox=holder.getView(R.id.iv_choose);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ILog.i("log","=======check============"+position);
                        // The listener must be registered through addCheckedListener before the
                        // first click, because it is called without a null check.
                        listener.hasChecked(position);
                    }
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            checkPosition(position);
                        }else {
                            Constants.checkListCoupon.set(position,false);
                        }
                        notifyDataSetChanged();
                    }
                });
                checkBox.setChecked(Constants.checkListCoupon.get(position));
            }
        }else if(type==1){
              holder.getView(R.id.tv3).setVisibility(View.INVISIBLE);

              // Only state "1" and state "2" change the background; any other state leaves the
              // background the recycled view already had.
              if("1".equals(item.getState())){
                  ((LinearLayout)holder.getView(R.id.linearlayout)).setBackgroundResource(R.mipmap.ic_inuse);
              }else if("2".equals(item.getState())){
                  ((LinearLayout)holder.getView(R.id.linearlayout)).setBackgroundResource(R.mipmap.ic_expired);
              }
        }
    }
    /**
     * Sets the given index true and every other index false, which gives single selection; a
     * position outside the list leaves all entries false.
     */
    public void checkPosition(int position){
        for(int i=0;i<Constants.checkListCoupon.size();i++){
            if(position==i){
                Constants.checkListCoupon.set(i,true);
            }else {
                Constants.checkListCoupon.set(i,false);
            }
        }
    }
    public void addCheckedListener(OnCheckedListener listener){
        this.listener=listener;
    }
    public interface OnCheckedListener{
        void hasChecked(int position);

    }
}
