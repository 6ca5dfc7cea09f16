/*
 * Shows toasts, a simple alert dialog and two loading dialogs. One of the loading dialogs drives a
 * round progress bar from progress that an HttpKit reports.
 */
package com.util.utiltools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.util.http.HttpKit;
import com.util.http.ProgressOutHttpEntity;
import com.util.widget.RoundProgress;

public class UtilMessage {

	/**
	 * Shared by both loading dialogs: it decides whether the back key can cancel them, and a
	 * change affects every dialog created afterwards. Touching outside never cancels them.
	 */
	public static boolean isCancel = true;

	public static void hintMessage(Context mContext, String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public static void showdialog(Context mContext, String title,String message) {
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(title).setMessage(message)
				.setNegativeButton("关闭", null).create();
		dialog.show();
	}

	public static Dialog showLoadingDialog(Context mContext) {
		Dialog mLoadingDialog = new Dialog(mContext, R.style.loading_dialog);
		mLoadingDialog.setContentView(R.layout.view_dialog);
		mLoadingDialog.setCancelable(isCancel);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	/**
	 * The dialog is shown before the listener is attached, so it appears at once. dataLength sets
	 * the bar's maximum and onProgress the current count, both cut down to int.
	 */
	public static Dialog showProgressLoading(Context mContext,HttpKit httpKit) {
		Dialog mLoadingDialog = new Dialog(mContext, R.style.loading_dialog);
		mLoadingDialog.setContentView(R.layout.dialog_proress);
		mLoadingDialog.setCancelable(isCancel);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		final RoundProgress mProgressBar = (RoundProgress) mLoadingDialog.findViewById(R.id.progress);
		ProgressOutHttpEntity.HttpKitListener httpKitListener = new ProgressOutHttpEntity.HttpKitListener() {
			@Override
			public void onProgress(long countLength) {
				mProgressBar.setNowProgress((int)countLength);
			}
			@Override
			public void dataLength(long dataLength) {
				try {
					mProgressBar.setMax((int) dataLength);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		try {
			httpKit.setmListener(httpKitListener);
		} catch (Exception e) {
			System.out.println(e);
		}
		System.out.println(httpKit);
		return mLoadingDialog;
	}
}
