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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.LocationApplication;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.LocationTools;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding a delivery address. Saving starts a server request in the background and opens
 * the address list once the server has added the address.
 */
public class MangerAddress extends Activity implements View.OnClickListener, BDLocationListener {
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
		mLocationClient.registerLocationListener(this);
		findview();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(this);
		super.onDestroy();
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
			// The address is shown by onReceiveLocation when the location client answers.
			LocationTools.initLocation(mLocationClient);
			mLocationClient.start();
			mLocationClient.requestLocation();
			break;
		case R.id.address_btn:
			this.finish();
			break;
		case R.id.save_address:
			// saveAddress opens the list screen once the server has added the address.
			saveAddress();
			break;

		default:
			break;
		}
	}

	/**
	 * The application's listener, registered first, has already stored the new fix's address.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		String ss = share.getString(Common.currentAddress, "qiyi");
		// The "qiyi" default means the fix had no address, which shows the failure text instead.
		if (!"qiyi".equals(ss)) {
			detailed_address.setText(share.getString(Common.currentAddress,
					"重庆市"));
		} else {
			detailed_address.setText("定位失败");
		}
	}

	/**
	 * All four text fields must be non-empty, otherwise only a toast is shown and nothing is sent.
	 * A missing user_id is sent as "0". A refused or failed request keeps the form open.
	 */
	public void saveAddress() {
		String username = user_consignee.getText().toString();
		String userphone = Consignee_phone.getText().toString();
		String useraddress = Consignee_Address.getText().toString();
		String user_detailed_address = detailed_address.getText().toString();
		final String user_id = share.getString("user_id", "0");
		if (!"".equals(username) && !"".equals(userphone)
				&& !"".equals(useraddress) && !"".equals(user_detailed_address)) {
			// Not clickable while the request runs, so one tap saves one address.
			save_address.setClickable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Arguments go in this order: action, operation, user id, the area followed by
					// the detailed address, name, phone, then a fixed "23".
					String result = WebServiceHelper.getHttp("manageaddr",
							"add", user_id, useraddress + user_detailed_address, username,
							userphone, "23");
					Log.i("pay", "保存地址:" + result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							save_address.setClickable(true);
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("error") == 0) {
									Intent intent = new Intent(getApplicationContext(),
											MangerMyAddress.class);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(getApplicationContext(), json.getString("msg"), 2000).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
							}
						}
					});
				}
			}) {
			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "请完善注册信息!", 2000).show();
		}
	}
}
