/*
 * Fills each coupon row and, depending on the type passed in, either shows days until expiry with
 * an optional single-choice checkbox (type 2) or marks used or expired coupons (type 3). The
 * selection state lives in the shared static Constants.checkList, indexed by row position. The
 * constructor appends one false per item, the checkbox listeners and checkPosition rewrite
 * entries, and notifyDataSetChanged redraws the rows so at most one box shows checked. Taps on a
 * box also report the position to the listener set by addCheckedListener, which must be set before
 * any tap.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.RedBean;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.TimeTransformation;

import java.util.List;

/**
 * 优惠券
 */

public class RedAdapter extends CommonAdapter<RedBean.ListBean> {
    private OnCheckedListener listener;
    private int lastPosition = 1;
    private int type;
    private Context context;
    private boolean isShowCheckbox;

    public RedAdapter(Context context, List<RedBean.ListBean> datas, int layoutId, int type, boolean isShowCheckbox) {
        super(context, datas, layoutId);
        this.context = context;
        this.type = type;
        this.isShowCheckbox = isShowCheckbox;
        //保存刚进来时候的点击状态，作为记录
        for (int i = 0; i < datas.size(); i++) {
            // Appends to the shared list and does not clear it here.
            Constants.checkList.add(false);
        }

    }

    @Override
    public void convert(ViewHolder holder, RedBean.ListBean item, final int position) {
        holder.setText(R.id.tv1, item.getAmount() + "");
        TextView textView = (TextView) holder.getView(R.id.tv2);
        // Coupon types other than 1 and 2 leave the label text unchanged.
        if (item.getType() == 1) {
            textView.setText("抵扣券");
        } else if (item.getType() == 2) {
            textView.setText("现金券");
        }
        holder.setText(R.id.tv4, item.getName());
        holder.setText(R.id.tv5, item.getPeriodN());
        holder.setText(R.id.tv6, item.getBuyAmountN());
        holder.setText(R.id.tv7, item.getProductTypeN());
        if (type == 2) {
            ILog.i("log", "=======================" + item.getEndTimeLong() + "=====----------" + System.currentTimeMillis());
            //根据到期时间进行相减
            String time = TimeTransformation.getTwoDay(TimeTransformation.getYearMonthDayTimeFromMillisecond(item.getEndTimeLong()), TimeTransformation.getYearMonthDayTimeFromMillisecond(System.currentTimeMillis()));
            //保留最后一天用0表示,如果时间“0”那么就是代表明天
            if ("0".equals(time)) {
                holder.setText(R.id.tv3, "1天后过期");
            } else {
                holder.setText(R.id.tv3, time + "天后过期");
            }

            if (isShowCheckbox) {
                CheckBox checkBox = holder.getView(R.id.iv_choose);
                checkBox.setVisibility(View.VISIBLE);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ILog.i("log", "=======check============" + position);
                        listener.hasChecked(position);
                    }
                });

                // On check, checkPosition clears every other entry so at most one coupon stays
                // selected; on uncheck only this entry is cleared.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkPosition(position);
                        } else {
                            Constants.checkList.set(position, false);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Set after the listener is attached, so if a recycled box changes state the
                // listener runs for this row with the stored value, writing back the same
                // selection before redrawing.
                checkBox.setChecked(Constants.checkList.get(position));
            }
        } else if (type == 3) {//使用记录
            // INVISIBLE keeps the expiry view's space in the layout, unlike GONE.
            holder.getView(R.id.tv3).setVisibility(View.INVISIBLE);
            // States other than "1" and "2" keep whatever background the layout already had.
            if ("1".equals(item.getState())) {
                RelativeLayout iv = (RelativeLayout) holder.getView(R.id.linearlayout);
                iv.setBackgroundResource(R.mipmap.ic_inuse);
            } else if ("2".equals(item.getState())) {
                RelativeLayout iv = (RelativeLayout) holder.getView(R.id.linearlayout);
                iv.setBackgroundResource(R.mipmap.ic_expired);
            }
        }
    }


    //同一时刻只有一个能够选择
    public void checkPosition(int position) {
        // Example: with three entries and position 1, the list becomes false, true, false; a
        // position outside the list clears every entry.
        for (int i = 0; i < Constants.checkList.size(); i++) {
            if (position == i) {
                Constants.checkList.set(i, true);
            } else {
                Constants.checkList.set(i, false);
            }
        }
    }

    public void addCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedListener {
        void hasChecked(int position);
    }


}
