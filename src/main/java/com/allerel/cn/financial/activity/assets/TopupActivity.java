/*
 * Runs the top-up screen: it shows the balance and the bound bank card, takes an amount, creates a
 * payment order on the server and submits it with a code the user types. Every server reply comes
 * back through RequestData, which branches on the bean class. Card info fills the card views, and
 * user info refreshes the balance and builds the code prompt. A created order opens a
 * PasswordInputView whose input feeds pay, and the pay reply opens the success screen or a failure
 * dialog. A background thread fills the volatile ip field that both order requests send, while
 * MobileSecurePayer results arrive separately through mHandler.
 */
package com.allerel.cn.financial.activity.assets;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.HTopActivity;
import com.allerel.cn.financial.activity.TopFaliureActivity;
import com.allerel.cn.financial.activity.TopSuccessActivity;
import com.allerel.cn.financial.activity.TopWithdrawalRecordActivity;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.CreateApiPayBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.TopBean;
import com.allerel.cn.financial.bean.TopSuccessBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.http.HttpInforms;
import com.allerel.cn.financial.inputphonecode.OnPwdInputListener;
import com.allerel.cn.financial.inputphonecode.PasswordInputView;
import com.allerel.cn.financial.payutils.BaseHelper;
import com.allerel.cn.financial.payutils.MobileSecurePayer;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.CashierInputFilter;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.NumberFormatUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.TitleActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HttpManager.Requester, so each post below names this activity as the receiver of
 * the parsed bean.
 */
public class TopupActivity extends BaseActivity implements HttpManager.Requester {


    private TextView tvBalance;
    private TextView tvRealInfo;
    private TextView tvBankName;
    private TextView tvBankCardId;
    private ImageView ivBankLogo;
    private ClearEditText etTopNum;
    private Button btnTopupPay;
    private TextView tvXianE;
    /**
     * Filled from the bank card reply. bankCardId needs at least four characters for the tail
     * shown on screen.
     */
    private String accountName;
    private String bankName;
    private String bankCardId;
    private int type;
    /**
     * Marked volatile because the lookup thread writes it while click handlers read it on the main
     * thread.
     */
    private volatile String ip = "";
    /**
     * Built on the first failed pay reply and reused, only shown again, on later failures.
     */
    private AlertDialog alertDialog;
    private PasswordInputView passwordInputView;
    /**
     * Masked mobile hint for the code sheet. It stays null until a user info reply with code "1"
     * has arrived.
     */
    private String prompt;

