/*
 * Shows one withdrawal record passed in the "detail" extra as a serialized
 * WithDrawableRecordBean.ListBean, filling the text views once in initData; it makes no server
 * request and its only action is the back button.
 */
package com.allerel.cn.financial.activity;

import android.view.View;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.WithDrawableRecordBean;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.view.TitleActivity;

import java.math.BigDecimal;

/**
 * @describe:提现详情
 */
public class DetailWithDrawableActivity extends BaseActivity {

    /**
     * Null when the extra is missing; initData then leaves every view with its layout text.
     */
    private WithDrawableRecordBean.ListBean tXBean;
    private TextView tvTxOrder, tvTxje, tvTxBank, tvTxBankCardId, tvTxSxf, tvTxDz, tvTxTime, tvTxState;

    @Override
    public int getResID() {
        return R.layout.activity_detail_with_drawable;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_detail_tixian);
        title.setTitle("提现详情");
        tXBean = (WithDrawableRecordBean.ListBean) getIntent().getSerializableExtra("detail");
        tvTxOrder = (TextView) findViewByID(R.id.tv_tx_order);
        tvTxje = (TextView) findViewByID(R.id.tv_txje);
        tvTxBank = (TextView) findViewByID(R.id.tv_tx_bank);
        tvTxBankCardId = (TextView) findViewByID(R.id.tv_tx_cardid);
        tvTxSxf = (TextView) findViewByID(R.id.tv_tx_sxf);
        tvTxDz = (TextView) findViewByID(R.id.tv_tx_dz);
        tvTxTime = (TextView) findViewByID(R.id.tv_tx_time);
        tvTxState = (TextView) findViewByID(R.id.tv_tx_state);
    }

    @Override
    public void initData() {
        if (tXBean != null) {
            tvTxOrder.setText("交易单号：" + tXBean.getId());
            // setScale(2) without a rounding mode pads "100.5" to 100.50, but throws
            // ArithmeticException for an amount with more than two decimals that would need
            // rounding.
            tvTxje.setText(new BigDecimal(tXBean.getAmount()).setScale(2) + "元");
            tvTxBank.setText(tXBean.getBankN());
            // Keeps the last four characters: for "6222021234" the start index is 10-4=6, giving
            // "1234". The card id must have at least four characters or substring throws.
            tvTxBankCardId.setText("（尾号" + tXBean.getCardId().substring(tXBean.getCardId().length() - 4, tXBean.getCardId().length()) + ")");
            tvTxSxf.setText(new BigDecimal(tXBean.getFee()).setScale(2) + "元");
            // The received amount is amount minus fee in double arithmetic, e.g. "100.50" minus
            // "2.00" gives 98.5 before NumberFormatUtils formats it.
            Double d = Double.parseDouble(tXBean.getAmount()) - Double.parseDouble(tXBean.getFee());
            tvTxDz.setText(NumberFormatUtils.doubleFormat(d) + "元");
            tvTxTime.setText(tXBean.getTime());
            tvTxState.setText(tXBean.getStateN());
        }
    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }
}
