/*
 * A dialog that, once created, fetches version data through the given HttpKit. It shows the
 * installed versionName beside the server's version and description. On Update, it downloads the
 * package on a new thread and opens the system installer. The flow runs onCreate → checkVersion →
 * success, which fills mServerVersion and reveals Update → onClick → downLoad → install. Update
 * stays hidden until a check succeeds, so downLoad always has mServerVersion. The download thread
 * changes views only through mHandler and sends progress to the RoundProgress.
 */
package com.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.http.HttpKit;
import com.util.utiltools.R;
import com.util.utiltools.UtilFile;
import com.util.utiltools.UtilJson;
import com.util.utiltools.UtilThread;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本检查对话框：显示时请求服务器版本，显示当前版本、服务器版本和说明，点击更新下载并安装
 */
public class UtilVersionUpdate extends Dialog implements View.OnClickListener {

	private HttpKit mHttpKit;
	private VersionCallBack mVersionCallBack;
	/** 服务器返回的版本信息 */
	private ServerVersion mServerVersion;
	/** 下载线程结束后回到主线程 */
	private Handler mHandler = new Handler();

	private LinearLayout mLlyCheck;
	private TextView mTxtCheck;
	private LinearLayout mLlyCheckResult;
	private TextView mTxtOldVersion;
	private TextView mTxtNewVersion;
	private TextView mTxtDesc;
	private LinearLayout mLlyCheckDown;
	private RoundProgress mProgress;
	private TextView mTxtDownHint;
	private Button mBtnUpdate;
	private Button mBtnCancel;

	public UtilVersionUpdate(Context context, HttpKit httpKit,
			VersionCallBack versionCallBack) {
		super(context);
		mHttpKit = httpKit;
		mVersionCallBack = versionCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_version_check);
		mLlyCheck = (LinearLayout) findViewById(R.id.version_lly_check);
		mTxtCheck = (TextView) findViewById(R.id.version_txt_check);
		mLlyCheckResult = (LinearLayout) findViewById(R.id.version_lly_check_result);
		mTxtOldVersion = (TextView) findViewById(R.id.version_check_txt_old_version);
		mTxtNewVersion = (TextView) findViewById(R.id.version_check_txt_new_version);
		mTxtDesc = (TextView) findViewById(R.id.version_check_txt_desc);
		mLlyCheckDown = (LinearLayout) findViewById(R.id.version_lly_check_down);
		mProgress = (RoundProgress) findViewById(R.id.version_check_progress);
		mTxtDownHint = (TextView) findViewById(R.id.version_check_txt_down_hint);
		mBtnUpdate = (Button) findViewById(R.id.version_check_btn_update);
		mBtnCancel = (Button) findViewById(R.id.version_check_btn_cancel);
		mBtnUpdate.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		// 检查中
		mLlyCheck.setVisibility(View.VISIBLE);
		mTxtCheck.setText("正在检查新版本...");
		mLlyCheckResult.setVisibility(View.GONE);
		mLlyCheckDown.setVisibility(View.GONE);
		mBtnUpdate.setVisibility(View.GONE);
		// Started from onCreate, so the check runs when the dialog is first shown, not when it is
		// constructed.
		checkVersion();
	}

	/**
	 * 后台请求服务器版本
	 */
	private void checkVersion() {
		UtilThread.openThread(mHttpKit, new UtilThread.HttpResult() {

			@Override
			public void success(String result) {
				// The callback gets both the raw reply and the parsed model before the views
				// change.
				mServerVersion = UtilJson.getModel(result, ServerVersion.class);
				mVersionCallBack.getData(result, mServerVersion);
				mLlyCheck.setVisibility(View.GONE);
				mLlyCheckResult.setVisibility(View.VISIBLE);
				mTxtOldVersion.setText(getVersionName());
				mTxtNewVersion.setText(mServerVersion.version);
				mTxtDesc.setText(mServerVersion.desc);
				mBtnUpdate.setVisibility(View.VISIBLE);
			}

			@Override
			public void fail(String result) {
				// On failure the checking panel stays up with the error text, and no Update button
				// appears.
				mTxtCheck.setText(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.version_check_btn_update) {
			downLoad();
		} else if (v.getId() == R.id.version_check_btn_cancel) {
			dismiss();
		}
	}

	/**
	 * 后台下载安装包，完成后请求安装
	 */
	private void downLoad() {
		// Disabled so a second tap cannot start another download; only the failure path enables it
		// again.
		mBtnUpdate.setEnabled(false);
		mLlyCheckDown.setVisibility(View.VISIBLE);
		mTxtDownHint.setText("正在下载...");
		final String url = mServerVersion.url;
		final File file = new File(UtilFile.CACH_BASE_PATH
				+ UtilFile.getFileName(url));
		new Thread() {
			public void run() {
				try {
					URLConnection connection = new URL(url).openConnection();
					// getContentLength is -1 when the server sends no length. setMax then throws
					// IllegalArgumentException, and the catch below shows the failure text.
					mProgress.setMax(connection.getContentLength());
					// The progress view is handed to the save routine along with the stream and
					// target file.
					UtilFile.saveFile(connection.getInputStream(), file, mProgress);
					// Install is posted back so the Intent and dismiss run on the dialog's thread.
					mHandler.post(new Runnable() {
						public void run() {
							install(file);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						public void run() {
							mTxtDownHint.setText("下载失败:" + e.getMessage());
							mBtnUpdate.setEnabled(true);
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 打开安装界面
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the start work even when the dialog's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		dismiss();
	}

	/**
	 * 当前安装的版本
	 */
	private String getVersionName() {
		try {
			return getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is shown when the package lookup fails.
			return "";
		}
	}

	public interface VersionCallBack {
		public void getData(String versionStr, ServerVersion serverVersion);
	}

	/**
	 * 服务器版本信息(show_data)
	 */
	public static class ServerVersion {
		/**
		 * Filled from the JSON by field name. version and desc are shown as text, and url is where
		 * downLoad fetches the package.
		 */
		public String version;
		public String url;
		public String desc;
	}
}
