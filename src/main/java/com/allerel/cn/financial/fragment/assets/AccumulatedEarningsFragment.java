/*
 * Shows the user's cumulative earnings, split into two parts passed as numeric strings in the
 * intent extras "yslx" and "jlje". initView parses both values, shows their sum and each part
 * formatted as money, and either shows an empty-state panel when the sum is zero or draws a
 * two-slice pie chart of each part's share. The only action is a button that posts the string "1"
 * on the default EventBus and then starts MainActivity. No data is requested from a server.
 */
package com.allerel.cn.financial.fragment.assets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.utils.ArithmeticUtils;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.view.CustomView;

import org.greenrobot.eventbus.EventBus;

/**
 * 累计收益
 */

public class AccumulatedEarningsFragment extends BaseFragment{
    private String yslx, jlje;
    private ScrollView scrollView;
    private TextView tvAccumulemntMoney;
    private CustomView customView;
    private float[] floats;
    private int[] colors;
    private TextView tvYslx, tvJlje;
    private LinearLayout llLjsyEmpty;
    private Button btnLiCai;

    @Override
    public int getResID() {
        return R.layout.fragment_leijishouyi;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getActivity().getIntent();
        yslx = intent.getStringExtra("yslx");
        jlje = intent.getStringExtra("jlje");
        // Both extras must be present and parseable, because Double.parseDouble throws on null or
        // non-numeric text and the page would fail to build.
        Double dYslx = Double.parseDouble(yslx);
        Double dJlje = Double.parseDouble(jlje);
        scrollView = (ScrollView) findViewByID(R.id.scrollview);
        tvAccumulemntMoney = (TextView) findViewByID(R.id.tv_total);
        customView = (CustomView) findViewByID(R.id.customView);
        tvYslx = (TextView) findViewByID(R.id.tv1);
        tvJlje = (TextView) findViewByID(R.id.tv2);
        llLjsyEmpty = (LinearLayout) findViewByID(R.id.ll_ljsy_empty);
        btnLiCai = (Button) findViewByID(R.id.btn_qulicai);

        // 设置显示累计收益
        tvAccumulemntMoney.setText(NumberFormatUtils.doubleFormat(dYslx + dJlje));
        tvYslx.setText(NumberFormatUtils.doubleFormat(dYslx) + "元");
        tvJlje.setText(NumberFormatUtils.doubleFormat(dJlje) + "元");

        //设置自定义饼状图
        Double totla = dYslx + dJlje;
        ILog.i("log", "=========================累计收益" + totla);
        // A zero total shows the empty panel instead of the chart, which also keeps the share
        // calculation below from dividing by zero.
        if (totla == 0) {
            llLjsyEmpty.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            llLjsyEmpty.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // The first part's share of the total, from ArithmeticUtils.div with 4 as its third
            // argument; with yslx "30" and jlje "10", the total is 40 and the share is 30 / 40.
            float d1 = (float) ArithmeticUtils.div(dYslx, totla, 4);
            // The second slice is taken as the remainder, so the two slices always add up to 1: a
            // first share of 0.75 gives 0.25.
            float d2 = 1 - d1;
            floats = new float[]{d1, d2};
            // The colour order matches floats, so the principal colour draws the yslx slice and
            // the interest colour draws the jlje slice.
            colors = new int[]{ContextCompat.getColor(getActivity(), R.color.principal),
                    ContextCompat.getColor(getActivity(), R.color.interest)};
            customView.setPercentAndColors(floats, colors);
        }

    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        btnLiCai.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qulicai:
                // The event is posted before MainActivity starts, and subscribers to String events
                // on the default bus receive "1".
                EventBus.getDefault().post("1");
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

        }
    }
}
