/*
 * Adapter that lists invest records: each row shows its 1-based rank, a masked mobile number and
 * the amount. Row clicks go to an optional listener set after construction, which receives the
 * clicked view and its position.
 */
package com.allerel.cn.financial.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.PlateformBottomBean;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.MyViewHolder> {
    private Context context;
    private OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = null;
    private List<PlateformBottomBean.DataBean.TotalInvestBean> list;
    private LayoutInflater inflater;

    public RecyclerviewAdapter(Context context, List<PlateformBottomBean.DataBean.TotalInvestBean> list) {
        this.context = context;
        // The list is kept by reference, so changes made elsewhere appear after a notify call.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_invite_reward, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerviewAdapter.MyViewHolder holder, final int position) {

        // Rank is position plus one, so position 0 shows 1.
        holder.tvInviteTime.setText((position + 1) + "");

        // Keeps the first three and last four characters around four asterisks: "abcdefghijk"
        // becomes "abc****hijk".
        holder.tvInvitePhone.setText(list.get(position).getMobile().substring(0, 3) + "****" + list.get(position).getMobile().substring(list.get(position).getMobile().length() - 4, list.get(position).getMobile().length()));

        holder.tvInviteState.setText(list.get(position).getAmount());


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvInviteTime;
        private TextView tvInvitePhone;
        private TextView tvInviteState;

        public MyViewHolder(final View itemView) {
            super(itemView);
            tvInviteTime = (TextView) itemView.findViewById(R.id.tv_invite_time);
            tvInvitePhone = (TextView) itemView.findViewById(R.id.tv_invite_phone);
            tvInviteState = (TextView) itemView.findViewById(R.id.tv_invite_state);

            // The listener field is read at click time, so a listener set after holders exist
            // still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerviewItemClickListener != null) {
                        onRecyclerviewItemClickListener.onItemClick(itemView, getPosition());
                    }
                }
            });
        }
    }

    /**
     * Passing null stops click delivery.
     */
    public void setOnRecyclerviewItemClickListener(OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        this.onRecyclerviewItemClickListener = onRecyclerviewItemClickListener;
    }

    public interface OnRecyclerviewItemClickListener {
        void onItemClick(View view, int position);
    }
}
