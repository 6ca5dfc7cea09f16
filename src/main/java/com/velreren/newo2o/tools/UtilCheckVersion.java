/*
 * Version-update helpers. checkVersion hands an HttpKit built from path to a UtilVersionUpdate
 * dialog whose callback only logs the version string. showUpdataDialog asks the user to confirm an
 * upgrade and, on confirm, opens a progress dialog stored in mpDialog.
 */
package com.velreren.newo2o.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.util.http.HttpKit;
import com.util.widget.UtilVersionUpdate;

public class UtilCheckVersion {

	ProgressDialog mpDialog;

	public static UtilCheckVersion instance() {
		// Returns a new object on every call; nothing is shared between instances.
		return new UtilCheckVersion();
	}

	public static void checkVersion(final Context context, String path) {
		HttpKit httpKit = HttpKit.get(path);

		new UtilVersionUpdate(context, httpKit,
				new UtilVersionUpdate.VersionCallBack() {

					@Override
					public void getData(String versionStr,
							UtilVersionUpdate.ServerVersion serverVersion) {
						Log.i("test", "versionStr" + versionStr);

					}
				}).show();
	}

	/**
	 * 显示版本更新dialog
	 * 
	 * @param max
	 * @param curent
	 * @param context
	 */
	public void showUpdataDialog(String max, String curent,
			final Context context) {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("版本升级");
		// Not cancelable, so the user must choose one of the two buttons.
		builer.setCancelable(false);
		String string = "是否升级到" + max + "?";
		builer.setMessage(string);
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The context captured here is the one passed to showUpdataDialog.
				downLoadApk(context);
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	protected void downLoadApk(Context contet) {

		// Each call replaces mpDialog with a new dialog.
		mpDialog = new ProgressDialog(contet);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setTitle("提示");
		mpDialog.setMessage("正在下载中，请稍后");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);
		mpDialog.setProgress(0);
		// Progress starts at 1 of a maximum of 100.
		mpDialog.incrementProgressBy(1);
		mpDialog.setMax(100);
		mpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "版本",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The single button only cancels this dialog.
						dialog.cancel();
					}
				});
		mpDialog.show();
	}

}
