/*
 * Shows the user's total assets and how they split into balance, frozen funds, expected principal
 * and expected interest. requestServer posts a user-info request, and RequestData handles the
 * reply. On code "1" it sums the four amounts exactly, shows the total, and works out each
 * amount's share for the CustomView chart, along with each amount in yuan. A zero total draws one
 * full slice instead of dividing by zero. Code "-2" sends the user to login and blanks the stored
 * session.
 */
package com.allerel.cn.financial.fragment.assets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.ArithmeticUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.CustomView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TotalAssetsFragment extends BaseFragment implements HttpManager.Requester {


    private TextView tvTotal;
    private CustomView customView;
    private TextView tvDsbj;
    private TextView tvDslx;
    private TextView tvKyye;
    private TextView tvTxzye;
    /**
     * floats and colors are parallel: each index gives a slice's share and its colour, with either
     * 1 or 4 entries.
     */
    private float floats[];
    private int[] colors;
    private Map<Float, Integer> map = new HashMap<>();

    @Override
    public int getResID() {
        return R.layout.fragment_zongzhichan;
    }

    @Override
    protected void initView(View view) {
        tvTotal = (TextView) findViewByID(R.id.tv_total);
        customView = (CustomView) findViewByID(R.id.customView);
        tvDsbj = (TextView) findViewByID(R.id.tv1);
        tvDslx = (TextView) findViewByID(R.id.tv2);
        tvKyye = (TextView) findViewByID(R.id.tv3);
        tvTxzye = (TextView) findViewByID(R.id.tv4);
    }

    @Override
    public void requestServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, UserInfoBean.class, this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {

    }

    @Override
    protected void processClick(View v) {

    }


    // balance 余额
    //freeze  冻结
    // collectCorpus 待收本金
    // collectInterest 待收利息
    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof UserInfoBean) {
            if ("1".equals(in.getCode())) {
                UserInfoBean bean = (UserInfoBean) in;
                // The four amounts arrive as decimal strings and are parsed by BigDecimal, so they
                // must be plain numeric text.
                String balance = bean.getData().getBalance();
                String freeze = bean.getData().getFreeze();
                String collectCorpus = bean.getData().getCollectCorpus();
                String collectInterest = bean.getData().getCollectInterest();
                ILog.i("log", "余额=========================" + balance);
                ILog.i("log", "冻结=========================" + freeze);
                ILog.i("log", "待本=========================" + collectCorpus);
                ILog.i("log", "待息=========================" + collectInterest);
                // The total is summed exactly in BigDecimal, e.g. 100.50 + 0 + 1000 + 12.35 =
                // 1112.85. An input with more than two decimals is rounded half up.
                String strTotal = new BigDecimal(balance).add(new BigDecimal(freeze)).add(new BigDecimal(collectCorpus)).add(new BigDecimal(collectInterest)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                ILog.i("log", "总资产为===========================" + strTotal);
                tvTotal.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(strTotal)));
                // A total of 0 would make every division by it fail, so the chart gets one slice
                // of share 1 in a single colour.
                if (Double.parseDouble(strTotal) == 0) {
                    ILog.i("log", "===========================" + 0);
                    floats = new float[]{1f};
                    colors = new int[]{ContextCompat.getColor(getActivity(), R.color.red_unrevalable)};
                } else {
                    ILog.i("log", "===========================" + 1);
                    ILog.i("log", "===========================待本百分比" + ArithmeticUtils.div(collectCorpus, strTotal, 4));
                    ILog.i("log", "===========================待息百分比" + ArithmeticUtils.div(collectInterest, strTotal, 4));
                    ILog.i("log", "===========================余额百分比" + ArithmeticUtils.div(balance, strTotal, 4));
                    // Each share is amount over total with scale 4, parsed to float, e.g. 1000
                    // over 1112.85 is about 0.8986; because of the rounding, the four shares need
                    // not add up to exactly 1.
                    float collectPercent = Float.parseFloat(ArithmeticUtils.div(collectCorpus, strTotal, 4));
                    float collectInterestPercent = Float.parseFloat(ArithmeticUtils.div(collectInterest, strTotal, 4));
                    float balancePercent = Float.parseFloat(ArithmeticUtils.div(balance, strTotal, 4));
                    float freezePercent = Float.parseFloat(ArithmeticUtils.div(freeze, strTotal, 4));

                    // The order here (principal, interest, balance, frozen) must match the colour
                    // order on the next line.
                    floats = new float[]{collectPercent, collectInterestPercent, balancePercent, freezePercent};
                    colors = new int[]{ContextCompat.getColor(getActivity(), R.color.principal), ContextCompat.getColor(getActivity(), R.color.interest), ContextCompat.getColor(getActivity(), R.color.balance), ContextCompat.getColor(getActivity(), R.color.withdrawal_balance)};
                    ILog.i("log", "余额=========================" + collectPercent);
                    ILog.i("log", "冻结=========================" + collectInterestPercent);
                    ILog.i("log", "待本=========================" + balancePercent);
                    ILog.i("log", "待息=========================" + freezePercent);
                }
                // Both arrays are replaced on every successful reply before being passed to the
                // chart.
                customView.setPercentAndColors(floats, colors);

                // Each amount is formatted from its own raw string through a double, not from the
                // BigDecimal sum.
                tvDsbj.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(bean.getData().getCollectCorpus())) + "元");
                tvDslx.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(bean.getData().getCollectInterest())) + "元");
                tvKyye.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(bean.getData().getBalance())) + "元");
                tvTxzye.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(bean.getData().getFreeze())) + "元");
            } else if (in.getCode().equals("-2")) {
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");
            }
        }
    }
}
