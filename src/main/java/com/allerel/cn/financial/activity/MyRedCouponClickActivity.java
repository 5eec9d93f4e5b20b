/*
 * Lets the user pick one red packet (type 1) or one rate coupon (type 2) from lists passed in the
 * Intent. The choice goes back to the caller through setResult: code 123 with "account" and
 * "redId", or 124 with "rate" and "rateId". Each of these result paths closes the screen right
 * after. The selection state lives in the shared lists Constants.checkList and
 * Constants.checkListCoupon, indexed like the item lists. Both the adapters' check callbacks and
 * row clicks read these lists. Unselecting returns "0" for both values.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.CouponAdapter;
import com.allerel.cn.financial.adapter.RedAdapter;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.CouponBean;
import com.allerel.cn.financial.bean.RedBean;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.ArrayList;

/**
 * 点击红包界面
 */
public class MyRedCouponClickActivity extends BaseActivity {
    private int type;
    private ArrayList<RedBean.ListBean> listRed;
    private ArrayList<CouponBean.ListBean> listCoupon;
    public RedAdapter redAdapter;
    private CouponAdapter couponAdapter;
    private ListView listView;
    private View emptyView;
    private Intent intentBak;
    @Override
    public int getResID() {
        return R.layout.activity_my_red_coupon_click;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A type other than 1 or 2, including the default 0, sets no title, adapter or item
        // listener. With no adapter, the empty view is shown.
        type = intent.getIntExtra("type",0);
        listRed = intent.getParcelableArrayListExtra("redlist");
        // Both lists are read, but only the one that matches type is used.
        listCoupon = intent.getParcelableArrayListExtra("couponlist");

        title = (TitleActivity) findViewByID(R.id.title_red_coupon_click);
        listView = (ListView) findViewByID(R.id.lv_red_coupon_click);


        if (type ==1){
            title.setTitle("红包");
        } else if (type == 2){
            title.setTitle("加息券");
        }
    }

    @Override
    public void initData() {
        if (type == 1){
            redAdapter = new RedAdapter(this, listRed, R.layout.item_red_envelope_normal, 2, true);
            listView.setAdapter(redAdapter);
            // The callback reads the shared flag at that position. When it is true, that packet's
            // amount and id go back; when false, "0" for both clears the caller's choice.
            redAdapter.addCheckedListener(new RedAdapter.OnCheckedListener() {
                @Override
                public void hasChecked(int possioion) {
                    ILog.i("log","================"+possioion);
                    if(Constants.checkList.get(possioion)){
                        intentBak = new Intent();
                        intentBak.putExtra("account",listRed.get(possioion).getAmount());
                        ILog.i("log","条目点击================="+listRed.get(possioion).getId());
                        intentBak.putExtra("redId",listRed.get(possioion).getId());
                        setResult(123,intentBak);
                        finish();
                    }else{
                        intentBak = new Intent();
                        intentBak.putExtra("account","0");
                        intentBak.putExtra("redId","0");
                        setResult(123,intentBak);
                        finish();
                    }

                }
            });
        }else if(type == 2){
            couponAdapter = new CouponAdapter(this,listCoupon,R.layout.item_rate_couponn_normal,0,true);
            listView.setAdapter(couponAdapter);
            couponAdapter.addCheckedListener(new CouponAdapter.OnCheckedListener() {
                @Override
                public void hasChecked(int possioion) {
                    ILog.i("log","================"+possioion);
                    if(Constants.checkListCoupon.get(possioion)){
                        intentBak = new Intent();
                        intentBak.putExtra("rate",listCoupon.get(possioion).getRate());
                        intentBak.putExtra("rateId",listCoupon.get(possioion).getId());
                        setResult(124,intentBak);
                        finish();
                    }else{
                        intentBak = new Intent();
                        intentBak.putExtra("rate","0");
                        intentBak.putExtra("rateId","0");
                        setResult(124,intentBak);
                        finish();
                    }

                }
            });
        }

        //当listview为空的时候，显示无可用券包的条目，把其加到listview的父容器中
        emptyView = getLayoutInflater().inflate(R.layout.empty_listview, listView, false);
        ((TextView) emptyView.findViewById(R.id.tv_emptymessage_prompt)).setText("没有可用券包");
        ((ViewGroup) listView.getParent()).addView(emptyView, 1);
        // The empty view is added to the list's parent at child index 1, so it sits in the same
        // container. setEmptyView then shows it in place of the list whenever the adapter is
        // empty.
        listView.setEmptyView(emptyView);

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        if (type == 1){
            // Single choice: the clicked row's flag is flipped and every other flag is set to
            // false.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    /**
                     * 根据Constants.checkList里存放的Boolean值来进行单选操作：
                     * 被点击的条目取反，其他则全部设置为false
                     */
                    for (int i = 0; i < Constants.checkList.size(); i++){
                        // finish() does not stop the loop, so later rows are still cleared. With
                        // checkList [false, true, false], clicking row 0 gives [true, false,
                        // false] and returns packet 0.
                        if(position == i){
                            if(Constants.checkList.get(i)){
                                Constants.checkList.set(i,false);
                                intentBak = new Intent();
                                intentBak.putExtra("account","0");
                                intentBak.putExtra("redId","0");
                                setResult(123,intentBak);
                                finish();
                            }else {
                                Constants.checkList.set(i,true);
                                intentBak = new Intent();
                                intentBak.putExtra("account",listRed.get(position).getAmount());
                                ILog.i("log","条目点击================="+listRed.get(position).getId());
                                intentBak.putExtra("redId",listRed.get(position).getId());
                                setResult(123,intentBak);
                                finish();
                            }

                        }else {
                            // Rows before and after the clicked one are cleared, so at most one
                            // flag stays true.
                            Constants.checkList.set(i,false);
                        }
                        //刷新adapter
                        redAdapter.notifyDataSetChanged();
                    }
                }
            });
        }else if(type == 2){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    /**
                     * 根据Constants.checkListCoupon里存放的Boolean值来进行单选操作：
                     * 被点击的条目取反，其他则全部设置为false
                     */
                    for (int i = 0; i < Constants.checkListCoupon.size(); i++){
                        if(position == i){
                            // Same single-choice rule for coupons. Here i equals position, so
                            // listCoupon.get(i) is the clicked coupon.
                            if(Constants.checkListCoupon.get(i)){
                                Constants.checkListCoupon.set(i,false);
                                intentBak = new Intent();
                                intentBak.putExtra("rate","0");
                                intentBak.putExtra("rateId","0");
                                setResult(124,intentBak);
                                finish();
                            }else {
                                Constants.checkListCoupon.set(i,true);
                                intentBak = new Intent();
                                intentBak.putExtra("rate",listCoupon.get(i).getRate());
                                intentBak.putExtra("rateId",listCoupon.get(i).getId());
                                setResult(124,intentBak);
                                finish();
                            }

                        }else {
                            // Every row but the clicked one is cleared.
                            Constants.checkListCoupon.set(i,false);
                        }
                        //刷新adapter
                        couponAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                // Closes without calling setResult. Every path that sets a result has already
                // finished, so the caller gets no selection data.
                finish();
                break;
        }
    }

}
