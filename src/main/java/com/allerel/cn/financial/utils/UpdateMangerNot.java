package com.allerel.cn.financial.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Non-forced update: the notice can be dismissed with "以后再说"; download and install are
 * UpdateManger's.
 */
public class UpdateMangerNot extends UpdateManger {
	private boolean downloading;

	public UpdateMangerNot(Context context, String url, String versionName, String updateContent) {
		super(context, url, versionName, updateContent);
	}

	@Override
	protected void showNoticeDialog() {
		// UpdateManger shows the notice again once the download is over; not needed when optional.
		if (downloading) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("已有新版本 版本号:" + versionName);
		// Each "|" in updateContent becomes a line break. Empty content falls back to updateMsg.
		builder.setMessage(TextUtils.isEmpty(updateContent) ? updateMsg : updateContent.replace("|", "\n"));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		});
		// With a null listener the button only closes the dialog.
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}

	@Override
	protected void showDownloadDialog() {
		// Set before super, and it stays true for this instance, so every later showNoticeDialog
		// call returns at once.
		downloading = true;
		super.showDownloadDialog();
	}
}
