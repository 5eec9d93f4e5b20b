/*
 * Runs the withdrawal screen: it loads the user's balance and bound bank card, checks the typed
 * amount against that balance, asks for the trade password in a dialog and submits the withdrawal.
 * reqServer sends two posts whose replies all come back through RequestData, which tells them
 * apart by bean type and fills the shared fields balance, bank and bId. The text watcher, the
 * "withdraw all" link and the result screen all read balance. A successful submit opens
 * WithdrawableAppliacationActivity with request code 10, and its result code 200 closes this
 * screen too.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.bean.WithDrawableBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.CashierInputFilter;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ScreenUtils;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithDrawalActivity extends BaseActivity implements HttpManager.Requester {
    /**
     * Bank name, card suffix and logo views, filled from the bank-card reply.
     */
    private TextView tvBankName;
    private TextView tvBankCardId;
    private ImageView ivBankLogo;
    private ClearEditText etTopNum;
    private TextView tvBalance;
    private TextView tvQuanbuTixian;
    private Button btnTiXian;
    /**
     * Balance as the server sent it. It stays null until the user-info reply succeeds, and the
     * text watcher treats null as "cannot submit".
     */
    private String balance;
    /**
     * Rebuilt on each enterPassword call; cancelled after a withdraw reply with code "1" or "-1",
     * or from its close icon.
     */
    private Dialog passwordDialog;
    /**
     * Password field inside the current passwordDialog, read by the tv_sure check and by
     * withDrawalFromServer.
     */
    private ClearEditText ctPassword;
    /**
     * Bank name and "(尾号xxxx)" label kept from the bank-card reply so they can be passed to the
     * result screen.
     */
    private String bank;
    private String bId;
    private String redNum;
    private String couponNum;
    private LinearLayout llPrpmpt;
    private TextView tvChaochuPrompt;
    /**
     * Wrong-password dialog, built on the first "-1" reply and shown again on later ones instead
     * of being rebuilt.
     */
    private AlertDialog alertDialog;
    private AlertDialog alertDialogNew;

    @Override
    public int getResID() {
        return R.layout.activity_with_drawal;
    }

    @Override
    public void initView() {
        redNum = getIntent().getStringExtra("red_count");
        couponNum = getIntent().getStringExtra("coupon_count");
        title = (TitleActivity) findViewByID(R.id.title_withdrawal);
        title.setTitle("提现");
        title.setRightText("提现记录");
        title.setRightTextViewColor(getResources().getColor(R.color.lightcolor));
        tvBankName = (TextView) findViewByID(R.id.tv_bankname);
        tvBankCardId = (TextView) findViewByID(R.id.tv_bankcardid);
        ivBankLogo = (ImageView) findViewByID(R.id.iv_banklogo);
        etTopNum = (ClearEditText) findViewByID(R.id.et_phone_number);
        tvBalance = (TextView) findViewByID(R.id.tv_banlance);
        tvQuanbuTixian = (TextView) findViewByID(R.id.tv_quanbutixian);
        btnTiXian = (Button) findViewByID(R.id.btn_topup_pay);
        llPrpmpt = (LinearLayout) findViewByID(R.id.ll_prompt);
        tvChaochuPrompt = (TextView) findViewByID(R.id.tv_chaochu_prompt);
        // The field starts empty, so submission starts disabled until the text watcher sees a
        // usable amount.
        if ("".equals(etTopNum.getText().toString())) {
            btnTiXian.setBackgroundResource(R.drawable.shape_not_click);
            btnTiXian.setEnabled(false);
        }
        // CashierInputFilter is set as the only filter on the amount field.
        InputFilter[] filters = {new CashierInputFilter()};
        etTopNum.setFilters(filters);
        if ("0".equals(redNum) && !"0".equals(couponNum)) {
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Routes the title's back and right clicks, the "withdraw all" link and the submit button to
     * processClick, and re-checks the amount on every edit.
     */
    @Override
    public void regListenner() {
        title.setBackClick(this);
        title.setRightClick(this);
        setOnClick(tvQuanbuTixian, btnTiXian);
        etTopNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, the zero spellings "0", "0.", "0.0" and "0.00", and a balance not
                // yet known (the user-info response has not arrived or failed) all disable
                // submission and show the normal prompt instead of the over-balance prompt.
                if (balance == null || TextUtils.isEmpty(etTopNum.getText().toString()) || etTopNum.getText().toString().equals("0")
                        || etTopNum.getText().toString().equals("0.") || etTopNum.getText().toString().equals("0.0") || etTopNum.getText().toString().equals("0.00")) {
                    llPrpmpt.setVisibility(View.VISIBLE);
                    tvChaochuPrompt.setVisibility(View.GONE);
                    btnTiXian.setBackgroundResource(R.drawable.shape_not_click);
                    btnTiXian.setEnabled(false);
                } else {
                    // balance is only set once the user-info response arrives; until then the
                    // branch above has already disabled submission.
                    if (Double.parseDouble(etTopNum.getText().toString().trim()) > Double.parseDouble(balance)) {
                        llPrpmpt.setVisibility(View.GONE);
                        tvChaochuPrompt.setVisibility(View.VISIBLE);
                        btnTiXian.setBackgroundResource(R.drawable.shape_not_click);
                        btnTiXian.setEnabled(false);
                    } else {
                        llPrpmpt.setVisibility(View.VISIBLE);
                        tvChaochuPrompt.setVisibility(View.GONE);
                        btnTiXian.setBackground(ContextCompat.getDrawable(WithDrawalActivity.this, R.drawable.selector_center_button));
                        btnTiXian.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void reqServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, params, UserInfoBean.class, this);
        requestBankCardFromServer();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            // iv_close and tv_sure live in the password dialog, and enterPassword registers this
            // activity as their click listener.
            case R.id.iv_close:
                if (passwordDialog != null) {
                    passwordDialog.cancel();
                }
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                startActivity(new Intent(this, TopWithdrawalRecordActivity.class).putExtra("type", 2));
                break;
            case R.id.btn_topup_pay:
                // Checks the single-withdrawal ceiling before asking for a password, so
                // "1000000.01" only shows a toast and no dialog opens.
                if (Double.parseDouble(etTopNum.getText().toString()) > 1000000) {
                    ToastUtils.showToast("最大单笔提现1000000元");
                } else {
                    enterPassword();
                }
                break;
            case R.id.tv_quanbutixian:
                // setText fires the text watcher, so filling in the whole balance also updates the
                // button state and prompts.
                etTopNum.setText(balance);
                etTopNum.setSelection(etTopNum.getText().length());
                break;
            case R.id.tv_sure:
                // The password must be non-empty and at least 6 characters after trimming before
                // the withdraw request is sent.
                if ("".equals(ctPassword.getText().toString().trim())) {
                    ToastUtils.showToast("密码不能为空");
                } else {
                    if (ctPassword.getText().toString().trim().length() < 6) {
                        ToastUtils.showToast("交易密码不能小于6位");
                    } else {
                        withDrawalFromServer();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * GetBankInfoBean 获取银行卡信息
     */
    public void requestBankCardFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, params, GetBankInfoBean.class, this);
    }

    /**
     * WithDrawableBean 提交提现申请
     */
    public void withDrawalFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_withdraw");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("amount", etTopNum.getText().toString());
        params.put("payPassword", ctPassword.getText().toString());
        HttpManager.post(this, params, WithDrawableBean.class, this);
    }

    @Override
    public void RequestData(BaseBean in) {
        // Each reply type is told apart by its bean class, and code "1" means success.
        if (in instanceof GetBankInfoBean) {
            if ("1".equals(in.getCode())) {
                GetBankInfoBean getBankInfoBean = (GetBankInfoBean) in;
                String bankName = getBankInfoBean.getData().getBankN();
                tvBankName.setText(bankName);
                String bankCardId = getBankInfoBean.getData().getCardId();
                // Shows only the last four digits, so a card number "1234567890123456" is
                // displayed as "尾号(3456)".
                tvBankCardId.setText("尾号(" + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()) + ")");
                ivBankLogo.setImageResource(BankUtil.getBankICO(bankName));
                bank = bankName;
                bId = "(尾号" + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()) + ")";
            }
        } else if (in instanceof WithDrawableBean) {
            if ("1".equals(in.getCode())) {
                // This reply can only follow a tv_sure click, so passwordDialog exists here.
                passwordDialog.cancel();
                // Request code 10 leads back to onActivityResult, which closes this screen when
                // the result screen returns 200.
                startActivityForResult(new Intent(this, WithdrawableAppliacationActivity.class).putExtra("money", etTopNum.getText().toString()).putExtra("b", bank)
                        .putExtra("bId", bId).putExtra("balance", balance), 10);
            } else if ("-1".equals(in.getCode())) {
                passwordDialog.cancel();
                if (alertDialog == null) {
                    alertDialog = DilaogUtils.showDiaLog(this, "交易密码错误，请重试", false, null, new String[]{"忘记密码", "重试"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            startActivity(new Intent(WithDrawalActivity.this, ModifyPayPwdActivity.class).putExtra("enter", 1));

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            enterPassword();
                        }
                    });
                } else {
                    alertDialog.show();
                }
            }
        } else if (in instanceof UserInfoBean) {
            if ("1".equals(in.getCode())) {
                balance = ((UserInfoBean) in).getData().getBalance();
                // The raw balance string is stored for comparisons and passed on, while only the
                // label uses the formatted value.
                String strBalance = NumberFormatUtils.doubleFormat(Double.parseDouble(balance));
                tvBalance.setText("账户余额" + strBalance + "元, ");
            } else if (in.getCode().equals("-2")) {
                startActivity(new Intent(this, LoginActivity.class).putExtra("backmain", 1));
                SPUtil.put("user_info", "sessionId", "");

            }
        }
    }

    /**
     * 弹出输入交易密码的对话框
     */
    public void enterPassword() {
        // Builds a new dialog each time, so the password field starts empty and shows the current
        // amount with a fixed zero fee line.
        passwordDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_password, null);
        ctPassword = (ClearEditText) mView.findViewById(R.id.et_phone_number);
        TextView tvTixianMoney = (TextView) mView.findViewById(R.id.tv_tixian_money);
        TextView tvTixianShouxufei = (TextView) mView.findViewById(R.id.tv_tixian_shouxufei);
        tvTixianMoney.setText("¥" + NumberFormatUtils.doubleFormat(Double.parseDouble(etTopNum.getText().toString())));
        tvTixianShouxufei.setText("额外扣除¥0.00元手续费");
        ImageView ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        TextView tvSure = (TextView) mView.findViewById(R.id.tv_sure);
        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        passwordDialog.setContentView(mView);
        Window dialogWindow = passwordDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dialog width is 80% of the screen, so a 1080-pixel-wide screen gives 864 pixels; height
        // wraps the content.
        lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8f);
        dialogWindow.setAttributes(lp);
        passwordDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both ways of leaving the result screen set 200, so returning from it always closes this
        // screen as well.
        if (resultCode == 200) {
            finish();
        }
    }
}
