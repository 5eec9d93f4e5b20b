/*
 * Shows short toasts with a custom layout through MyApplication.instance and keeps only one Toast
 * alive, since each new call cancels the previous one. The inflated view and its TextView are
 * created once and reused across calls.
 */
package com.allerel.cn.financial.utils;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.app.MyApplication;

/**
 * 描述：自定义Toast
 */
public class ToastUtils {
	private static Toast toast;
	/**
	 * Nothing here changes it, so showTESTtoast currently behaves like showToast.
	 */
	private static boolean isTest = true;
	private static TextView tv_toast;
	private static View inflate;

	/**
	 * 显示Toast
	 */
	public static void showToast(String str) {
		 toast(str);
	}

	public static void showTESTtoast(String str) {
		if (isTest) {
			toast(str);
		}
	}

	private static void toast(String str) {
		// A null message is shown as empty text.
		if (str == null) {
			str = "";
		}
		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(MyApplication.instance, str, Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_SHORT);

		if (inflate == null || tv_toast == null) {
			inflate = View.inflate(MyApplication.instance, R.layout.custom_toast, null);
			tv_toast = (TextView) inflate.findViewById(R.id.tv_toast);
		}
		tv_toast.setText(str);
		toast.setView(inflate);
		toast.show();
	}
}
