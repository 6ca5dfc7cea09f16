/*
 * Runs the settings menu, whose rows open the feedback, contact and about screens, start an update
 * check, or close this screen through the title. Exit first shows a confirm dialog. Confirming
 * removes the stored "user_id" from the shared preferences, brings up the home screen and kills
 * the app's process.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.UpdateManager;

public class SettingActivIty extends Activity implements View.OnClickListener {
	private LinearLayout yijianfankui, about_qiyi,contact_me;
	private TextView title, update,exit_app;
	/**
	 * Used only when the user confirms exit, to remove the stored login.
	 */
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_main);
		share = Common.getSharedPreferences(getApplicationContext());
		yijianfankui = (LinearLayout) findViewById(R.id.yijianfankui);
		about_qiyi = (LinearLayout) findViewById(R.id.about_qiyi);// 关于
		update = (TextView) findViewById(R.id.update);
		contact_me=(LinearLayout) findViewById(R.id.contact_me);//联系我们
		exit_app=(TextView) findViewById(R.id.exit_app);//退出

		title = (TextView) findViewById(R.id.addrdss_btn);

		title.setOnClickListener(this);
		about_qiyi.setOnClickListener(this);
		exit_app.setOnClickListener(this);//退出
		update.setOnClickListener(this);
		yijianfankui.setOnClickListener(this);
		contact_me.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrdss_btn:// title左边
			finish();
			break;
		case R.id.yijianfankui:// 意见反馈
			Intent intent = new Intent(getApplicationContext(),
					OpinionBack.class);
			startActivity(intent);
			break;
			case R.id.contact_me://联系我们
				Intent intent_contact=new Intent(getApplicationContext(),ContactMe.class);
				startActivity(intent_contact);
				break;

		case R.id.about_qiyi://关于
			Intent intents=new Intent(getApplicationContext(),AboutMe.class);
			startActivity(intents);
			break;

			case R.id.update://检查更新
				// String.valueOf turns a null value into the text "null" rather than throwing, so
				// UpdateManager always gets a string.
				new UpdateManager(this, String.valueOf(Common.getValue("downname"))).checkUpdate(true);
				break;
			case R.id.exit_app://关闭应用
				exit();
				break;
		default:
			break;
		}
	}
	/**
	 * Both dialog buttons share this listener, and the which argument tells them apart.
	 */
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Cancel matches no case, so it only closes the dialog.
			case  DialogInterface.BUTTON_POSITIVE://确定
				// commit writes to disk at once, so the logout is saved before exits() kills the
				// process.
				share.edit().remove("user_id").commit();//清楚登录用户
				exits();
				break;
				
			}
			
		}
	};
	public void exit(){
		AlertDialog isExit = new AlertDialog.Builder(this)
				.create();
		isExit.setTitle("系统提示");
		isExit.setMessage("确定要退出吗");
		// The first button is the positive one and the second the negative one, which is how the
		// listener tells confirm from cancel.
		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();
		
	}
	public void exits() {

		// The home screen is brought up first, so the user lands on the launcher once the process
		// ends.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Activity's own handling, so the back key leaves the screen.
		return super.onKeyDown(keyCode, event);
	}
}
