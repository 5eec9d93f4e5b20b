/*
 * Drives a sign-in screen with three panels, for phone-number entry, password login and
 * registration, and switches between them by toggling their visibility. The next button posts an
 * existence check; RequestData routes each HttpManager reply by its bean type to a parse method,
 * and the existence reply picks the login or register panel. A successful login stores the session
 * id, queues a JPush alias through a Handler and requests user info, whose reply may forward a
 * buying user to real-name, bank-card, pay-password or buy screens. A broadcast receiver,
 * registered only between onResume and onPause, mirrors the verification-code countdown onto the
 * send-code text. A locally saved number is shown masked with asterisks, and requests substitute
 * the saved number for a masked field.
 */
package com.allerel.cn.financial.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import applock.PreferenceUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.FragmentAssets;
import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.ModifyLoginPwdActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.activity.UserAgrreActivity;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.Code;
import com.allerel.cn.financial.bean.ExistMobileBean;
import com.allerel.cn.financial.bean.GetRegCodeBean;
import com.allerel.cn.financial.bean.RegisterBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.GetChannelUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.PhoneUtils;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.vcode.RegisterCodeTimerService;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements HttpManager.Requester {

    /**
     * Compared with FragmentAssets.FragmentAssetToLogin: when equal, the back arrow and the back
     * key post "0" on EventBus and open MainActivity, and a successful login returns
     * LOGIN_TO_FRAGMENTASSETS. The inner TextChange class has its own field with the same name,
     * which hides this one inside its methods.
     */
    private int type;
    /**
     * Read from the "enters" extra; the value 10 makes a plain successful login open MainActivity
     * instead of returning LOGIN_BACK.
     */
    private int enters;
    /**
     * Read from the "backmain" extra; 1 makes the back arrow post "0" on EventBus and start
     * MainActivity before the panel or finish logic runs.
     */
    private int backMian;
    private ClearEditText etPhoneNumber;
    private LinearLayout llEnterPhoneNumber;
    private Button btnCheckNext;
    private LinearLayout llLogin;
    private Button btnLogin;
    private EditText etLoginPhoneNumber;
    private ClearEditText etLoginPws, etSetLoginPwd, etSetLoginPwdConfirm;
    private CheckBox cbPassword, cbRegisterLoginPwd, cbRegisterLoginPwdConfirm;
    private TextView tvForgetPassword;//忘记密码
    /**
     * Stays 0 until a code request succeeds in parseGetRegCodeBean, which sets it to 1; onResume
     * then labels the re-enabled code view as a resend instead of a first send.
     */
    private int send = 0;
    private LinearLayout llRegister;
    private Button btnRegister;
    private TextView tvGetcode;
    private ClearEditText etCode;//验证码
    private String pws1;
    /**
     * REGISTER, PHONE_NUMBER and LOGIN_PASSWORD are the three TextChange modes, and they must stay
     * distinct for its switch to pick the right branch.
     */
    public static final int REGISTER = 3;
    private Intent mIntent;
    private CheckBox cbRead;
    private TextView tvZhuCeXieYi;
    public static final int PHONE_NUMBER = 1;
    public static final int LOGIN_PASSWORD = 2;
    /**
     * The what value of the Handler message that carries an alias to JPush, used both for the
     * first attempt and for timeout retries.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * When equal to Constants.I_BUY_TAG, a successful login does not finish here; the user-info
     * reply decides which purchase step opens next.
     */
    public int buyTag;//判断跳转哪个activity
    /**
     * Debt id from the "debtId" extra, passed on unchanged to every TitleGeneralActivity screen
     * this activity starts.
     */
    private String id;
    /**
     * Compared with the string "true" in parseUserInfoBean to choose between returning to the
     * caller and opening the buy screen.
     */
    private String isNewDebt;
    /**
     * Result code 200 sent back to the caller after a plain login; the same value coming back from
     * ModifyLoginPwdActivity clears the password field in onActivityResult.
     */
    public static final int LOGIN_BACK = 200;
    /**
     * Result code returned to the caller after a login started from FragmentAssets and after a
     * successful registration. It shares the value 2 with LOGIN_PASSWORD, but the two are never
     * compared with each other.
     */
    public static final int LOGIN_TO_FRAGMENTASSETS = 2;

    //创建广播接收器
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        // Handles the two countdown actions listed in updateIntentFilter. While the countdown
        // runs, the "time" extra is shown as the seconds left before a resend and the view stays
        // disabled and grey; at the end the view is re-enabled with the send label and the title
        // colour.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.talentclass.countdown.IN_RUNNING":
                    // The enabled check avoids resetting the state on every tick; only the first
                    // tick of a countdown changes it.
                    if (tvGetcode.isEnabled()) {
                        tvGetcode.setEnabled(false);
                    }
                    ILog.i("log", "=================loginActivity");
                    ILog.i("log", "=================" + intent.getStringExtra("time") + "s)");
                    tvGetcode.setText("(" + intent.getStringExtra("time") + "s)后重发");
                    tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray));
                    break;

                case "com.talentclass.countdown.END_RUNNING":
                    ILog.i("log", "=================loginActivity");
                    tvGetcode.setEnabled(true);
                    tvGetcode.setText("发送验证码");
                    tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.title_bg));
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mUpdateReceiver, updateIntentFilter());//动态注册广播
        if ((Constants.registerCodeTag.equals("1")) || (Constants.registerCodeTag.equals("0"))) {
            tvGetcode.setEnabled(true);
            if (send == 0) {
                tvGetcode.setText("发送验证码");
            } else {
                tvGetcode.setText("重新发送");
            }
            tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.title_bg));
        } else {
            tvGetcode.setText(Constants.registerCode);
            tvGetcode.setEnabled(false);
            tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Both action strings must match those checked in onReceive, or a tick or an end event would
     * be dropped before reaching it.
     */
    private static IntentFilter updateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talentclass.countdown.IN_RUNNING");//倒数中
        intentFilter.addAction("com.talentclass.countdown.END_RUNNING");//倒数结束
        return intentFilter;
    }

    @Override
    public int getResID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("debtId");
        buyTag = getIntent().getIntExtra("buytag", 0);
        isNewDebt = getIntent().getStringExtra("isnewdebt");
        type = getIntent().getIntExtra("type", 0);
        enters = getIntent().getIntExtra("enters", 0);
        backMian = getIntent().getIntExtra("backmain", 0);
        etPhoneNumber = (ClearEditText)

                findViewByID(R.id.et_phone_number);
        // The last login name fills the field first, and a stored user_name then replaces it with
        // its masked form.
        etPhoneNumber.setText(SPUtil.getString("user_info", "loginName"));
        //若存储了手机号,显示打码后的手机号
        String phone = SharePrefUtil.getString(this, "user_name", "");
        // TextUtils.isEmpty already covers null, so the second test adds nothing to the outcome.
        if (!TextUtils.isEmpty(phone) && phone != null) {
            // Keeps the first 3 and the last 4 characters around four asterisks, so an 11-digit
            // number gives 3 + 4 + 4 = 11 characters, which is just long enough to enable the next
            // button in TextChange.
            etPhoneNumber.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        }
        title = (TitleActivity)

                findViewByID(R.id.title_activity);
        //设置标题
        title.setTitle("登录/注册");
        llEnterPhoneNumber = (LinearLayout)

                findViewByID(R.id.ll_layout_check);
        btnCheckNext = (Button)

                findViewByID(R.id.btn_check);
        llLogin = (LinearLayout)

                findViewByID(R.id.ll_layout_login);
        btnLogin = (Button)

                findViewByID(R.id.btn_login);
        etLoginPhoneNumber = (EditText)

                findViewByID(R.id.et_login_number);
        etLoginPws = (ClearEditText)

                findViewByID(R.id.et_pwds);
        //忘记密码
        tvForgetPassword = (TextView)

                findViewByID(R.id.tv_forget_password);
        llRegister = (LinearLayout)

                findViewByID(R.id.ll_layout_register);
        btnRegister = (Button)

                findViewByID(R.id.btn_register);
        //获取验证码按钮
        tvGetcode = (TextView)

                findViewByID(R.id.tv_getcode);
        etCode = (ClearEditText)

                findViewByID(R.id.et_code);
        etSetLoginPwd = (ClearEditText)

                findViewByID(R.id.et_loginpwd);
        etSetLoginPwdConfirm = (ClearEditText)

                findViewByID(R.id.et_loginconfirmpwd);
        tvZhuCeXieYi = (TextView)

                findViewByID(R.id.tv_auto_look);
        cbRead = (CheckBox)

                findViewByID(R.id.cb_read);
        cbPassword = (CheckBox)

                findViewByID(R.id.chat_login_password_checkbox);
        cbRegisterLoginPwd = (CheckBox)

                findViewByID(R.id.chat_register_password_checkbox);
        cbRegisterLoginPwdConfirm = (CheckBox)

                findViewByID(R.id.chat_register_password_confirm);

        // The text above is set before regListenner adds the TextChange watchers, so no watcher
        // runs for it; a non-empty prefill leaves the next button in its layout state, and only an
        // empty field is disabled here.
        if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
            btnCheckNext.setBackgroundResource(R.drawable.shape_not_click);
            btnCheckNext.setEnabled(false);


        }
        //注册和登录按钮初始不可点击
        btnRegister.setBackgroundResource(R.drawable.shape_not_click);
        // Both action buttons start disabled; TextChange and the agreement checkbox enable them
        // once their inputs qualify.
        btnRegister.setEnabled(false);


        btnLogin.setBackgroundResource(R.drawable.shape_not_click);
        btnLogin.setEnabled(false);
        // The same intent starts the countdown service from the send-code click and from the
        // automatic send after the existence check.
        mIntent = new Intent(this, RegisterCodeTimerService.class);
        // Unlike onResume, any tag other than "1" greys the code view here, including "0";
        // onResume runs after this and can re-enable it.
        if (!(Constants.registerCodeTag.equals("1"))) {
            tvGetcode.setText(Constants.registerCode);
            tvGetcode.setEnabled(false);
            tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray));
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);

