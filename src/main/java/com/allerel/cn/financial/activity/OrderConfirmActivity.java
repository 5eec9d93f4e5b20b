/*
 * Shows the purchase confirmation for one product and carries out the purchase, topping the
 * account up first when the balance is short. initView reads the amounts, red packet, coupon and
 * ids from the intent and starts a background lookup of the public IP. reqServer then fetches the
 * bound bank card, which fills the bank row, the limit text and the SMS prompt. Confirming calls
 * buy() directly when the balance covers amount minus red packet. Otherwise it runs createOrder, a
 * password dialog, pay and, on success, buy. Replies to these posts come back through RequestData
 * by bean type, and the payment SDK result comes back through mHandler.
 */
package com.allerel.cn.financial.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.assets.TopupActivity;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.BuyBean;
import com.allerel.cn.financial.bean.CreateApiPayBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.TopBean;
import com.allerel.cn.financial.bean.TopSuccessBean;
import com.allerel.cn.financial.inputphonecode.OnPwdInputListener;
import com.allerel.cn.financial.inputphonecode.PasswordInputView;
import com.allerel.cn.financial.payutils.BaseHelper;
import com.allerel.cn.financial.payutils.MobileSecurePayer;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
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
 * 此类是用来确认订单页面
 *
 */
public class OrderConfirmActivity extends BaseActivity implements HttpManager.Requester {

    /**
     * Intent extras are read once in initView. amount, red and balance must be numeric strings,
     * because BigDecimal and Double.parseDouble below parse them.
     */
    private String debtId;
    private String name;
    private String amount;
    private LinearLayout llTopNeed;
    private TextView tvTopAccount;
    private Button btnSure;
    private String red;
    private TextView tv1;
    private TextView tv2;
    private String coupon;
    private TextView tv3;
    private TextView tv4;
    private int isHaveRed;
    /**
     * A value of 1 selects the "none available" text in initData. Any other value falls through to
     * the red or coupon value itself.
     */
    private int isHaveCoupon;
    private String bonusIds;
    private String couponIds;
    private String balance;
    /**
     * Written by the IP lookup thread and read on the main thread by createOrder and pay, so it is
     * volatile to make the finished value visible across threads.
     */
    private volatile String ip = "";
    private TextView tvBankName;
    private ImageView ivBankIcon;
    private String bankName;
    /**
     * Created when the activity is constructed. MobileSecurePayer.pay is given this handler with
     * what = 1, and its result arrives in case 1.
     */
    private Handler mHandler = createHandler();
    /**
     * SMS prompt with the masked phone number, built in the bank-card reply and passed to the
     * password dialog when an order is created.
     */
    private String prompt;
    private PasswordInputView passwordInputView;
    private TextView tvLimit;
    /**
     * Top-up amount, rounded up to a whole unit and sent as "amount" by createOrder.
     */
    private String topMoney;
    /**
     * Built on the first failed top-up, then reused so that later failures only show it again.
     */
    private AlertDialog alertDialog;
    private TextView tvName;

