/*
 * Shows the result of a submitted withdrawal: bank, card suffix, the amount and the balance left
 * afterwards, all taken from the launching intent. Both its button and the back key set result
 * 200, which the launching withdrawal screen reads as a signal to close too.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.ILog;

import java.math.BigDecimal;

public class WithdrawableAppliacationActivity extends BaseActivity {
    private TextView tvMoney;
    private TextView tvMoney2;
    private Button btn;
    private TextView tvBankName;
    private String bank;
    private String bId;
    private TextView tvBankId;
    private ImageView ivBankLogo;
    private String money;
    private String money2;

    @Override
    public int getResID() {
        return R.layout.activity_withdrawable_appliacation;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        bank = intent.getStringExtra("b");
        bId = intent.getStringExtra("bId");
        money = intent.getStringExtra("money");
        // "balance" holds the balance from before the withdrawal and is used only to work out what
        // remains.
        money2 = intent.getStringExtra("balance");
        tvBankName = (TextView) findViewByID(R.id.tv_bankname);
        tvBankId = (TextView) findViewByID(R.id.tv_bank_id);
        tvMoney = (TextView) findViewByID(R.id.tv_money);
        tvMoney2 = (TextView) findViewByID(R.id.tv_money2);
        ivBankLogo = (ImageView) findViewByID(R.id.iv);
        btn = (Button) findViewByID(R.id.btn_topup_pay);

    }

    @Override
    public void initData() {
        // getBankICO returns -1 for an unknown bank, and in that case the layout's own image is
        // kept.
        if (BankUtil.getBankICO(bank) != -1) {
            ivBankLogo.setImageResource(BankUtil.getBankICO(bank));
        }
        tvBankName.setText(bank);
        tvBankId.setText(bId);
        tvMoney.setText(money + "元");
        // 剩余余额 = 原余额 - 提现金额
        tvMoney2.setText(new BigDecimal(money2).subtract(new BigDecimal(money)).setScale(2) + "元");
    }

    @Override
    public void regListenner() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 200 tells the withdrawal screen to close as well.
                setResult(200);
                finish();
            }
        });
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the back key also
        // hands 200 to the caller.
        setResult(200);
        super.onBackPressed();
        ILog.i("log", "提现申请系统返回键===========");
    }
}
