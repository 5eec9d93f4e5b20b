/*
 * Shows the result screen after a top-up: the amount from the "topMoney" extra is shown at once,
 * and reqServer sends two posts, one for user info and one for the bank card. Both replies come
 * back to RequestData, which tells them apart by bean class and fills separate views: the balance
 * from user info, and the bank name, last four card digits and logo from the bank card. The back
 * arrow posts "2" on EventBus and opens MainActivity, while the system back key only logs.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值成功界面
 */
public class TopSuccessActivity extends BaseActivity implements HttpManager.Requester {


    private ImageView ivBack;
    /**
     * Amount string from the intent, shown as received with "元" appended and never parsed or
     * formatted.
     */
    private String topMoney;
    private TextView tvTopNum;
    private TextView tvBankName;
    private TextView tvBankCardId;
    private ImageView ivBankLogo;
    private TextView tvBalance;

    @Override
    public int getResID() {
        return R.layout.topup_success_fragment;
    }

    @Override
    public void initView() {
        topMoney = getIntent().getStringExtra("topMoney");
        ivBack = (ImageView) findViewByID(R.id.iv_back);
        ivBankLogo = (ImageView) findViewByID(R.id.iv_top_success);
        //银行名字
        tvBankName = (TextView) findViewByID(R.id.tv_top_success_bankname);
        //银行卡号
        tvBankCardId = (TextView) findViewByID(R.id.tv_top_success_bankid);
        //充值金额
        tvTopNum = (TextView) findViewByID(R.id.tv_top_money);
        //余额
        tvBalance = (TextView) findViewByID(R.id.tv_balance);
        tvTopNum.setText(topMoney + "元");
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the plain string "2" to default EventBus subscribers of String events
                // before MainActivity is started.
                EventBus.getDefault().post("2");
                startActivity(new Intent(TopSuccessActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    public void reqServer() {
        // Both requests use this activity as the Requester, so each reply lands in RequestData;
        // neither depends on the other because they update different views.
        getUserInfo();
        requestBankCardFromServer();

    }

    public void requestBankCardFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankcard");
        // Session id from the "user_info" preferences; it is blank after any earlier "-2"
        // user-info reply.
        params.put("sessionid", SPUtil.getString("user_info",
                "sessionId"));
        HttpManager.post(TopSuccessActivity.this, params, GetBankInfoBean.class, this);
    }

    public void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info",
                "sessionId"));
        HttpManager.post(this, params, UserInfoBean.class, this);
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void RequestData(BaseBean in) {
        if (in instanceof UserInfoBean) {
            UserInfoBean userInfoBean = (UserInfoBean) in;
            // Only code "1" updates the balance; any other code except "-2" leaves the balance text
            // unchanged.
            if ("1".equals(userInfoBean.getCode())) {
                //        余额: 回显
                tvBalance.setText(userInfoBean.getData().getBalance() + "元");
            } else if (userInfoBean.getCode().equals("-2")) {
                // Code "-2" opens the login screen with backmain=1 and blanks the stored session
                // id, so later requests send an empty sessionid.
                startActivity(new Intent(this, LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");

            }
        } else if (in instanceof GetBankInfoBean) {
            // Only code "1" fills the card views; any other code leaves the layout's default bank
            // text and logo.
            if ("1".equals(in.getCode())) {
                //请求银行卡成功，有银行卡  修改填充数据
                String bankName = ((GetBankInfoBean) in).getData().getBankN();
                String bankCardId = ((GetBankInfoBean) in).getData().getCardId();
                tvBankName.setText(bankName);
                // Shows only the last four characters, e.g. cardId "6222001234567890" becomes
                // "(尾号7890)"; a cardId shorter than four characters makes substring throw
                // StringIndexOutOfBoundsException.
                tvBankCardId.setText("(尾号" + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()) + ")");
                // BankUtil turns the bank name into the drawable resource id for its logo.
                ivBankLogo.setImageResource(BankUtil.getBankICO(bankName));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key neither finishes nor navigates; the screen is left
        // through ivBack.
        ILog.i("log", "====================充值成功系统返回键");
    }
}
