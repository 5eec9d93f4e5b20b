/*
 * Runs the screen for changing the login password, either with the old password or with an SMS
 * code sent to the stored login mobile. When the "enter" extra is 1 it acts as a forgot-password
 * screen opened from the login page. The fields `enter` and `isCode` choose which request the
 * confirm button sends, and every server reply comes back through RequestData, which dispatches on
 * the bean's class. LoginPwdCodeTimerService broadcasts the countdown, the receiver shows it on
 * the get-code label, and Constants.loginPWDTag and loginPWD carry the countdown state between
 * visits. A reset by old password or by code in modify mode is followed by a logout request.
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
import com.allerel.cn.financial.bean.Code;
import com.allerel.cn.financial.bean.ExistMobileBean;
import com.allerel.cn.financial.bean.FindLoginBean;
import com.allerel.cn.financial.bean.GetRegCodeBean;
import com.allerel.cn.financial.bean.ModifyLoginPayPwdBean;
import com.allerel.cn.financial.bean.OldPwdBena;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.vcode.LoginPwdCodeTimerService;
import com.allerel.cn.financial.view.ClearEditText;
import com.allerel.cn.financial.view.TitleActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyLoginPwdActivity extends BaseActivity implements
		 HttpManager.Requester {
	private LinearLayout llOldPwd;
	private TextView tvForgetPwd;
	private TextView tvPhone;
	private TextView tvGetCode;
	private ClearEditText etNewPwd;
	private ClearEditText etCode;
	private Button btnSure;
	private ClearEditText etOldPwd;
	/**
	 * 1 opens the screen in forgot-password mode; any other value, including the default 0, opens
	 * modify mode.
	 */
	private int enter;
	private LinearLayout llSendCode;
	private String phoneNumber;
	/**
	 * True once the code path is active, from enter == 1 or the forget-password link; it picks
	 * modifyPwd over modifyPwdOld and decides which fields setData checks.
	 */
	private boolean isCode = false;
	private Intent mIntent;
	/**
	 * Becomes 1 after a code request succeeds, so onResume labels the button "resend" instead of
	 * "send".
	 */
	private int send = 0;
	/**
	 * Result code returned to the caller when a Code reply arrives.
	 */
	public int back = 300;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so countdown broadcasts reach the label
		// only while the screen is in the foreground.
		registerReceiver(mUpdateReceiver, updateIntentFilter());
		ILog.i("log", "==================启动forgetPasswordActivity");
		// A tag of "1" or "0" counts as no countdown running and restores a clickable label. Any
		// other tag keeps the label disabled and grey, showing the last countdown text saved in
		// Constants.loginPWD.
		if(Constants.loginPWDTag.equals("1") || Constants.loginPWDTag.equals("0")){
			tvGetCode.setEnabled(true);
			if(send == 0){
				tvGetCode.setText("发送验证码");
			}else {
				tvGetCode.setText("重新发送");
			}
			tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this,R.color.title_bg));
		}else {
			tvGetCode.setEnabled(false);//不可点击
			tvGetCode.setText(Constants.loginPWD);//设置倒计时时间
			tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this, R.color.gray));//设置按钮为灰色，这时是不能点击的
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mUpdateReceiver);// 注销广播
	}
	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the two actions added by updateIntentFilter reach this receiver.
			switch (action) {
				case "loginpwd.IN_RUNNING":
					if (tvGetCode.isEnabled()){
						tvGetCode.setEnabled(false);
					}
					// For example, a "time" extra of "45" shows "(45s)后重发".
					tvGetCode.setText("(" + intent.getStringExtra("time") + "s)后重发");//设置倒计时时间
					tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this, R.color.gray));
					break;
				case "loginpwd.END_RUNNING":
					tvGetCode.setEnabled(true);
					tvGetCode.setText("发送验证码");
					tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this, R.color.title_bg));
					break;
			}
		}
	};
	/**
	 * Builds the filter for the running and finished countdown actions that the timer service
	 * broadcasts.
	 */
	private static IntentFilter updateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginpwd.IN_RUNNING");
		intentFilter.addAction("loginpwd.END_RUNNING");
		return intentFilter;
	}
	@Override
	public int getResID() {
		return R.layout.activity_modify_login_pwd;
	}

	@Override
	public void initView() {
		// One intent is built here and reused for every startService call that starts the
		// countdown.
		mIntent = new Intent(ModifyLoginPwdActivity.this,
				LoginPwdCodeTimerService.class);
		title = ((TitleActivity) findViewByID(R.id.title_forget));
		enter = getIntent().getIntExtra("enter", 0);
		ILog.i("log", "修改密码入口=========="+enter);
		etOldPwd = (ClearEditText) findViewByID(R.id.et_old_pwd);
		etCode = ((ClearEditText) findViewByID(R.id.et_code));
		etNewPwd = ((ClearEditText) findViewByID(R.id.et_new_pwd));
		tvPhone = ((TextView) findViewByID(R.id.tv_phone));
		tvForgetPwd = (TextView) findViewByID(R.id.tv_forget_pwd);
		btnSure = ((Button) findViewByID(R.id.btn_modify_pwd));
		llOldPwd = (LinearLayout) findViewByID(R.id.ll_old_pwd);
		llSendCode = (LinearLayout) findViewByID(R.id.ll_login_number);
		tvGetCode = (TextView) findViewByID(R.id.tv_getcode);
		
		phoneNumber = SPUtil.getString("user_info", "loginName");
		// Masks the middle of the number and keeps the first 3 and last 4 characters, so
		// "13812345678" becomes "138*****5678". A stored name shorter than 4 characters makes
		// substring throw.
		tvPhone.setText(phoneNumber.substring(0, 3)
				+ "*****"
				+ phoneNumber.substring(phoneNumber.length() - 4,  phoneNumber.length()));
		//判断来源，发送验证码
		if(enter == 1){
			// Forgot-password mode has no old-password row and sends a code automatically when
			// possible.
			title.setTitle("忘记登录密码");
			llOldPwd.setVisibility(View.GONE);
			tvForgetPwd.setVisibility(View.GONE);
			isCode = true;
			// Unless the tag is "1", no new code is sent on opening, and the saved countdown text
			// is shown instead.
			if(!Constants.loginPWDTag.equals("1")){//已经发送过验证码，倒计时未结束
				tvGetCode.setEnabled(false);
				tvGetCode.setText(Constants.loginPWD);
				tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this,R.color.gray));
			}else {
				// Tag "1": the label is disabled first, then the timer starts and a code is
				// requested straight away.
				ILog.i("log", "6rciuoj;l");
				tvGetCode.setEnabled(false);
				tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this,R.color.gray));
				startService(mIntent);//开启定时器
				getRegCodeFormServer();
			}
		}else if (enter != 1) {
			title.setTitle("修改登录密码");
			llSendCode.setVisibility(View.GONE);	        
		}

		// The confirm button starts disabled; setData enables it once the required fields are long
		// enough.
		btnSure.setBackgroundResource(R.drawable.shape_not_click);
		btnSure.setEnabled(false);
	}

	@Override
	public void initData() {

	}

	@Override
	public void regListenner() {
		title.setBackClick(this);
		setOnClick(tvForgetPwd,btnSure,tvGetCode);
		
		// One watcher serves all three fields, so any edit re-runs setData.
		TextChange textChange = new TextChange();
		
		etOldPwd.addTextChangedListener(textChange);
		etCode.addTextChangedListener(textChange);
		etNewPwd.addTextChangedListener(textChange);
	}

	@Override
	public void reqServer() {

	}

	@Override
	public void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd:
			// Switches modify mode to the code path in place: it hides the old-password row, shows
			// the code row and clears the new password so setData re-checks it.
			isCode = true;
			tvForgetPwd.setVisibility(View.GONE);
			llOldPwd.setVisibility(View.GONE);
			llSendCode.setVisibility(View.VISIBLE);
			registerReceiver(mUpdateReceiver, updateIntentFilter());//注册
			etNewPwd.setText("");
			etCode.requestFocus();
			if(!Constants.loginPWDTag.equals("1")){//已经发送过验证码，倒计时未结束
				tvGetCode.setEnabled(false);
				tvGetCode.setText(Constants.loginPWD);
				tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this,R.color.gray));
			}else {
				startService(mIntent);
				getRegCodeFormServer();
			}

			break;
		case R.id.tv_getcode:
			// Disabled before the request so repeated taps cannot start another send; the
			// END_RUNNING broadcast enables it again.
			tvGetCode.setEnabled(false);
			tvGetCode.setTextColor(ContextCompat.getColor(ModifyLoginPwdActivity.this,R.color.gray));
			startService(mIntent);
			getRegCodeFormServer();
			break;
		case R.id.btn_modify_pwd://修改登录密码
			// The code path is used whenever isCode is set, and the old-password path otherwise.
			if(isCode){
				ILog.i("log", "验证码=================");
				modifyPwd();
			}else {
				ILog.i("log", "旧密码==================");
				modifyPwdOld();
			}
			
			break;
		case R.id.title_back_imageview://返回
			// Sends LOGIN_BACK to the login screen only when this screen was opened from the
			// forgot-password flow.
			if(enter == 1){
				setResult(LoginActivity.LOGIN_BACK);
			}
			finish();
			break;

		default:
			break;
		}
	}
	/** 输入旧密码，重置登录密码 */
	private void modifyPwdOld() {
		// Uses the trimmed old and new passwords; the reply arrives as OldPwdBena in RequestData.
		Map<String,String> params = new HashMap<>();
		params.put("service", "api/v1_reset_loginPasswordByPwd");
		params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		params.put("oldPwd", etOldPwd.getText().toString().trim());
		params.put("newPwd",  etNewPwd.getText().toString().trim());

		HttpManager.post(this,params, OldPwdBena.class,this);
	}
	/** 通过验证码重置登录密码 */
	private void modifyPwd() {
		// With enter == 1 it sends find_loginPassword with the stored mobile and expects
		// FindLoginBean. Otherwise it sends reset_loginPassword with the current session and
		// expects ModifyLoginPayPwdBean.
		Map<String,String> params = null;
		if(enter == 1){
			 params = new HashMap<>();
			params.put("service", "api/v1_find_loginPassword");
			params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
			params.put("mobile", SPUtil.getString("user_info", "loginName"));
			params.put("pwd", etNewPwd.getText().toString().trim());
			params.put("code", etCode.getText().toString().trim());
			HttpManager.post(this,params,FindLoginBean.class,this);
		}else if(enter != 1){
			 params = new HashMap<>();
			params.put("service", "api/v1_reset_loginPassword");
			params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
			params.put("pwd", etNewPwd.getText().toString().trim());
			params.put("code", etCode.getText().toString().trim());
			HttpManager.post(this,params,ModifyLoginPayPwdBean.class,this);
		}
     }
    /** 获取验证码 */
	public void getRegCodeFormServer() {
		// Sends to phoneNumber as read in initView; the reply, GetRegCodeBean, is handled by
		// parseGetRegCodeBean.
		Map<String, String> params = new HashMap<>();
		params.put("service", "api/v1_send_code");
		params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		params.put("mobile",  phoneNumber);
		params.put("type", "3");
		HttpManager.post(this,params, GetRegCodeBean.class,this);
	}
	
	/** 重置成功，退出登录 */
	public void logoutLogin(){
		// The ExistMobileBean reply makes RequestData clear the session and open the login screen.
		Map<String,String> params = new HashMap<>();
		params.put("service", "api/v1_logout");
		params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		HttpManager.post(this,params,ExistMobileBean.class,this);
	}
	/** 处理数据 */
	@Override
	public void RequestData(BaseBean in) {
		// Dispatches on the reply's bean class. Codes other than "1" and "-1" show nothing and
		// leave the screen unchanged.
		if (in instanceof GetRegCodeBean) {//获取验证码
			parseGetRegCodeBean(in);
		}else if (in instanceof ModifyLoginPayPwdBean) {//忘记登录密码
			// A successful modify-mode code reset logs the user out, while the forgot-password
			// reply below only returns to login.
			if ("1".equals(in.getCode())) {
				ToastUtils.showToast("重置密码成功");
				logoutLogin();//退出登录
			} else if ("-1".equals(in.getCode())) {
				ToastUtils.showToast(in.getMessage());
			}
		}else if (in instanceof FindLoginBean) {//登录页
			if ("1".equals(in.getCode())) {
				setResult(LoginActivity.LOGIN_BACK);
				ToastUtils.showToast("重置密码成功");
				finish();
			} else if ("-1".equals(in.getCode())) {
				ToastUtils.showToast(in.getMessage());
			}
		}else if (in instanceof OldPwdBena) {//输入旧密码
			if ("1".equals(in.getCode())) {
				ToastUtils.showToast("重置密码成功");
				logoutLogin();//退出登录
			} else if ("-1".equals(in.getCode())) {
				ToastUtils.showToast(in.getMessage());
			}
		}else if(in instanceof ExistMobileBean){//退出登录
			// Posts "0" to EventBus subscribers and opens login with "enters" set to 10. The
			// stored sessionId is then set to an empty string so the old session is no longer
			// sent.
			EventBus.getDefault().post("0");
			Intent intent = new Intent(this, LoginActivity.class).putExtra("enters", 10);
			startActivity(intent);
			SPUtil.put("user_info", "sessionId", "");
			finish();
		}else if (in instanceof Code) {
			// Saves the new session id, then finishes with the `back` result code (300).
			SPUtil.put("user_info", "sessionId", ((Code)in).getSessionid());

			ILog.i("log","====================");
			setResult(back);
			finish();
		}
		
	}

    private void parseGetRegCodeBean(BaseBean in) {
        GetRegCodeBean bean = (GetRegCodeBean) in;
        if ("1".equals(bean.getCode())) {
            ToastUtils.showToast("验证码获取成功");
            // Marks a code as sent, so a later onResume labels the button "resend".
            send = 1;
        } else if ("-1".equals(bean.getCode())) {
            ToastUtils.showToast(in.getMessage());
        }
    }
    @Override
	public void onBackPressed() {
		// Matches the title back button so both routes return LOGIN_BACK in forgot-password mode.
		if(enter == 1){
			setResult(LoginActivity.LOGIN_BACK);
		}
		super.onBackPressed();
	}
    public void setData(){
        // Both inputs need at least 6 characters. For example, a 5-digit code with an 8-character
        // password keeps the button disabled. Lengths count untrimmed text, while the requests
        // send trimmed values.
        if(enter == 1 || isCode){
            if(etCode.getText().toString().length() >= 6 && etNewPwd.getText().toString().length() >= 6){
                btnSure.setBackgroundResource(R.drawable.selector_center_button);
                btnSure.setEnabled(true);
            }else {
                btnSure.setBackgroundResource(R.drawable.shape_not_click);
                btnSure.setEnabled(false);
            }
        }else {
            if(etOldPwd.getText().toString().length() >= 6  && etNewPwd.getText().toString().length() >= 6){
                btnSure.setBackgroundResource(R.drawable.selector_center_button);
                btnSure.setEnabled(true);
            }else {
                btnSure.setBackgroundResource(R.drawable.shape_not_click);
                btnSure.setEnabled(false);
            }
        }
    }
    /**
     * Only afterTextChanged acts, re-evaluating the button after each edit.
     */
    class TextChange implements TextWatcher {
	  
	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	  }
	  
	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count) {
	  
	  }
	  
	  @Override
	  public void afterTextChanged(Editable s) {
	  	setData();
	  }
  }

}
