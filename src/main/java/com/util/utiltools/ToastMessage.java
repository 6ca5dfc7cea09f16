package com.util.utiltools;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.util.http.HttpKit;

/**
 * 转换显示消息通用类
 * 
 */
public class ToastMessage {
	/**
	 * Static and shared: changing it affects every loading dialog created afterwards.
	 */
	public static boolean isCancel = true;

	/**
	 * 代替系统的Toast显示信息
	 * 
	 * @param context
	 *            当前Activity
	 * @param strHint
	 *            显示的字符串
	 */
	public static void hintMessage(Context context, String strHint) {
		Toast.makeText(context, strHint, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog showLoadingDialog(Context context) {
		Dialog mLoadingDialog = new Dialog(context, R.style.loading_dialog); // 创建自定义样式dialog
		mLoadingDialog.setContentView(R.layout.view_dialog);
		mLoadingDialog.setCancelable(isCancel); // 是否可以按“返回键”消失
		mLoadingDialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域不消失
		mLoadingDialog.show();
		return mLoadingDialog;
	}
	
	/**
	 * 进度条的提示/取消框，目前始终返回 null
	 * @param context
	 * @param http
	 * @return
	 */
	public static Dialog showProgressLoading(Context context,HttpKit http){
		// The arguments are ignored; callers must handle a null result.
		return null;
	}
}