    /**
     * Receives results from MobileSecurePayer.pay, which is handed this handler with what value 1.
     */
    private Handler mHandler = createHandler();

    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj is read as the payer's result string. Only what == 1 is acted on, and
                // every other value falls through to the default branch.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        ILog.i("log", "====================" + retCode);
                        //充值成功
                        if (("0000").equals(retCode)) {
                            // The amount passed on is whatever the input field holds now, not a
                            // value taken from the reply.
                            startActivity(new Intent(TopupActivity.this, TopSuccessActivity.class)
                                    .putExtra("topMoney", etTopNum.getText().toString()));
                            //充值处理中
                        } else if (("2008").equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                startActivity(new Intent(TopupActivity.this, TopFaliureActivity.class));
                            }
                        } else if (("1006").equals(retCode)) {

                        }
                    }
                    break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    @Override
    public int getResID() {
        return R.layout.activity_topup;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the balance and prompt refresh when the user comes back from
        // another screen. The reply arrives in RequestData as a UserInfoBean.
        HttpInforms.getUserInfo(this, this);
    }

    @Override
    public void initView() {
        // The caller must pass a numeric balance string. It is shown at once and later replaced by
        // the balance from the user info reply.
        String balance = getIntent().getStringExtra("balance");
        type = getIntent().getIntExtra("type", 0);
        title = (TitleActivity) findViewByID(R.id.title_topup);
        title.setTitle("充值");
        title.setRightText("充值记录");
        title.setRightTextViewColor(getResources().getColor(R.color.lightcolor));
        btnTopupPay = (Button) findViewByID(R.id.btn_topup_pay);
        tvBalance = (TextView) findViewByID(R.id.tv_balance);
        tvRealInfo = (TextView) findViewByID(R.id.tv_real_info);
        tvBankName = (TextView) findViewByID(R.id.tv_bankname);
        tvBankCardId = (TextView) findViewByID(R.id.tv_bankcard);
        ivBankLogo = (ImageView) findViewByID(R.id.iv_bankcard);
        etTopNum = (ClearEditText) findViewByID(R.id.et_top_num);
        tvXianE = (TextView) findViewByID(R.id.tv_xiane);
        // The balance is rounded half up to two decimals. For example, "12.5" shows "12.50元".
        tvBalance.setText(new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

        // The field starts empty, so the pay button stays disabled until the text watcher sees an
        // amount of at least 100.
        if ("".equals(etTopNum.getText().toString())) {
            btnTopupPay.setBackgroundResource(R.drawable.shape_not_click);
            btnTopupPay.setEnabled(false);
        }

        // CashierInputFilter limits what can be typed. The watcher below then parses the text with
        // Double.parseDouble.
        InputFilter[] filters = {new CashierInputFilter()};
        etTopNum.setFilters(filters);


        // Looks up the device's public IP, which is sent along with the order
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ip stays "" and becomes the "cip" value only if the JSON parses. createOrder
                // and pay send whatever ip holds at click time, even before this thread
                // finishes.
                ip = "";
                try {
                    URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    // Only an HTTP 200 reply is read. Any other status, or an IOException, leaves
                    // ip as "".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String read;
                        while ((read = reader.readLine()) != null) {
                            strber.append(read + "\n");
                        }
                        inStream.close();
                        // The body is expected to hold one flat JSON object. Only the text from
                        // the first "{" to the first "}" is parsed; without such a block json is
                        // null.
                        int start = strber.indexOf("{");
                        int end = strber.indexOf("}");
                        // For example, a body of "x = {"cip":"v"};" gives start at the brace and
                        // end at the closing brace, so json is {"cip":"v"}.
                        String json = start >= 0 && end > start ? strber.substring(start, end + 1) : null;
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // optString returns "" when cip is missing, so ip stays empty in
                                // that case as well.
                                ip = jsonObject.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ILog.i("log", "==========ip===" + ip);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ILog.i("log", "========================ip=" + ip);
            }
        }).start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        // title is assigned in initView, so this must run after it or these calls hit a null
        // field.
        title.setBackClick(this);
        title.setRightClick(this);
        setOnClick(btnTopupPay);


        // Keeps the pay button in step with the typed amount after each edit.
        etTopNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ((TextUtils.isEmpty(etTopNum.getText().toString()))) {
                    btnTopupPay.setBackgroundResource(R.drawable.shape_not_click);
                    btnTopupPay.setEnabled(false);
                } else {
                    // The spellings of zero skip the threshold check entirely, so the button keeps
                    // whatever state the previous edit gave it.
                    if (!TextUtils.isEmpty(etTopNum.getText().toString()) &&
                            !etTopNum.getText().toString().equals("0") &&
                            !etTopNum.getText().toString().equals("0.") &&
                            !etTopNum.getText().toString().equals("0.0") &&
                            !etTopNum.getText().toString().equals("0.00")) {
                        // The minimum top-up is 100. For example, "99.99" disables the button and
                        // "100" or "100.5" enables it.
                        if (Double.parseDouble(etTopNum.getText().toString().trim()) >= 100) {
                            btnTopupPay.setBackground(ContextCompat.getDrawable(TopupActivity.this, R.drawable.selector_center_button));
                            btnTopupPay.setEnabled(true);

                        } else {
                            btnTopupPay.setBackgroundResource(R.drawable.shape_not_click);
                            btnTopupPay.setEnabled(false);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void reqServer() {
        // The card details arrive in RequestData as a GetBankInfoBean.
        requestBankCardFromServer();
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // Opens the record list with type 1.
                startActivity(new Intent(TopupActivity.this, TopWithdrawalRecordActivity.class).putExtra("type", 1));
                break;
            case R.id.btn_topup_pay:
                // Reached only while the watcher has the button enabled, that is, for amounts of
                // 100 or more.
                createOrder();
                break;
        }
    }


    /**
     * Fetches the bound bank card for the session stored under user_info.
     */
    public void requestBankCardFromServer() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "api/v1_get_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, params, GetBankInfoBean.class, this);
    }

    /**
     * Sends the raw field text as the amount, for example "150.5" unchanged. The reply arrives as
     * a CreateApiPayBean, which opens the code entry.
     */
    public void createOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "api/v1_create_apiPay");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("ip", ip);
        ILog.i("log", "==================line" + ip);
        params.put("amount", etTopNum.getText().toString());
        ILog.i("log", "==================amount" + etTopNum.getText().toString());
        HttpManager.post(this, params, CreateApiPayBean.class, this);
    }


    /**
     * Submits the created order, using the three values from the CreateApiPayBean reply plus the
     * user's typed input as "code". The reply arrives as a TopSuccessBean.
     */
    public void pay(String order, String signpay, String externalorder, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "api/v1_sub_apiPay");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("ip", ip);
        params.put("order", order);
        ILog.i("log", "orderId===========" + order);
        params.put("signPay", signpay);
        ILog.i("log", "signPay=============" + signpay);
        params.put("externalOrder", externalorder);
        ILog.i("log", "externalOrder==============" + externalorder);
        params.put("code", code);
        HttpManager.post(this, params, TopSuccessBean.class, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a started screen returns result 100 for request code 10.
        if (requestCode == 10 && resultCode == 100) {
            finish();
        }
    }

    @Override
    public void RequestData(BaseBean bean) {
        // Replies are told apart by class, and a null bean is ignored. In the branches that check
        // it, only code "1" counts as success.
        if (bean != null) {
            if (bean instanceof GetBankInfoBean) {
                if ("1".equals(bean.getCode())) {
                    GetBankInfoBean getBankInfoBean = (GetBankInfoBean) bean;
                    accountName = getBankInfoBean.getData().getAccountName();
                    bankName = getBankInfoBean.getData().getBankN();
                    bankCardId = getBankInfoBean.getData().getCardId();
                    String IdCard = SPUtil.getString("user_info", "idCard");
                    // Masks the stored ID number to its first three and last four characters. For
                    // example, "110101199001011234" shows as "110****1234".
                    tvRealInfo.setText(accountName + "(" + IdCard.substring(0, 3) + "****" + IdCard.substring(IdCard.length() - 4, IdCard.length()) + ")");
                    tvBankName.setText(bankName);
                    // Shows only the last four digits of the card. For example, a card ending in
                    // 6789 appears as "(尾号6789)".
                    tvBankCardId.setText("(尾号" + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()) + ")");
                    ivBankLogo.setImageResource(BankUtil.getBankICO(bankName));
                    tvXianE.setText("单笔限额" + getBankInfoBean.getData().getSingleQuota() + "元," + "单日限额" + getBankInfoBean.getData().getSameDayQuota() + "元," + "单月限额" + getBankInfoBean.getData().getSameMonthQuota() + "元");
                }
            } else if (bean instanceof TopBean) {
                ILog.i("log", "====================" + bean.getCode());
                // Hands the order data to MobileSecurePayer as JSON. The payer's outcome comes
                // back through mHandler, not through this method.
                String content4Pay = BaseHelper.toJSONString(((TopBean) bean).getData());
                Log.i(HTopActivity.class.getSimpleName(), content4Pay);
                MobileSecurePayer msp = new MobileSecurePayer();
                boolean bRet = msp.pay(content4Pay, mHandler, 1, this, false); // 支付接口
                Log.i(TopupActivity.class.getSimpleName(), String.valueOf(bRet));
            } else if (bean instanceof UserInfoBean) {
                if ("1".equals(bean.getCode())) {
                    // Replaces the balance passed in the intent with the server's value, formatted
                    // by NumberFormatUtils.
                    tvBalance.setText(NumberFormatUtils.doubleFormat(Double.parseDouble(((UserInfoBean) bean).getData().getBalance())) + "元");
                    String mobile = ((UserInfoBean) bean).getData().getMobile();
                    // Stores the ID number that the card branch masks. If the card reply is
                    // handled first, it reads whatever was stored earlier.
                    SPUtil.put("user_info", "idCard", ((UserInfoBean) bean).getData().getIdCard());
                    // For example, the mobile number "13800001111" gives the prompt
                    // "验证码已发送到138****1111".
                    prompt = "验证码已发送到" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length());
                }
            } else if (bean instanceof CreateApiPayBean) {
                if ("1".equals(bean.getCode())) {
                    final CreateApiPayBean createApiPayBean = (CreateApiPayBean) bean;
                    // Builds a new sheet for each created order. Each sheet's listener captures
                    // that order's data, so a later order cannot mix into an earlier submission.
                    passwordInputView = new PasswordInputView(TopupActivity.this, prompt);
                    passwordInputView.setOnPwdInputListener(new OnPwdInputListener() {
                        @Override
                        public void onPwdInput(String password) {
                            // Closes the sheet before submitting, so the code cannot be entered
                            // again while this pay request is in flight.
                            if (passwordInputView.getBottomSheetDialog().isShowing()) {
                                passwordInputView.getBottomSheetDialog().dismiss();
                            }
                            ILog.i("log", "====================" + createApiPayBean.getData().getOrder());
                            ILog.i("log", "====================" + createApiPayBean.getData().getSignPay());
                            ILog.i("log", "====================" + createApiPayBean.getData().getExternalOrder());
                            pay(createApiPayBean.getData().getOrder(),
                                    createApiPayBean.getData().getSignPay(),
                                    createApiPayBean.getData().getExternalOrder(), password);

                        }
                    });
                } else {
                    ToastUtils.showToast(bean.getMessage());
                }
            } else if (bean instanceof TopSuccessBean) {
                if ("1".equals(bean.getCode())) {
                    ToastUtils.showToast("充值成功");
                    startActivity(new Intent(TopupActivity.this, TopSuccessActivity.class)
                            .putExtra("topMoney", etTopNum.getText().toString()));
                } else {


                    // On a failed pay reply, the dialog offers two actions: leave the screen or
                    // try again.
                    if (alertDialog == null) {
                        alertDialog = DilaogUtils.topupFailure(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finishes the activity first, then cancels the dialog it was
                                // showing.
                                finish();
                                alertDialog.cancel();

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                // A retry creates a new order with the current amount rather than
                                // resubmitting the old one.
                                createOrder();
                            }
                        });
                    } else {
                        alertDialog.show();
                    }

                }
            }
        }
    }


}