//注册监听
        setOnClick(btnCheckNext, btnLogin, btnRegister, tvGetcode, tvForgetPassword, tvZhuCeXieYi);
        //输入框数据改变监听
        etPhoneNumber.addTextChangedListener(new TextChange(PHONE_NUMBER));
        etLoginPws.addTextChangedListener(new TextChange(LOGIN_PASSWORD));

        // One watcher instance serves both registration fields because the REGISTER mode re-reads
        // both fields directly instead of using the edited text.
        TextChange textChange = new TextChange(REGISTER);

        etCode.addTextChangedListener(textChange);
        etSetLoginPwd.addTextChangedListener(textChange);
        //登录密码是否可见
        cbPassword.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cbPassword.setChecked(true);
                    etLoginPws.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    cbPassword.setChecked(false);
                    etLoginPws.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());

                }
            }
        });

        // Does the same for the registration password field, which is the field the REGISTER
        // watcher checks.
        cbRegisterLoginPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cbRegisterLoginPwd.setChecked(true);
                    etSetLoginPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    cbRegisterLoginPwd.setChecked(false);
                    etSetLoginPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());

                }
            }
        });

        cbRegisterLoginPwdConfirm.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cbRegisterLoginPwdConfirm.setChecked(true);

                } else {
                    cbRegisterLoginPwdConfirm.setChecked(false);

                }
            }
        });
        // Applies the same rule as the REGISTER watcher: the code must be exactly 6 characters,
        // the password at least 6, and the agreement checked. Whichever of the three changes last
        // sets the button state; unchecking always disables it.
        cbRead.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    if ((etCode.getText().toString().length() == 6) && (etSetLoginPwd.getText().toString().length() >= 6)) {
                        btnRegister.setBackgroundResource(R.drawable.selector_center_button);
                        btnRegister.setEnabled(true);
                    } else {
                        btnRegister.setBackgroundResource(R.drawable.shape_not_click);
                        btnRegister.setEnabled(false);
                    }
                } else {
                    btnRegister.setBackgroundResource(R.drawable.shape_not_click);
                    btnRegister.setEnabled(false);
                }
            }
        });
        // A backspace on a masked number clears the whole field, because its asterisks cannot be
        // edited into a real number. Returning false still lets the editor handle the key.
        etPhoneNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ILog.i("log", "==================监听软键盘");
                    if (etPhoneNumber.getText().toString().contains("*")) {
                        etPhoneNumber.getText().clear();
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {


            // Opens the registration agreement page in UserAgrreActivity, passing its address as
            // the "url" extra.
            case R.id.tv_auto_look:
                startActivity(new Intent(LoginActivity.this, UserAgrreActivity.class).putExtra("url", "https://www.app.example/api/registerRule"));
                break;
            case R.id.tv_getcode://获取验证码按钮
                // The view is disabled before the request, so a second tap cannot start another
                // countdown while the first is pending.
                tvGetcode.setEnabled(false);
                tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray));
                //发送验证码
                startService(mIntent);//开启服务
                getRegCodeFormServer();
                break;
            case R.id.title_back_imageview:
                // The backMian and type checks are independent, so both can post "0" and start
                // MainActivity for the same click.
                if (backMian == 1) {
                    ILog.i("log", "============================登录返回键");
                    EventBus.getDefault().post("0");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                if (type == FragmentAssets.FragmentAssetToLogin) {
                    EventBus.getDefault().post("0");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                // Away from the phone-entry panel the back arrow returns to it; on that panel it
                // hides the keyboard and finishes the activity.
                if (!llEnterPhoneNumber.hasFocus()) {
                    //切换控件的显示
                    llLogin.setVisibility(View.INVISIBLE);
                    llEnterPhoneNumber.setVisibility(View.VISIBLE);
                    llRegister.setVisibility(View.INVISIBLE);
                    title.setTitle("登录/注册");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etLoginPws.getWindowToken(), 0);
                    finish();//结束当前Activity
                }
                break;
            case R.id.btn_login:
                // isFastDoubleClick is keyed by the button id, so repeated taps close together
                // send only one login request.
                if (!ButtonUtil.isFastDoubleClick(R.id.btn_login))
                    login();
                break;

            case R.id.btn_check://检查用户名,跳转登录界面

                checkUserNameFromServer();
                break;
            case R.id.tv_forget_password:
                //忘记密码
                startActivityForResult(new Intent(LoginActivity.this, ModifyLoginPwdActivity.class)
                        .putExtra("enter", 1), 10);
                break;
            case R.id.btn_register:
                if (!ButtonUtil.isFastDoubleClick(R.id.btn_register))
                    register();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the entered number and posts the existence check. If a number is saved, the field
     * contains "*", and its first 3 and last 4 characters match the saved number, the field is
     * taken as that number masked: validation is skipped and the saved number is sent. Otherwise
     * the field must pass PhoneUtils.isPhone or a toast shows and nothing is sent.
     */
    private void checkUserNameFromServer() {
        String number = etPhoneNumber.getText().toString().trim();
        String phone = SharePrefUtil.getString(this, "user_name", "");
        ILog.i("log", "==============================number" + number + "========phone" + phone);
        if (!TextUtils.isEmpty(phone) && phone != null) {
            ILog.i("log", "================保存手机号码不为空");

            // The empty branch is the unchanged-masked case; only an edited number reaches the
            // PhoneUtils check in the else.
            if (number.substring(0, 3).equals(phone.substring(0, 3)) && number.substring(number.length() - 4, number.length()).
                    equals(phone.substring(phone.length() - 4, phone.length())) && number.contains("*")) {
            } else {
                //若修改了手机号就判断手机号合法性
                ILog.i("log", "================输入手机号码和后台保存的不相等");
                if (!PhoneUtils.isPhone(number)) {
                    // The warning colour stays until the PHONE_NUMBER watcher resets the text to
                    // black on the next edit.
                    etPhoneNumber.setTextColor(getResources().getColor(R.color.word_select));
                    ToastUtils.showToast("请输入合法的手机号");
                    return;
                }
            }
        } else {
            if (!PhoneUtils.isPhone(number)) {
                etPhoneNumber.setTextColor(getResources().getColor(R.color.word_select));
                ToastUtils.showToast("请输入合法手机号");
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_exists_mobile");
        // The session id is empty because no session exists before sign-in; only the user-info
        // request sends a stored one.
        params.put("sessionid", "");
        // Repeats the masked-number test so the request carries the real saved number rather than
        // asterisks.
        if (!TextUtils.isEmpty(phone) && phone != null) {
            if (number.substring(0, 3).equals(phone.substring(0, 3)) && number.substring(number.length() - 4, number.length()).
                    equals(phone.substring(phone.length() - 4, phone.length())) && number.contains("*")) {
                params.put("mobile", phone);
            } else {
                params.put("mobile", number);
            }
        } else {
            params.put("mobile", number);
        }
        // The ExistMobileBean reply comes back through RequestData to parseIsExistLoginNameBean.
        HttpManager.post(this, params, ExistMobileBean.class, this);
    }

    /**
     * Posts the login with the trimmed password. A number field holding "*" sends the saved
     * user_name in its place; the Code reply is handled by parseLoginBean.
     */
    private void login() {
        String pws = etLoginPws.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_login");
        params.put("sessionid", "");
        String number;
        if (etLoginPhoneNumber.getText().toString().contains("*")) {
            number = SharePrefUtil.getString(this, "user_name", "");
        } else {
            number = etLoginPhoneNumber.getText().toString().trim();
        }
        params.put("mobile", number);
        params.put("password", pws);
        HttpManager.post(this, params, Code.class, this);
    }

    private void register() {

        String pws0 = etSetLoginPwd.getText().toString().trim();
        String number;
        // The phone-entry field, not the login field, supplies the number here, since registration
        // is reached from that panel.
        if (etPhoneNumber.getText().toString().contains("*")) {
            number = SharePrefUtil.getString(this, "user_name", "");
        } else {
            number = etPhoneNumber.getText().toString().trim();
        }
        String code = etCode.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_register");
        params.put("sessionid", "");
        params.put("mobile", number);
        params.put("code", code);
        params.put("pwd", pws0);
        params.put("invite", "");

        // The manifest meta-data value is read by GetChannelUtil and used only when no channel is
        // stored locally.
        String channel = GetChannelUtil.getAppMetaData(this, "UMENG_CHANNEL");
        String channelLocal = SharePrefUtil.getString(this, "channel", "");
        // Preset default: if no listed code is found in the chosen source, "10000" is sent.
        params.put("channel", "10000");
        // Each chain tests substrings in listed order and the first match wins. A value holding
        // both "10001" and "10010" sends "10001"; "10000" is tested after "10017", so a value
        // holding both sends "10017".
        if (TextUtils.isEmpty(channelLocal)) {
            ILog.i("log", "本地存储渠道为空");
            if (channel.contains("10001")) {
                params.put("channel", "10001");
            } else if (channel.contains("10002")) {
                params.put("channel", "10002");
            } else if (channel.contains("10004")) {
                params.put("channel", "10004");
            } else if (channel.contains("10005")) {
                params.put("channel", "10005");
            } else if (channel.contains("10006")) {
                params.put("channel", "10006");
            } else if (channel.contains("10007")) {
                params.put("channel", "10007");
            } else if (channel.contains("10008")) {
                params.put("channel", "10008");
            } else if (channel.contains("10009")) {
                params.put("channel", "10009");
            } else if (channel.contains("10010")) {
                params.put("channel", "10010");
            } else if (channel.contains("10011")) {
                params.put("channel", "10011");
            } else if (channel.contains("10012")) {
                params.put("channel", "10012");
            } else if (channel.contains("10013")) {
                params.put("channel", "10013");
            } else if (channel.contains("10014")) {
                params.put("channel", "10014");
            } else if (channel.contains("10015")) {
                params.put("channel", "10015");
            } else if (channel.contains("10016")) {
                params.put("channel", "10016");
            } else if (channel.contains("10017")) {
                params.put("channel", "10017");
            } else if (channel.contains("10000")) {
                params.put("channel", "10000");
            } else if (channel.contains("10018")) {
                params.put("channel", "10018");
            } else if (channel.contains("10019")) {
                params.put("channel", "10019");
            } else if (channel.contains("10020")) {
                params.put("channel", "10020");
            } else if (channel.contains("10021")) {
                params.put("channel", "10021");
            } else if (channel.contains("10022")) {
                params.put("channel", "10022");
            } else if (channel.contains("10026")) {
                params.put("channel", "10026");
            } else if (channel.contains("10030")) {
                params.put("channel", "10030");
            } else if (channel.contains("10031")) {
                params.put("channel", "10031");
            } else if (channel.contains("10033")) {
                params.put("channel", "10033");
            } else if (channel.contains("10034")) {
                params.put("channel", "10034");
            } else if (channel.contains("10035")) {
                params.put("channel", "10035");
            } else if (channel.contains("10041")) {
                params.put("channel", "10041");
            }


        } else {
            // A stored channel takes precedence over the manifest value and is matched against the
            // same list in the same order.
            ILog.i("log", "本地存储渠道为不为空");
            if (channelLocal.contains("10001")) {
                params.put("channel", "10001");
            } else if (channelLocal.contains("10002")) {
                params.put("channel", "10002");
            } else if (channelLocal.contains("10004")) {
                params.put("channel", "10004");
            } else if (channelLocal.contains("10005")) {
                params.put("channel", "10005");
            } else if (channelLocal.contains("10006")) {
                params.put("channel", "10006");
            } else if (channelLocal.contains("10007")) {
                params.put("channel", "10007");
            } else if (channelLocal.contains("10008")) {
                params.put("channel", "10008");
            } else if (channelLocal.contains("10009")) {
                params.put("channel", "10009");
            } else if (channelLocal.contains("10010")) {
                params.put("channel", "10010");
            } else if (channelLocal.contains("10011")) {
                params.put("channel", "10011");
            } else if (channelLocal.contains("10012")) {
                params.put("channel", "10012");
            } else if (channelLocal.contains("10013")) {
                params.put("channel", "10013");
            } else if (channelLocal.contains("10014")) {
                params.put("channel", "10014");
            } else if (channelLocal.contains("10015")) {
                params.put("channel", "10015");
            } else if (channelLocal.contains("10016")) {
                params.put("channel", "10016");
            } else if (channelLocal.contains("10017")) {
                params.put("channel", "10017");
            } else if (channelLocal.contains("10000")) {
                params.put("channel", "10000");
            } else if (channelLocal.contains("10018")) {
                params.put("channel", "10018");
            } else if (channelLocal.contains("10019")) {
                params.put("channel", "10019");
            } else if (channelLocal.contains("10020")) {
                params.put("channel", "10020");
            } else if (channelLocal.contains("10021")) {
                params.put("channel", "10021");
            } else if (channelLocal.contains("10022")) {
                params.put("channel", "10022");
            } else if (channelLocal.contains("10026")) {
                params.put("channel", "10026");
            } else if (channelLocal.contains("10030")) {
                params.put("channel", "10030");
            } else if (channelLocal.contains("10031")) {
                params.put("channel", "10031");
            } else if (channelLocal.contains("10033")) {
                params.put("channel", "10033");
            } else if (channelLocal.contains("10034")) {
                params.put("channel", "10034");
            } else if (channelLocal.contains("10035")) {
                params.put("channel", "10035");
            } else if (channelLocal.contains("10041")) {
                params.put("channel", "10041");
            }
        }
        HttpManager.post(this, params, RegisterBean.class, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any started activity that returns LOGIN_BACK clears
        // the password field.
        if (resultCode == LOGIN_BACK) {
            etLoginPws.setText("");
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        if ((in instanceof ExistMobileBean)) {
            parseIsExistLoginNameBean(in);
        } else if ((in instanceof GetRegCodeBean)) {
            parseGetRegCodeBean(in);
        } else if ((in instanceof RegisterBean)) {
            parseRegisterBean(in);
        } else if ((in instanceof Code)) {
            parseLoginBean(in);
        } else if (in instanceof UserInfoBean) {
            parseUserInfoBean(in);
        }
    }

    /**
     * Acts only on code "1"; it stores idCard and inviteCode, then, for a buying user, opens the
     * first step that is missing. Real name is checked first, then a bound card, then a pay
     * password, so each later check runs only once the earlier ones pass.
     */
    private void parseUserInfoBean(BaseBean in) {
        if ("1".equals(in.getCode())) {
            UserInfoBean userInfoBean = (UserInfoBean) in;
            SPUtil.put("user_info", "idCard", userInfoBean.getData().getIdCard());
            SPUtil.put("user_info", "inviteCode", userInfoBean.getData().getInviteCode());
            if (buyTag == Constants.I_BUY_TAG) {
                // Only an empty real name counts as missing.
                if ("".equals(userInfoBean.getData().getRealName())) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.REAL_NAME);
                    intent.putExtra("debtId", id);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);
                    startActivity(intent);
                } else if (!userInfoBean.getData().getBindCard()) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.ADD_BANKCARD);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                } else if (!userInfoBean.getData().getPayPassword()) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.SET_PAY_PWD);
                    intent.putExtra("buytype", Constants.I_BUY_TYPE);
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                } else if ("true".equals(isNewDebt)) {
                    if ("false".equals(userInfoBean.getData().getIsNew())) {
                        setResult(LOGIN_BACK);
                        finish();
                    } else {
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, TitleGeneralActivity.class);
                        intent.putExtra("fragment_id", TitleGeneralActivity.BUY_NOW);
                        intent.putExtra("debtId", id);
                        startActivity(intent);
                    }
                } else {
                    // finish() only schedules the close, so the following startActivity still
                    // opens the next screen.
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, TitleGeneralActivity.class);
                    intent.putExtra("fragment_id", TitleGeneralActivity.BUY_NOW);
                    intent.putExtra("debtId", id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Runs on every existence reply, whatever its code: it first stores the number to keep, which
     * is the saved one when the field is its masked form and the typed one otherwise, then records
     * the login name. Code "1" means the number exists and shows the password panel; any other
     * code shows the register panel.
     */
    private void parseIsExistLoginNameBean(BaseBean in) {
        String number = etPhoneNumber.getText().toString();
        String phone = SharePrefUtil.getString(this, "user_name", "");
        if (!TextUtils.isEmpty(phone) && phone != null) {
            if (number.substring(0, 3).equals(phone.substring(0, 3)) && number.substring(number.length() - 4, number.length()).
                    equals(phone.substring(phone.length() - 4, phone.length())) && number.contains("*")) {
                SharePrefUtil.saveString(this, "user_name", phone);
            } else {
                SharePrefUtil.saveString(this, "user_name", number);

            }
        } else {
            SharePrefUtil.saveString(this, "user_name", number);
        }
        // Reads back the user_name just written, so a masked field still records the real number
        // as loginName.
        if (etPhoneNumber.getText().toString().contains("*")) {
            SPUtil.put("user_info", "loginName", SharePrefUtil.getString(this, "user_name", ""));
        } else {
            SPUtil.put("user_info", "loginName", etPhoneNumber.getText().toString());
        }
        if ("1".equals(in.getCode())) {
            title.setTitle("登录");
            //密码登录
            llLogin.setVisibility(View.VISIBLE);
            llEnterPhoneNumber.setVisibility(View.INVISIBLE);
            llRegister.setVisibility(View.INVISIBLE);
            // Copies the field text, masked or not; login() later swaps a masked value for the
            // saved number.
            etLoginPhoneNumber.setText(etPhoneNumber.getText());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED raises the keyboard so the password can be typed at once.
            imm.showSoftInput(etLoginPws, InputMethodManager.SHOW_FORCED
            );
        } else {
            title.setTitle("注册");
            llRegister.setVisibility(View.VISIBLE);
            llEnterPhoneNumber.setVisibility(View.INVISIBLE);
            llLogin.setVisibility(View.INVISIBLE);
            // An automatic first send happens only while the tag is "1"; the same steps as a
            // send-code tap disable the view, start the countdown service and request the code.
            if (Constants.registerCodeTag.equals("1")) {
                tvGetcode.setEnabled(false);
                tvGetcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray));
                //发送验证码
                startService(mIntent);//开启服务
                getRegCodeFormServer();
            }
        }
    }

    /**
     * Requests a verification code for the entered number, or for the saved one when the field is
     * masked; the type value "1" is sent as is, and the GetRegCodeBean reply goes to
     * parseGetRegCodeBean.
     */
    public void getRegCodeFormServer() {
        String number;
        if (etPhoneNumber.getText().toString().contains("*")) {
            number = SharePrefUtil.getString(this, "user_name", "");
        } else {
            number = etPhoneNumber.getText().toString().trim();
        }

        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_send_code");
        params.put("sessionid", "");
        params.put("mobile", number);
        params.put("type", "1");
        HttpManager.post(this, params, GetRegCodeBean.class, this);
    }

    private void parseGetRegCodeBean(BaseBean in) {
        // Only a success marks send as 1; the register panel is shown whatever the reply code.
        if ("1".equals(in.getCode())) {
            ToastUtils.showTESTtoast("验证码获取成功");
            send = 1;
        }
        llRegister.setVisibility(View.VISIBLE);
        llEnterPhoneNumber.setVisibility(View.INVISIBLE);
        llLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * On code "1" it saves the login state and opens the real-name screen; on "-1" it shows the
     * server message; any other code changes nothing.
     */
    private void parseRegisterBean(BaseBean in) {
        RegisterBean bean = (RegisterBean) in;
        if ("1".equals(bean.getCode())) {
            ToastUtils.showTESTtoast("注册成功");
            // The key is the loginName that parseIsExistLoginNameBean already stored, so the flag
            // "1" is saved under that name before loginName is rewritten below.
            SharePrefUtil.saveString(this, SPUtil.getString("user_info", "loginName"), "1");
            if (etPhoneNumber.getText().toString().contains("*")) {
                SPUtil.put("user_info", "loginName", SharePrefUtil.getString(this, "user_name", ""));
            } else {
                SPUtil.put("user_info", "loginName", etPhoneNumber.getText().toString());
            }
            SPUtil.put("user_info", "sessionId", bean.getSessionid());
            // The result is set before finish() so the caller receives LOGIN_TO_FRAGMENTASSETS
            // along with the real-name screen being opened.
            setResult(LOGIN_TO_FRAGMENTASSETS);
            Intent intent = new Intent();
            intent.setClass(this, TitleGeneralActivity.class);
            intent.putExtra("fragment_id", TitleGeneralActivity.REAL_NAME);
            intent.putExtra("debtId", id);
            intent.putExtra("buytype", Constants.I_BUY_TYPE);
            startActivity(intent);
            finish();

        } else if ("-1".equals(bean.getCode())) {
            ToastUtils.showTESTtoast(bean.getMessage());
        }
    }

    /**
     * On code "1" it stores the login name and session id, then queues the JPush alias and the
     * user-info request. The order matters: setAlias reads the loginName just stored, and
     * requestUserInfoFromServer reads the sessionId.
     */
    private void parseLoginBean(BaseBean in) {
        if ("1".equals(in.getCode())) {
            // Both preference counters are reset to 5 on every successful login.
            PreferenceUtils.setPrefInt(this, "number", 5);
            PreferenceUtils.setPrefInt(this, "number2", 5);
            ToastUtils.showTESTtoast("登录成功");
            if (etLoginPhoneNumber.getText().toString().contains("*")) {
                SPUtil.put("user_info", "loginName", SharePrefUtil.getString(this, "user_name", ""));
            } else {
                SPUtil.put("user_info", "loginName", etLoginPhoneNumber.getText().toString());
            }
            SPUtil.put("user_info", "sessionId", ((Code) in).getSessionid());
            setAlias(SPUtil.getString("user_info", "loginName"));
            requestUserInfoFromServer();
            // A buying user stays here until the UserInfoBean reply routes them, so this path also
            // skips the keyboard hiding below.
            if (buyTag == Constants.I_BUY_TAG) {
                return;
            }
            if (type == FragmentAssets.FragmentAssetToLogin) {
                setResult(LOGIN_TO_FRAGMENTASSETS);
                finish();
                return;
            }
            // Any other caller: when enters is 10, login leads to the main screen; otherwise the
            // caller gets LOGIN_BACK.
            if (enters == 10) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                setResult(LOGIN_BACK);
                finish();
            }

        } else if ("-1".equals(in.getCode())) {
            ToastUtils.showToast(in.getMessage());
        }
        // Reached after a failure reply, after any other code, and after the enters branch; the
        // other success branches return before this.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etLoginPws.getWindowToken(), 0);

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //登录后获取用户信息
    public void requestUserInfoFromServer() {
        // Must run after parseLoginBean stores the sessionId, because the request sends that
        // stored value; the UserInfoBean reply goes to parseUserInfoBean.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_user");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(this, params, UserInfoBean.class, this);
    }

    /*设置登录的别名*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Set<String> tags = new HashSet<>();
                    tags.add("Login");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, tags, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code 0 is logged as success; 6002, a timeout, re-queues the same alias after 1000 * 60 =
     * 60000 ms, and this repeats each minute for as long as timeouts come back; any other code is
     * logged as an error and not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    ILog.i(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    ILog.i(logs);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    ILog.e(logs);
            }


        }
    };

    /**
     * An alias that is null or empty is logged and dropped; otherwise it goes through the Handler,
     * the same path the timeout retries use.
     */
    private void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            ILog.e("alias is null");
            return;
        }

        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then a screen opened from FragmentAssets also
        // posts "0" and opens MainActivity, as the back arrow does.
        super.onBackPressed();
        if (type == FragmentAssets.FragmentAssetToLogin) {
            EventBus.getDefault().post("0");
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    }

    /**
     * Watcher whose mode, fixed in the constructor, selects the field checks and button states
     * that afterTextChanged re-evaluates. It reads the fields directly, so one instance can watch
     * several fields.
     */
    class TextChange implements TextWatcher {
        public int type;

        public TextChange(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (type) {
                case PHONE_NUMBER:
                    // Resets the warning colour set by checkUserNameFromServer once the number is
                    // edited.
                    etPhoneNumber.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.black));
                    // Enabled at 11 or more trimmed characters: a 10-digit entry keeps the button
                    // disabled, and a masked saved number of 11 characters enables it.
                    if (etPhoneNumber.getText().toString().trim().length() < 11) {
                        btnCheckNext.setBackgroundResource(R.drawable.shape_not_click);
                        btnCheckNext.setEnabled(false);
                    } else {
                        btnCheckNext.setBackgroundResource(R.drawable.selector_center_button);
                        btnCheckNext.setEnabled(true);
                    }
                    break;
                case LOGIN_PASSWORD:
                    // The length is measured without trimming, unlike login(), which trims before
                    // sending.
                    if (etLoginPws.getText().toString().length() >= 6) {
                        btnLogin.setBackgroundResource(R.drawable.selector_center_button);
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setBackgroundResource(R.drawable.shape_not_click);
                        btnLogin.setEnabled(false);
                    }
                    // falls through: the register button state is refreshed too
                case REGISTER:
                    // Code length must be exactly 6 and the password at least 6 characters, with
                    // the agreement box checked, matching the cbRead listener.
                    if ((etCode.getText().toString().length() == 6) && (etSetLoginPwd.getText().toString().length() >= 6) && cbRead.isChecked()) {
                        btnRegister.setBackgroundResource(R.drawable.selector_center_button);
                        btnRegister.setEnabled(true);
                    } else {
                        btnRegister.setBackgroundResource(R.drawable.shape_not_click);
                        btnRegister.setEnabled(false);
                    }
                    break;
            }
        }
    }


}
