package com.velreren.newo2o.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.LocationApplication;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.LocationTools;
import com.velreren.newo2o.tools.WebServiceHelper;

/**
 * Form for adding a delivery address. Saving starts a server request in the background and then
 * opens the address list.
 */
public class MangerAddress extends Activity implements View.OnClickListener {
	private EditText detailed_address;
	private TextView save_address;
	private TextView address_btn;
	private EditText user_consignee;
	private EditText Consignee_phone;
	private EditText address_cdcard;
	private EditText Consignee_Address;
	SharedPreferences share;
	private LocationClient mLocationClient;
	private TextView location_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_address);
		share = Common.getSharedPreferences(this);
		// Takes the location client held by the application object, so this screen shares that one
		// instance.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		findview();
	}

	public void findview() {
		location_address = (TextView) findViewById(R.id.location_address);
		detailed_address = (EditText) findViewById(R.id.detailed_address);
		user_consignee = (EditText) findViewById(R.id.user_consignee);
		Consignee_phone = (EditText) findViewById(R.id.Consignee_phone);
		address_cdcard = (EditText) findViewById(R.id.Consignee_CID);
		Consignee_Address = (EditText) findViewById(R.id.Consignee_Address);
		detailed_address = (EditText) findViewById(R.id.detailed_address);
		save_address = (TextView) findViewById(R.id.save_address);
		address_btn = (TextView) findViewById(R.id.address_btn);

		location_address.setOnClickListener(this);
		save_address.setOnClickListener(this);
		address_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_address:
			// The stored address is read right after initLocation returns, so it shows whatever
			// address is already in preferences.
			LocationTools.initLocation(mLocationClient);
			String ss = share.getString(Common.currentAddress, "qiyi");
			// The "qiyi" default means no address is stored, which shows the failure text instead.
			if (!"qiyi".equals(ss)) {
				detailed_address.setText(share.getString(Common.currentAddress,
						"重庆市"));
			} else {
				detailed_address.setText("定位失败");
			}
			break;
		case R.id.address_btn:
			this.finish();
			break;
		case R.id.save_address:
			// saveAddress only starts the request. The list screen opens without waiting for the
			// server's reply.
			saveAddress();
			Intent intent = new Intent(getApplicationContext(),
					MangerMyAddress.class);
			this.startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * All four text fields must be non-empty, otherwise only a toast is shown and nothing is sent.
	 * A missing user_id is sent as "0".
	 */
	public void saveAddress() {
		String username = user_consignee.getText().toString();
		String userphone = Consignee_phone.getText().toString();
		String useraddress = Consignee_Address.getText().toString();
		String user_detailed_address = detailed_address.getText().toString();
		final String user_id = share.getString("user_id", "0");
		if (!"".equals(username) && !"".equals(userphone)
				&& !"".equals(useraddress) && !"".equals(user_detailed_address)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Arguments go in this order: action, operation, user id, detailed address,
					// name, phone, then a fixed "23".
					String result = WebServiceHelper.getHttp("manageaddr",
							"add", user_id, user_detailed_address, username,
							userphone, "23");
					Log.i("pay", "保存地址:" + result);
				}
			}) {
			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "请完善注册信息!", 2000).show();
		}
	}
}
