/*
 * Checks the user's gesture pattern before turning the gesture lock off, and forces a logout after
 * repeated failures. onCreate shows a masked login name and loads the saved pattern, which is
 * stored under the login name as its key, into a GestureContentView whose callbacks decide the
 * outcome. A match wipes the pattern and the "isOn" switch, resets the "number" counter to 5, and
 * finishes with VERIFY_SUCCESS. Each miss lowers "number". Once it drops to zero or below, a
 * logout request is posted, and RequestData handles the reply: it clears the stored user data,
 * restores the counters, and shows a dialog that finishes with result 123.
 */
package applock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.ExistMobileBean;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class LogoutGestrueActivity extends AppCompatActivity implements
		HttpManager.Requester {

	private GestureContentView mGestureContentView;

	private TextView mTextTip;

	private FrameLayout mGestureContainer;

	private AlertDialog alertDialog;

	private ImageView ivBack;

	private TextView tvLoginName;

	/**
	 * Result code sent back after a successful check; the forced-logout path instead uses the bare
	 * value 123.
	 */
	public final static int VERIFY_SUCCESS=400;

	/**
	 * Result code for leaving with the back key; the close icon finishes without setting any
	 * result.
	 */
	public final static int VERIFY_OTHER=258;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout_gestrue);
		ivBack = (ImageView) findViewById(R.id.iv_close);
		tvLoginName = (TextView) findViewById(R.id.tv_loginName);
		String loginname=SPUtil.getString(Constants.USER_INFO, Constants.LOGIN_NAEM);
		// Shows the first three and last four characters, so "13812345678" becomes "138****5678";
		// a login name shorter than four characters makes substring throw.
		tvLoginName.setText(loginname.substring(0, 3)+"****"+loginname.substring(loginname.length() - 4, loginname.length()));
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//校验手势密码，失败时刷新提示
		mGestureContentView = new GestureContentView(this, true,
					//获取存储的手势密码
				   PreferenceUtils.getPrefString(getApplicationContext(), SPUtil.getString(Constants.USER_INFO, Constants.LOGIN_NAEM),
						   ""),
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						// Clears the drawn line with a zero argument, whereas the failure path
						// passes 1300L.
						mGestureContentView.clearDrawlineState(0L);
						ILog.i("log","-------------------------验证成功");
						//清除手势密码
						PreferenceUtils.setPrefString(LogoutGestrueActivity.this.getApplicationContext(), SPUtil.getString(Constants.USER_INFO, Constants.LOGIN_NAEM), "");
						//清除手势密码开关设置
						PreferenceUtils.setPrefBoolean(LogoutGestrueActivity.this, "isOn", false);
						//重置剩余验证次数
						PreferenceUtils.setPrefInt(LogoutGestrueActivity.this, "number", 5);
						//结束自身，并返回数据
						setResult(VERIFY_SUCCESS);
						finish();
					}

					@Override
					public void checkedFail() {
						//剩余次数减一
						int number=PreferenceUtils.getPrefInt(LogoutGestrueActivity.this, "number", 0);
						// The counter defaults to 0 when it was never stored, so a first miss then
						// writes -1; with a stored 5 it writes 4 and the tip shows 4.
						PreferenceUtils.setPrefInt(LogoutGestrueActivity.this, "number", (number-1));
						//重置action
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);
						mTextTip.setText("很抱歉,密码错误,还可以输入"+PreferenceUtils.getPrefInt(LogoutGestrueActivity.this, "number", 0)+"次" );
						// 左右移动动画
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								LogoutGestrueActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						//后台验证   大于0次 不用后台验证 等于0次 准备后台验证
						if (PreferenceUtils.getPrefInt(LogoutGestrueActivity.this, "number", 0)<=0){
							mTextTip.setText("很抱歉,密码错误,还可以输入0次");
							//次数用完后调用退出登录接口，退出成功后才重置为五次
							Map<String, String> params = new HashMap<>();
							// Because this activity is passed as the Requester, the reply to this
							// logout call comes back through RequestData.
							params.put(Constants.SERVICE, "api/v1_logout");
							params.put(Constants.SESSIONID, SPUtil.getString(Constants.USER_INFO, Constants.SP_SESSIONID));
							HttpManager.post(LogoutGestrueActivity.this, params, ExistMobileBean.class,
									LogoutGestrueActivity.this);
						}
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * 返回键 返回结果 VERIFY_OTHER 并结束
	 */
	@Override
	public void onBackPressed() {
		setResult(VERIFY_OTHER);
		finish();
	}

	@Override
	public void RequestData(BaseBean object) {
		if (object instanceof ExistMobileBean) {
			ExistMobileBean bean = (ExistMobileBean) object;
			// Only code "1" is acted on; any other reply leaves the counter at zero or below, so
			// the next miss posts the logout again.
			if ("1".equals(bean.getCode())) {
				// 清除SharedPreferences，重新登陆
				SPUtil.clearSP(Constants.USER_INFO);
				// The dialog is built once and reused; later replies just show it again.
				if (alertDialog == null) {
					alertDialog = DilaogUtils
							.showPrint(
									LogoutGestrueActivity.this,
									"验证手势失败，您需要重新登录", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alertDialog.cancel();
											setResult(123);
											LogoutGestrueActivity.this.finish();
										}
									});
				} else {
					alertDialog.show();
				}

				// The back key inside the dialog ends the activity with 123, the same as the
				// dialog's button.
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							setResult(123);
							LogoutGestrueActivity.this.finish();
							return true;
						}
						return false;
					}
				});
				// Preferences are cleared before the counters are written, so the restored values
				// of 5 survive the wipe.
				PreferenceUtils.clearPreference(LogoutGestrueActivity.this);
				//恢复剩余次数
				PreferenceUtils.setPrefInt(LogoutGestrueActivity.this, "number", 5);
				PreferenceUtils.setPrefInt(LogoutGestrueActivity.this, "number2", 5);
			}
		}
	}


}
