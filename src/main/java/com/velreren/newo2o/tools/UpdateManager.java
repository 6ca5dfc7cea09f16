/*
 * Compares the server version that UpdateAppsService stored in Common with the installed version
 * name and, when the server's is larger, asks the user and downloads the new package under a
 * progress dialog. The check must have stored "version" and "downapp" before checkUpdate runs. The
 * download runs on a worker thread, which passes the dialog, the apk name, the version and the
 * ".apk" suffix to WebServiceHelper.getFileFromURI.
 */
package com.velreren.newo2o.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;

/**
 * 软件更新：服务器版本比当前版本新时提示更新，下载后安装
 */
public class UpdateManager {
	private Context mContext;
	private String apkName;

	public UpdateManager(Context context, String apkName) {
		this.mContext = context;
		this.apkName = apkName;
	}

	/**
	 * 检查软件更新，有新版本时显示更新对话框
	 */
	public void checkUpdate() {
		checkUpdate(false);
	}

	/**
	 * As checkUpdate(), and with tellNewest a toast says so when the version is the newest.
	 */
	public void checkUpdate(boolean tellNewest) {
		// When no version was stored, String.valueOf gives "null", which fails to parse, so no
		// prompt appears.
		final String version = String.valueOf(Common.getValue("version"));
		try {
			// Versions compare as decimals: server "1.1" against installed "1.0" prompts, but
			// "1.10" against "1.1" counts as equal and does not.
			if (Double.parseDouble(version) <= Double.parseDouble(Utils.getAppVersionName(mContext))) {
				if (tellNewest) {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		} catch (NumberFormatException e) {
			// A version that is not a number ends the check silently, with no toast even when
			// tellNewest is set.
			return;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(version);
					}
				}).setNegativeButton(R.string.soft_update_later, null).create().show();
	}

	private void downloadApk(final String version) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle(R.string.soft_updating);
		// The dialog cannot be cancelled, so the user cannot close it while the worker writes the
		// file.
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			public void run() {
				try {
					WebServiceHelper.getFileFromURI(mContext, String.valueOf(Common.getValue("downapp")), pd,
							apkName, version, ".apk");
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		}.start();
	}
}
