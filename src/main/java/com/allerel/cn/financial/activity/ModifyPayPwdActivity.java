/*
 * Lets the user change the payment password either by typing the old one or by confirming an SMS
 * code sent to the stored login phone number. initView picks the starting mode from the "enter"
 * extra, where 1 opens code mode at once. Tapping the forget link switches to code mode while the
 * screen is open. The resend button's countdown comes from PayPwdCodeTimerService through the
 * "paypwd.IN_RUNNING" and "paypwd.END_RUNNING" broadcasts, and from the shared fields
 * Constants.payPWDTag and Constants.payPWD, which are read again to restore the button. All three
 * requests go through HttpManager.post with this activity as the Requester, and RequestData sorts
 * the replies by bean type.
 */
package com.allerel.cn.financial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.GetRegCodeBean;
import com.allerel.cn.financial.bean.ModifyLoginPayPwdBean;
import com.allerel.cn.financial.bean.OldPwdBena;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.vcode.PayPwdCodeTimerService;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码界面
 */
public class ModifyPayPwdActivity extends BaseActivity implements HttpManager.Requester {
    //旧的密码
    private ClearEditText etOldPwd;
    //验证码
    private ClearEditText etCode;
    //新密码
    private ClearEditText etNewPwd;
    //手机号码
    private TextView tvPhone;
    // 忘记支付密码
    private TextView tvForgetPwd;
    /**
     * Confirm button; only setData enables it, once the two fields shown for the current mode are
     * long enough.
     */
    private Button btnSure;
    //是否点击了忘记支付密码按钮
    private boolean isCode = false;
    //1:从点击了“忘记支付密码”过来的   0：修改密码过来的
    private int enter;
    /**
     * Intent for PayPwdCodeTimerService, built in initView; each startService call with it begins
     * a new resend countdown.
     */
    private Intent mIntent;
    private LinearLayout llOldPwd;
    private LinearLayout llSendCode;
    private TextView tvGetCode;
    /**
     * Login name read from SPUtil; it is sent as the mobile number for the code request and shown
     * masked.
     */
    private String phoneNumber;
    //判断验证码是否发送成功
    private int send = 0;


    //广播接收器，接收服务传来的广播
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        // IN_RUNNING carries the seconds left in the "time" extra: "45" shows "(45s)后重发", greyed
        // and disabled. END_RUNNING turns the button back into an enabled "发送验证码".
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "paypwd.IN_RUNNING":
                    if (tvGetCode.isEnabled()) {
                        tvGetCode.setEnabled(false);
                    }

