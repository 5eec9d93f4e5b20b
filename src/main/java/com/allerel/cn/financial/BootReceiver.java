/*
 * Logs each package-install and package-removal broadcast, together with the data string that
 * names the package.
 */
package com.allerel.cn.financial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allerel.cn.financial.utils.ILog;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ILog.i("log","======================================================");
		// Calls equals on getAction(), so a broadcast without an action would throw here.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			// getDataString returns the intent's data URI as text, usually in the form "package:"
			// followed by the package name.
			String packageName = intent.getDataString();
			ILog.i("log","安装了:" +packageName + "包名的程序");
			System.out.println("安装了:" +packageName + "包名的程序");
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			String packageName = intent.getDataString();
			ILog.i("log","卸载了:" +packageName + "包名的程序");
			System.out.println("卸载了:" +packageName + "包名的程序");
		}

	}

}
