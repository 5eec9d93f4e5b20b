/*
 * Runs the two-round gesture setup on a non-verifying GestureContentView. A first code of at least
 * MIN_POINTS points is held in firstCode, and a second code equal to it is saved. An input that is
 * too short is rejected at once in either round. A mismatch keeps firstCode and holds the line for
 * 1300 ms before clearing, and the reset button drops firstCode to start over.
 */
package applock;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.Constants;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.utils.SPUtil;

/**
 * Sets a new gesture: drawn twice, the second must match the first. Stored under the login name,
 * "isOn" set, and result SET_SUCCESS returned.
 */
public class GestureEditActivity extends AppCompatActivity implements View.OnClickListener {

	public final static int SET_SUCCESS = 256;

	private static final int MIN_POINTS = 4;

	private TextView mTextTip;

	private TextView tvReset;

	private GestureContentView mGestureContentView;

	private String firstCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		mTextTip = (TextView) findViewById(R.id.text_tip_edit);
		tvReset = (TextView) findViewById(R.id.tv_gesture_edit_reset);
		FrameLayout container = (FrameLayout) findViewById(R.id.gesture_edit_container);
		findViewById(R.id.tv_gesture_edit_back).setOnClickListener(this);
		tvReset.setOnClickListener(this);

		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				// inputCode has one digit per point, so its length is the point count.
				if (inputCode.length() < MIN_POINTS) {
					showTip("最少连接" + MIN_POINTS + "个点，请重新绘制", true);
					mGestureContentView.clearDrawlineState(0L);
				} else if (firstCode == null) {
					firstCode = inputCode;
					showTip("请再次绘制解锁图案", false);
					tvReset.setVisibility(View.VISIBLE);
					mGestureContentView.clearDrawlineState(0L);
				} else if (firstCode.equals(inputCode)) {
					saveGesture(inputCode);
				} else {
					showTip("与上一次绘制不一致，请重新绘制", true);
					// firstCode is kept, so the next drawing is again compared with it.
					mGestureContentView.clearDrawlineState(1300L);
				}
			}

			// Both verify callbacks stay empty because the view is built with isVerify false, so
			// finishInput only ever calls onGestureCodeInput.
			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});
		mGestureContentView.setParentView(container);
	}

	private void saveGesture(String code) {
		// The code is stored in the default preferences with the login name as its key, together
		// with the "isOn" flag and "number" set to 5.
		String loginName = SPUtil.getString(Constants.USER_INFO, Constants.LOGIN_NAEM);
		PreferenceUtils.setPrefString(getApplicationContext(), loginName, code);
		PreferenceUtils.setPrefBoolean(this, "isOn", true);
		PreferenceUtils.setPrefInt(this, "number", 5);
		Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
		setResult(SET_SUCCESS);
		finish();
	}

	private void showTip(String text, boolean warn) {
		mTextTip.setText(text);
		mTextTip.setTextColor(ContextCompat.getColor(this, warn ? R.color.title_bg : R.color.darkcolor));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_gesture_edit_back:
				finish();
				break;
			case R.id.tv_gesture_edit_reset:
				// Clearing firstCode makes the next valid drawing count as a first round again.
				firstCode = null;
				tvReset.setVisibility(View.INVISIBLE);
				showTip("绘制解锁图案", false);
				mGestureContentView.clearDrawlineState(0L);
				break;
		}
	}
}
