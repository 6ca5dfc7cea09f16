/*
 * Shows the profile tab: a logged-in or logged-out panel chosen from the stored user_id, plus
 * shortcuts to orders, login, settings, addresses and the cart tab. A user_id of "0" counts as
 * logged out, and "0" is also the default when none is stored. findview looks up the views, sets
 * this activity as their click listener and picks the panel. It runs from onCreate and again from
 * each onResume. While logged out, onClick lets only the login and settings buttons through.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;

/**
 * Listens for clicks on all six views that findview registers. addrdss_btn has no case in onClick,
 * so its clicks do nothing beyond the login check.
 */
public class MineActivity extends Activity implements View.OnClickListener {
	private String str = "";
	private TextView addrdss_btn;
	private ListView myorderlistview;
	private Button login_btn;
	SharedPreferences share;
	LinearLayout login_faill;
	LinearLayout shoping_cart_layout;
	LinearLayout Login_success;
	private TextView username;
	private TextView loginphone;
	private TextView myorder;
	private LinearLayout myorder_learlayout;
	private TextView mangerAddress;
	boolean onelogin = true;
	private ImageButton messageBtn;
	static final String AREA_ACTION = "com.velreren.min";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_main);
		getIntent();
		findview();
	}

	public void findview() {
		// The user_id read here into a local decides which panel shows.
		share = Common.getSharedPreferences(getApplicationContext());
		String str = share.getString("user_id", "0");
		username = (TextView) findViewById(R.id.user_name);
		loginphone = (TextView) findViewById(R.id.user_phone);
		mangerAddress = (TextView) findViewById(R.id.manger_address);
		login_btn = (Button) findViewById(R.id.login_btn);
		messageBtn = (ImageButton) findViewById(R.id.messageBtn);
		addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
		myorder = (TextView) findViewById(R.id.myorder);
		myorder_learlayout = (LinearLayout) findViewById(R.id.myorder_learlayout);
		login_faill = (LinearLayout) findViewById(R.id.login_faill);
		Login_success = (LinearLayout) findViewById(R.id.Login_success);
		shoping_cart_layout = (LinearLayout) findViewById(R.id.shoping_cart_layout);
		myorderlistview = (ListView) findViewById(R.id.myorderlistview);
		myorder_learlayout.setOnClickListener(this);
		shoping_cart_layout.setOnClickListener(this);
		addrdss_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		mangerAddress.setOnClickListener(this);
		// The panels and the name and phone text are chosen here, at creation and again in
		// onResume, so a later login shows when the tab comes back.
		if (!"0".equals(str)) {
			Login_success.setVisibility(View.VISIBLE);
			login_faill.setVisibility(View.GONE);
			// Falls back to "无" for the phone and "qyi" for the name when they are not stored.
			loginphone.setText(share.getString("login_phone", "无"));
			username.setText(share.getString("user_name", "qyi"));
		} else {
			Login_success.setVisibility(View.GONE);
			login_faill.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findview();
	}

	@Override
	public void onClick(View v) {
		// 未登录时只允许登录和设置按钮
		if ("0".equals(share.getString("user_id", "0"))
				&& v.getId() != R.id.login_btn && R.id.messageBtn != v.getId()) {
			// The check reads preferences on each click, so a login finished elsewhere unlocks the
			// shortcuts even before the panels are refreshed.
			Toast.makeText(getApplicationContext(), "请先登录", 1000).show();
		} else {
			switch (v.getId()) {
			case R.id.myorder_learlayout:
				Intent intent_myorder = new Intent(getApplicationContext(),
						MyOrder.class);
				this.startActivity(intent_myorder);
				break;
			case R.id.login_btn:
				Intent intent_log = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent_log.putExtra("login", "login");
				this.startActivity(intent_log);

				break;
			case R.id.messageBtn:
				Intent intent_setting = new Intent(getApplicationContext(),
						SettingActivIty.class);
				this.startActivity(intent_setting);
				break;
			case R.id.manger_address:
				Intent intent = new Intent(getApplicationContext(),
						MangerMyAddress.class);
				this.startActivity(intent);
				break;
			// Needs this activity to be embedded in a host activity, because the tab group is
			// found through getParent().
			case R.id.shoping_cart_layout:
				// The main screen's 购物车 button runs its own login check and tab switch.
				((RadioGroup) getParent().findViewById(R.id.main_tab_group)).check(R.id.main_tab_shopingcart);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Every message is ignored, since case 0 and the default both just break.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		}
	}
}