    /**
     * Parses the SDK result string as JSON and branches on ret_code. Only "0000" continues to
     * buy(). The codes "1005" and "1006" do nothing. "2008" opens the failure screen only when
     * result_pay is PROCESSING, ignoring case. Any other code opens the failure screen.
     */
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        ILog.i("log", "====================" + retCode);
                        if ("0000".equals(retCode)) {
                            buy();
                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                startActivity(new Intent(OrderConfirmActivity.this, TopFaliureActivity.class));
                            }
                        } else if ("1006".equals(retCode)) {
                        } else if ("1005".equals(retCode)) {
                        } else {
                            startActivity(new Intent(OrderConfirmActivity.this, TopFaliureActivity.class));
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public int getResID() {
        return R.layout.fragment_order_confirmation;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_confirm);
        title.setTitle("购买确认");


        Intent intent = getIntent();
        isHaveRed = intent.getIntExtra("isHaveRed", 0);
        isHaveCoupon = intent.getIntExtra("isHaveCoupon", 0);
        amount = intent.getStringExtra("amount");
        red = intent.getStringExtra("red");
        coupon = intent.getStringExtra("coupon");
        bonusIds = intent.getStringExtra("bonusIds");
        couponIds = intent.getStringExtra("couponIds");
        debtId = intent.getStringExtra("debtId");
        name = intent.getStringExtra("name");
        balance = intent.getStringExtra("balance");//余额


        tvName = (TextView) findViewByID(R.id.tv_name);
        tv1 = (TextView) findViewByID(R.id.tv1);
        tv2 = (TextView) findViewByID(R.id.tv2);
        tv3 = (TextView) findViewByID(R.id.tv3);
        tv4 = (TextView) findViewByID(R.id.tv4);
        btnSure = (Button) findViewByID(R.id.bu_sure);

        tvName.setText(name);


        llTopNeed = (LinearLayout) findViewByID(R.id.ll_top_need);
        ivBankIcon = (ImageView) findViewByID(R.id.iv_bankcard);
        tvBankName = (TextView) findViewByID(R.id.tv_bankname);
        tvTopAccount = (TextView) findViewByID(R.id.tv_top_account);
        tvLimit = (TextView) findViewByID(R.id.buy_confirm_limit);


        // Shortfall is amount minus red minus balance, with trailing zeros and then a bare point
        // stripped. For example, 1000 − 10 − 500.5 gives 489.50, which becomes "489.5".
        String topPay = new BigDecimal(amount).subtract(new BigDecimal(red)).subtract(new BigDecimal(balance)).setScale(2).toString().replaceAll("0+?$", "")
                .replaceAll("[.]$", "");


        //向上取整

        double dtopPay = Double.parseDouble(topPay);

        // Rounds the shortfall up and strips the ".0". For example, 489.5 becomes 490.0 and then
        // "490", so the top-up never falls below what is missing.
        topMoney = String.valueOf(Math.ceil(dtopPay)).replaceAll("0+?$", "")
                .replaceAll("[.]$", "");


        // Same test as processClick and initData: balance below amount minus red means a top-up is
        // needed. Only then are the top-up row and the limit line shown.
        if (Double.parseDouble(balance) < Double.parseDouble(new BigDecimal(amount).subtract(new BigDecimal(red)).setScale(2).toString())) {
            llTopNeed.setVisibility(View.VISIBLE);
            tvLimit.setVisibility(View.VISIBLE);
            tvTopAccount.setText(topMoney);
        }


        //获取公网IP
        new Thread(new Runnable() {


            // Runs off the main thread because network access is not allowed there. It stores the
            // public IP in ip, which createOrder and pay send as "ip". If the user confirms
            // before this finishes, or the lookup fails, ip is still empty.
            @Override
            public void run() {
                // Cleared before the lookup, so a failed request leaves ip as the empty string.
                ip = "";
                URL infoUrl = null;
                try {
                    infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        // The body is read into a local, so ip only ever holds "" or the cip
                        // value.
                        String read;
                        while ((read = reader.readLine()) != null)
                            strber.append(read + "\n");
                        inStream.close();
                        // 从反馈的结果中提取出IP地址


                        int start = strber.indexOf("{");

                        // Takes the first {...} block from the response. A body without such a
                        // block leaves json null and ip empty.
                        int end = strber.indexOf("}");
                        String json = start >= 0 && end > start ? strber.substring(start, end + 1) : null;
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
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
        //红包
        if (isHaveRed == 1) {
            // A red value of "0" means none was chosen. Otherwise the value is shown in yuan.
            tv2.setText("暂无可用红包");
        } else if ("0".equals(red)) {
            tv2.setText("未使用红包");
        } else {
            tv2.setText(red + "元");
        }
        //加息券
        if (isHaveCoupon == 1) {
            tv3.setText("暂无可用加息券");
        } else if ("0".equals(coupon)) {
            tv3.setText("未使用加息券");
        } else {
            tv3.setText(coupon);
        }

        // Amount to pay after the red packet. For example, 1000 − 10 gives "990.00", shown as
        // "990元".
        tv1.setText(new BigDecimal(amount).subtract(new BigDecimal(red)).setScale(2).toString().replaceAll("0+?$", "")
                .replaceAll("[.]$", "") + "元");

        // Shows the part paid from the balance: the whole balance when it is short, otherwise the
        // full amount after the red packet.
        if (Double.parseDouble(balance) < Double.parseDouble(new BigDecimal(amount).subtract(new BigDecimal(red)).setScale(2).toString())) {
            tv4.setText(balance + "元");
        } else {
            tv4.setText(new BigDecimal(amount).subtract(new BigDecimal(red)).setScale(2).toString().replaceAll("0+?$", "")
                    .replaceAll("[.]$", "") + "元");
        }

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void reqServer() {

        // Only the bank card is requested up front, because its reply supplies the prompt that the
        // password dialog needs later.
        requestBankCardFromServer();

    }

    //获取银行信息
    public void requestBankCardFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(OrderConfirmActivity.this, params, GetBankInfoBean.class, OrderConfirmActivity.this);
    }

    /**
     * 购买
     */

    public void buy() {

        // Sends the original amount, not the amount after the red packet, together with the
        // selected ids. The reply arrives in RequestData as a BuyBean.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_buy");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("amount", amount);//购买金额
        params.put("debtId", debtId);
        // "0" stands for no selection and is sent as an empty id list. The coupon ids below follow
        // the same rule.
        if ("0".equals(bonusIds)) {
            params.put("bonusIds", "");//红包id
        } else {
            params.put("bonusIds", bonusIds);//红包id
        }
        if ("0".equals(couponIds)) {
            params.put("couponIds", "");//加息券id
        } else {
            params.put("couponIds", couponIds);//加息券id
        }

        HttpManager.post(OrderConfirmActivity.this, params, BuyBean.class, OrderConfirmActivity.this);


    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.bu_sure:
                // Blocks a second tap within the double-click window, so two orders or purchases
                // are not posted at once.
                if (ButtonUtil.isFastDoubleClick(R.id.bu_sure)) {
                    Toast.makeText(getApplicationContext(), "点击过于频繁，稍后再点", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Top-up path: createOrder starts a chain that reaches buy() only after pay
                // succeeds.
                if (Double.parseDouble(balance) < Double.parseDouble(new BigDecimal(amount).subtract(new BigDecimal(red)).setScale(2).toString())) {//先充值,再购买
                    ILog.i("log", "如果余额不够付钱，先充值再购买");
                    createOrder();
                } else {//直接支付
                    ILog.i("log", "如果余额钱够买，直接购买");
                    buy();
                }

                break;

            default:
                break;


        }
    }

    @Override
    public void RequestData(BaseBean in) {
        // A code of "1" opens the success screen with the amount and the investId from the reply.
        if (in instanceof BuyBean) {//购买
            BuyBean buyBean = (BuyBean) in;
            if ("1".equals(buyBean.getCode())) {
                Intent intent = new Intent(OrderConfirmActivity.this, BuySuccessActivity.class);
                intent.putExtra("buy_money", amount);
                intent.putExtra("point", "100");
                intent.putExtra("investId", buyBean.getData().getInvestId());
                startActivity(intent);
            } else {
                //  1.超出可投资金额 2.其他错误
                if ("超出可投金额".equals(buyBean.getMessage())) {
                    startActivity(new Intent(OrderConfirmActivity.this, BuyFaliureActivity.class).putExtra("tag", "1"));

                } else {
                    startActivity(new Intent(OrderConfirmActivity.this, BuyFaliureActivity.class).putExtra("tag", "2"));

                }

                ToastUtils.showToast(buyBean.getMessage());
            }
        } else if (in instanceof GetBankInfoBean) {//获取银行信息
            // Fills the bank name, icon and limits, and builds the prompt. Without a code of "1"
            // the prompt stays unset.
            if ("1".equals(in.getCode())) {

                GetBankInfoBean getBankInfoBean = (GetBankInfoBean) in;

                bankName = getBankInfoBean.getData().getBankN();
                tvBankName.setText(bankName);

                ivBankIcon.setImageResource(BankUtil.getBankICO(bankName));

                tvLimit.setText("限额：单笔" + getBankInfoBean.getData().getSingleQuota() + "元,单日" + getBankInfoBean.getData().getSameDayQuota() + "元,单月" + getBankInfoBean.getData().getSameMonthQuota() + "元");

                String mobile = getBankInfoBean.getData().getMobile();

                // Keeps the first three and last four digits of the phone number. For example,
                // 13812345678 becomes 138****5678.
                prompt = "验证码已发送到" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length());
            }
        } else if (in instanceof TopBean) {//支付
            ILog.i("log", "====================" + in.getCode());

            // The reply data is serialized to JSON and handed to the payment SDK, whose result
            // returns to mHandler and, on "0000", to buy().
            String content4Pay = BaseHelper.toJSONString(((TopBean) in).getData());

            Log.i(HTopActivity.class.getSimpleName(), content4Pay);

            MobileSecurePayer msp = new MobileSecurePayer();
            boolean bRet = msp.pay(content4Pay, mHandler,
                    1, OrderConfirmActivity.this, false);

            Log.i(TopupActivity.class.getSimpleName(), String.valueOf(bRet));
        } else if (in instanceof CreateApiPayBean) {//创建订单成功
            // On success, a password input view is built with the SMS prompt. The order fields are
            // captured here for pay.
            if ("1".equals(in.getCode())) {

                final CreateApiPayBean createApiPayBean = (CreateApiPayBean) in;
                passwordInputView = new PasswordInputView(OrderConfirmActivity.this, prompt);

                passwordInputView.setOnPwdInputListener(new OnPwdInputListener() {
                    @Override
                    public void onPwdInput(String password) {
                        ILog.i("log", "=====================password");

                        // The dialog is closed once the code is complete, before it is submitted.
                        if (passwordInputView.getBottomSheetDialog().isShowing()) {
                            // 输入完成后关闭输入框
                            passwordInputView.getBottomSheetDialog().dismiss();
                        }

                        ILog.i("log", "====================" + createApiPayBean.getData().getOrder());
                        ILog.i("log", "====================" + createApiPayBean.getData().getSignPay());
                        ILog.i("log", "====================" + createApiPayBean.getData().getExternalOrder());


                        // Submits the code the user typed together with the three order fields
                        // from the create-order reply. The reply arrives as a TopSuccessBean.
                        pay(createApiPayBean.getData().getOrder(), createApiPayBean.getData().getSignPay(), createApiPayBean.getData().getExternalOrder(), password);


                    }
                });


            } else {
                ToastUtils.showToast(in.getMessage());
            }
        } else if (in instanceof TopSuccessBean) {//充值
            // A successful top-up goes straight on to the purchase.
            if ("1".equals(in.getCode())) {

                buy();

            } else {
                //充值失败后弹出提示框
                if (alertDialog == null) {
                    alertDialog = DilaogUtils.topupFailure(OrderConfirmActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            alertDialog.cancel();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                            // The retry creates a new order with the same topMoney and ip.
                            createOrder();

                        }
                    });


                } else {
                    alertDialog.show();
                }
            }
        }
    }


    //创建订单
    public void createOrder() {
        // Starts the top-up. ip may still be empty if the lookup has not finished yet.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_create_apiPay");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("ip", ip);
        params.put("amount", topMoney);
        HttpManager.post(OrderConfirmActivity.this, params, CreateApiPayBean.class, OrderConfirmActivity.this);
    }


    //提交验证码完成充值
    public void pay(String order, String signpay, String externalorder, String code) {

        // Completes the top-up with the SMS code. On success, RequestData calls buy().
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_sub_apiPay");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("ip", ip);
        params.put("order", order);
        params.put("signPay", signpay);
        params.put("externalOrder", externalorder);
        params.put("code", code);
        HttpManager.post(OrderConfirmActivity.this, params, TopSuccessBean.class, OrderConfirmActivity.this);
    }


}
