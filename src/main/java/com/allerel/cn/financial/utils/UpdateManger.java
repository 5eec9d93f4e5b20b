/*
 * Drives an in-app update: a non-cancelable prompt, an APK download to external storage on a
 * worker thread, then an install intent. checkUpdateInfo shows the prompt, and its update button
 * opens the progress dialog and starts the thread. The thread reports through mHandler with
 * DOWN_UPDATE for progress, DOWN_OVER when the stream ends and DOWN_FAIL on an exception. The
 * handler updates the bar, dismisses the dialog and reopens the prompt on both end states, and
 * tries the install on success, which goes ahead only if the saved file matches the running app's
 * package name and signatures.
 */
package com.allerel.cn.financial.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerel.cn.financial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManger {
	
	protected Context mContext;
	protected String updateMsg = "有最新的软件包，请下载！";
	private String apkUrl = "";
	protected String versionName = "";
	private Dialog downloadDialog;
	private Dialog	noticeDialog;
	/**
	 * A fixed location, so each download overwrites the previous APK file.
	 */
	private final String savePath = Environment.getExternalStorageDirectory() + "/updatedemo/";
	private final String saveFileName = savePath + "huanxiong.apk";
	protected String updateContent;

	private ProgressBar mProgress;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	/**
	 * Written by the download thread and read by the handler on each DOWN_UPDATE.
	 */
	private int progress;
	private Thread downLoadThread;
	private boolean interceptFlag = false;
	// 更新进度条，安装新版本应用
	private Handler mHandler = new Handler() {
	// The no-argument Handler binds to the Looper of the thread that builds this object, so it
	// must be built on the UI thread for the dialog calls here to run there.
	@SuppressLint("HandlerLeak")
	public void handleMessage(Message msg) {
	switch (msg.what) {
	case DOWN_UPDATE:
		mProgress.setProgress(progress);
		break;
	case DOWN_OVER:
		downloadDialog.dismiss();
		// The prompt is reopened on success as well as failure; on success the installer is then
		// launched.
		showNoticeDialog();
		installApk();
		break;
	case DOWN_FAIL:
		downloadDialog.dismiss();
		showNoticeDialog();
		break;
	default:
		break;
	}
	super.handleMessage(msg);
	}
	};
	 /** 更新下载*/
	private Runnable mdownApkRunnable = new Runnable() {

	@Override
	public void run() {
	HttpURLConnection conn = null;
	InputStream ins = null;
	FileOutputStream outStream = null;
	try {
	URL url = new URL(apkUrl);
	conn = (HttpURLConnection) url
		.openConnection();
	conn.connect();
	// The declared size is the base for the percentage: 512 bytes read of 1024 gives 50.
	int length = conn.getContentLength();
	ins = conn.getInputStream();
	File file = new File(savePath);
	if (!file.exists()) {
		file.mkdir();
	}
	String apkFile = saveFileName;
	File ApkFile = new File(apkFile);
	outStream = new FileOutputStream(ApkFile);
	int count = 0;
	byte[] buf = new byte[1024];
	// Reads 1 KB chunks until a read of -1 marks the end; progress is posted before that check, so
	// the last update arrives ahead of DOWN_OVER.
	for (;;) {
	int numread = ins.read(buf);
	count += numread;
	progress = (int) (((float) count / length) * 100);
	// 更新进度
	mHandler.sendEmptyMessage(DOWN_UPDATE);
	if (numread <= 0) {
		// 下载完成通知安装
		mHandler.sendEmptyMessage(DOWN_OVER);
		break;
	}
	outStream.write(buf, 0, numread);
 	if (interceptFlag) {
 		break;
 	}
	}
	} catch (Exception e) {
		e.printStackTrace();
		// 下载失败，关闭进度框并重新提示更新
		mHandler.sendEmptyMessage(DOWN_FAIL);
	} finally {
		// Both streams are closed and the connection dropped on every path, including after
		// DOWN_FAIL.
		try {
			if (outStream != null) {
				outStream.close();
			}
			if (ins != null) {
				ins.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
	}
};

	/**
	 * url is the APK address the download thread opens; versionName and updateContent fill the
	 * prompt.
	 */
	public UpdateManger(Context context, String url, String versionName, String updateContent) {
		this.mContext = context;
		this.apkUrl = url;
		this.versionName = versionName;
		this.updateContent = updateContent;
	}
	
	public void checkUpdateInfo(){
		showNoticeDialog();
	}
	
	protected void showNoticeDialog(){
		// The layout is set on the window after show(), and the width is 80% of the screen; back
		// presses and outside taps do not close the dialog, and only the update button has a click
		// handler.
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext,R.style.dialog).create();
		alertDialog.show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setWindowAnimations( R.style.dialog_style );
		window.setContentView( R.layout.force_update );

		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (ScreenUtils.getScreenWidth( mContext )*0.8f);
		alertDialog.getWindow().setAttributes( p );
		alertDialog.getWindow().setGravity( Gravity.CENTER );
		alertDialog.setCanceledOnTouchOutside(false);
		TextView tv_found = (TextView) window.findViewById( R.id.tv_found );
		tv_found.setText( "已有新版本，请更新");
		TextView versin_content = (TextView) window.findViewById( R.id.versin_content );
		versin_content.setText( "版本号:"+versionName);
		if(!TextUtils.isEmpty( updateContent )) {
			TextView tv = (TextView) window.findViewById( R.id.version_update_info_textview );
			// Lines in updateContent are separated by "|", so "a|b" shows as two lines.
			tv.setText( updateContent.replace( "|", "\n" ) );
		}


		TextView tv_update = (TextView) window.findViewById( R.id.tv_update );
		tv_update.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v){
				alertDialog.dismiss();
				showDownloadDialog();
			}
		} );
	}
	
	protected void showDownloadDialog() {
		// The dialog is not cancelable, and the thread starts only after it is shown, so mProgress
		// is already set when the first DOWN_UPDATE arrives.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		
		downloadApk();
	}
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
	/** 安装新版apk*/
	protected void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignature(apkfile)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上

			Uri apkUri =
					FileProvider.getUriForFile(HttpManager.context, "com.allerel.cn.financial.fileprovider", apkfile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(i);
	}

	/** 校验安装包与当前应用包名及签名一致*/
	private boolean hasSameSignature(File apkfile) {
		// Rejects the file when its signatures cannot be read, when its package name differs from
		// this app's, or when the two signature arrays differ in content or order.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return mContext.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
