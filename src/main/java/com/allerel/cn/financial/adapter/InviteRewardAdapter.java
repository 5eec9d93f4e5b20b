/*
 * Fills each invite-reward row with a time, a masked mobile number and a fixed paid-out status
 * followed by a blue details link. The time falls back from the invest time to the plain time.
 * Tapping the status reports the row position through the listener registered with
 * addCheckedListener, so a listener must be set before any row is tapped.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.InviteRewardBean;

import java.util.List;

public class InviteRewardAdapter extends CommonAdapter<InviteRewardBean.ListBean> {
    private OnCheckedListener onCheckedListener;
    private Context context;

    public InviteRewardAdapter(Context context, List<InviteRewardBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, InviteRewardBean.ListBean item, final int position) {
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // getTime.
        if (TextUtils.isEmpty(item.getInvest_time())) {
            holder.setText(R.id.tv_invite_time, "" + item.getTime());
        } else {
            holder.setText(R.id.tv_invite_time, "" + item.getInvest_time());
        }

        String s = item.getInviteMobile();

        // Keeps the first three and last four characters, so 13812345678 becomes 138****5678; a
        // number with fewer than four characters makes substring throw.
        holder.setText(R.id.tv_invite_phone, s.substring(0, 3) + "****" + s.substring(s.length() - 4, s.length()));
        TextView tvState = holder.getView(R.id.tv_invite_state);
        tvState.setText("已发放");
        tvState.append(blueText("(详情)"));
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckedListener.hasChecked(position);
            }
        });
    }

    private SpannableString blueText(String str) {
        SpannableString span = new SpannableString(str);
        // Colors the whole string, and the exclusive bounds keep text appended later from taking
        // the color.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.title_bg)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    public void addCheckedListener(OnCheckedListener listener) {
        this.onCheckedListener = listener;
    }

    public interface OnCheckedListener {
        void hasChecked(int position);
    }
}