                    tvGetCode.setText("(" + intent.getStringExtra("time") + "s)后重发");
                    tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
                    break;
                case "paypwd.END_RUNNING":
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText("发送验证码");
                    tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.title_bg));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        registerReceiver(mUpdateReceiver, updateIntentFilter());
        ILog.i("log", "==================启动modifyPayPwdActivity");
        // 当有倒计时在跑时
        if (!Constants.payPWDTag.equals("1") && !Constants.payPWDTag.equals("0")) {
            // A payPWDTag other than "1" or "0" counts as a running countdown, and payPWD holds
            // its label. Broadcasts were missed while paused, so the button is rebuilt from this
            // shared state.
            tvGetCode.setEnabled(false);
            tvGetCode.setText(Constants.payPWD);
            tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
        } else {
            tvGetCode.setEnabled(true);
            // send becomes 1 only after a code request succeeds, so an idle button then reads
            // "重新发送" instead of "发送验证码".
            if (send == 0) {
                tvGetCode.setText("发送验证码");
            } else {
                tvGetCode.setText("重新发送");
            }
            tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.title_bg));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver gets no updates while the
        // screen is paused.
        unregisterReceiver(mUpdateReceiver);
    }

    // 设置广播接收器的IntentFilter
    private static IntentFilter updateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("paypwd.IN_RUNNING");
        intentFilter.addAction("paypwd.END_RUNNING");
        return intentFilter;
    }

    @Override
    public int getResID() {
        return R.layout.activity_modify_login_pwd;
    }

    @Override
    public void initView() {
        mIntent = new Intent(this, PayPwdCodeTimerService.class);
        title = (TitleActivity) findViewByID(R.id.title_forget);
        // A missing extra gives 0, which opens old-password mode.
        enter = getIntent().getIntExtra("enter", 0);
        ILog.i("log", "修改密码入口==========" + enter);
        etOldPwd = (ClearEditText) findViewByID(R.id.et_old_pwd);
        etCode = (ClearEditText) findViewByID(R.id.et_code);
        etNewPwd = (ClearEditText) findViewByID(R.id.et_new_pwd);
        tvPhone = (TextView) findViewByID(R.id.tv_phone);
        tvForgetPwd = (TextView) findViewByID(R.id.tv_forget_pwd);
        btnSure = (Button) findViewByID(R.id.btn_modify_pwd);
        llOldPwd = (LinearLayout) findViewByID(R.id.ll_old_pwd);
        llSendCode = (LinearLayout) findViewByID(R.id.ll_login_number);
        tvGetCode = (TextView) findViewByID(R.id.tv_getcode);
        phoneNumber = SPUtil.getString("user_info", "loginName");
        // Masks the number down to its first 3 and last 4 characters, so "13812345678" becomes
        // "138*****5678". The stored login name must hold at least four characters.
        tvPhone.setText(phoneNumber.substring(0, 3) +
                "*****" +
                phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length()));
        if (enter == 1) {//表示从点击了“忘记支付密码” 过来
            title.setTitle("忘记交易密码");
            llOldPwd.setVisibility(View.GONE);
            tvForgetPwd.setVisibility(View.GONE);
            isCode = true;

            // Unless payPWDTag is "1", the countdown label is restored as it stands. Only "1"
            // starts a new countdown and sends a code request right away.
            if (!Constants.payPWDTag.equals("1")) {
                tvGetCode.setEnabled(false);
                tvGetCode.setText(Constants.payPWD);
                tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
            } else {
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
                // The countdown starts before the request and runs whether or not the code is
                // sent.
                startService(mIntent);
                //获取短信验证码
                getRegCodeFormServer();
            }
        } else if (enter != 1) {
            title.setTitle("修改交易密码");
            // Old-password mode: the code row is hidden and the old-password row stays.
            llSendCode.setVisibility(View.GONE);
        }

        // Starts disabled; the TextChange watcher calls setData on each edit to enable the button.
        btnSure.setBackgroundResource(R.drawable.shape_not_click);
        btnSure.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
        setOnClick(tvForgetPwd, btnSure, tvGetCode);
        // One watcher is shared by all three fields, so an edit in any of them rechecks the
        // button.
        TextChange textChange = new TextChange();
        etOldPwd.addTextChangedListener(textChange);
        etCode.addTextChangedListener(textChange);
        etNewPwd.addTextChangedListener(textChange);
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
            case R.id.tv_forget_pwd://忘记密码点击事件
                // Switches to code mode; from here on setData checks the code field and the
                // confirm button sends the code request.
                isCode = true;
                tvForgetPwd.setVisibility(View.GONE);
                llOldPwd.setVisibility(View.GONE);
                llSendCode.setVisibility(View.VISIBLE);
                //注册广播
                registerReceiver(mUpdateReceiver, updateIntentFilter());
                // Clearing the new password makes setData disable the button until a new one is
                // typed.
                etNewPwd.setText("");
                etCode.requestFocus();
                // Same payPWDTag test as in initView: "1" means no countdown is running, so a code
                // is requested now.
                if (!Constants.payPWDTag.equals("1")) {
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText(Constants.payPWD);
                    tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
                } else {
                    startService(mIntent);
                    //获取短信验证码
                    getRegCodeFormServer();
                }

                break;
            case R.id.tv_getcode://获取短信验证码
                // Disabled and greyed at once; the service's broadcasts then update the label
                // until END_RUNNING.
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(ContextCompat.getColor(ModifyPayPwdActivity.this, R.color.gray));
                startService(mIntent);
                //获取短信验证码
                getRegCodeFormServer();
                break;
            case R.id.btn_modify_pwd:
                // isCode, not enter, decides the request. initView sets it to true when enter is
                // 1.
                if (isCode) {
                    ILog.i("log", "验证码=================");
                    modifyPwdFromServer();
                } else {
                    ILog.i("log", "旧密码==================");
                    modifyPwdOld();
                }
                break;
        }
    }

    /**
     * Sends the trimmed old and new passwords to "api/v1_reset_payPassword"; the reply is parsed
     * as OldPwdBena.
     */
    private void modifyPwdOld() {
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_reset_payPassword");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("oldPwd", etOldPwd.getText().toString().trim());
        params.put("newPwd", etNewPwd.getText().toString().trim());
        HttpManager.post(ModifyPayPwdActivity.this, params, OldPwdBena.class, this);
    }


    // 修改交易密码
    public void modifyPwdFromServer() {
        // Sends the trimmed new password and SMS code to "api/v1_find_payPassword"; the reply is
        // parsed as ModifyLoginPayPwdBean.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_find_payPassword");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("pwd", etNewPwd.getText().toString().trim());
        params.put("code", etCode.getText().toString().trim());

        HttpManager.post(ModifyPayPwdActivity.this, params, ModifyLoginPayPwdBean.class, this);
    }

    /**
     * 发送验证码给服务器
     */
    public void getRegCodeFormServer() {
        // Asks the server to send an SMS code to phoneNumber, with type "2"; the reply is parsed
        // as GetRegCodeBean.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_send_code");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("mobile", phoneNumber);
        params.put("type", "2");
        HttpManager.post(ModifyPayPwdActivity.this, params, GetRegCodeBean.class, this);
    }

    @Override
    public void RequestData(BaseBean beanWrite) {
        // For both password replies, code "1" shows a success toast and closes the screen, and
        // "-1" shows the server message. Any other code gives no feedback.
        if (beanWrite instanceof GetRegCodeBean) {
            parseGetRegCodeBean(beanWrite);
        } else if (beanWrite instanceof ModifyLoginPayPwdBean) {
            if ("1".equals(beanWrite.getCode())) {
                ToastUtils.showToast("重置密码成功");
                finish();
            } else if ("-1".equals(beanWrite.getCode())) {
                ToastUtils.showToast(beanWrite.getMessage());
            }
        } else if (beanWrite instanceof OldPwdBena) {
            if ("1".equals(beanWrite.getCode())) {
                ToastUtils.showToast("重置密码成功");
                finish();
            } else if ("-1".equals(beanWrite.getCode())) {
                ToastUtils.showToast(beanWrite.getMessage());
            }
        }
    }

    /**
     * 获取验证码的解析
     */
    private void parseGetRegCodeBean(BaseBean o) {
        // On code "1" this sets send to 1, so onResume shows the resend wording once the countdown
        // is idle.
        GetRegCodeBean getRegCodeBean = (GetRegCodeBean) o;
        if ("1".equals(getRegCodeBean.getCode())) {
            ToastUtils.showToast("验证码获取成功");
            send = 1;
        } else if ("-1".equals(getRegCodeBean.getCode())) {
            ToastUtils.showToast(o.getMessage());
        }
    }


    //监听文本改变
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the final text matters, so the two other callbacks are left empty.
            setData();
        }
    }

    /**
     * Enables the button only when both checked fields hold at least 6 characters: old "123456"
     * with new "12345" stays disabled. Lengths count spaces, though the requests send trimmed
     * text.
     */
    public void setData() {
        if (enter != 1 && !isCode) {
            if (etOldPwd.getText().toString().length() < 6
                    || etNewPwd.getText().toString().length() < 6) {
                btnSure.setBackgroundResource(R.drawable.shape_not_click);
                btnSure.setEnabled(false);
            } else {
                btnSure.setBackgroundResource(R.drawable.selector_center_button);
                btnSure.setEnabled(true);
            }
        } else if (enter == 1 || isCode) {
            if (etCode.getText().toString().length() < 6 ||
                    etNewPwd.getText().toString().length() < 6) {
                btnSure.setBackgroundResource(R.drawable.shape_not_click);
                btnSure.setEnabled(false);
            } else {
                btnSure.setBackgroundResource(R.drawable.selector_center_button);
                btnSure.setEnabled(true);
            }
        }
    }

}
