/*
 * Shows a shop's name, address, phone, opening hours and logo for the id passed in the "shop_id"
 * extra. getMerchantData fetches the record on a worker thread and posts the raw reply to
 * myhandler, which parses it into a Shop and fills the views on the main thread. The call icon
 * opens the phone dialer with whatever number is currently shown.
 */
package com.velreren.newo2o.nearby;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Shop;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.utiltools.UtilMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView shopname;
	private TextView merchant_address;
	private TextView merchant_phone;
	private TextView merchant_time;
	private ImageView merchant_image;
	private ImageView call_image;
	private String shop_id;
	private Myhanlder myhandler = new Myhanlder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_main);
		// 数据初始化
		Bundle bundle = getIntent().getExtras();
		shop_id = bundle.getString("shop_id");
		title = (TextView) findViewById(R.id.addrdss_btn);
		shopname = (TextView) findViewById(R.id.merchant_name);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_image = (ImageView) findViewById(R.id.merchant_image);
		merchant_phone = (TextView) findViewById(R.id.merchant_phone);
		merchant_time = (TextView) findViewById(R.id.merchant_time);
		call_image = (ImageView) findViewById(R.id.call_image);
		call_image.setOnClickListener(this);
		title.setOnClickListener(this);
		title.setText("商家详情");
		getMerchantData();

	}

	@Override
	public void onClick(View v) {
		// 跳转页面监听事件
		switch (v.getId()) {
		case R.id.addrdss_btn:
			finish();
			break;
		case R.id.call_image: //进入拨号界面
			// Reads the number from the text view, so a tap before the reply arrives dials the
			// layout's placeholder text.
			String phone=merchant_phone.getText().toString().trim();
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still has
			// to start the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:"+phone);
			intent.setData(data);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MerchantActivity.this.startActivity(intent);		
			break;
		}
	}

	// 获取商家信息
	public void getMerchantData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = WebServiceHelper.getHttp("getshopinfo",shop_id);
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				myhandler.sendMessage(message);
			}
		}) {
		}.start();
	}

	// 处理服务器返回的商家信息
	class Myhanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://服务异常的判断
				// An empty reply means the request failed, so only a hint is shown and nothing is
				// parsed.
				if ("".equals(msg.obj.toString())) {
					UtilMessage.hintMessage(getApplicationContext(), "数据异常");
				} else {
					Shop shop = JsonTools.getShopbean(msg.obj.toString());
					if (shop != null) {
						shopname.setText(shop.getShop_name());
						merchant_address.setText(shop.getAddress());
						merchant_phone.setText(shop.getPhone());
						// Business hours arrive as a JSON string with "start" and "end" hours. For
						// example, {"start":"8","end":"22"} shows "8:00至22:00". The literal text
						// "null" and any text that does not parse leave the time view unchanged.
						if(!"null".equals(shop.getBusiness_hours())){
							try {
								JSONObject jsonObject = new JSONObject(shop.getBusiness_hours());
								String starttime = jsonObject.getString("start");
								String endtime = jsonObject.getString("end");
								merchant_time.setText(starttime+":00至"+endtime+":00");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String imge_path = shop.getLogoimg();
						merchant_image.setTag(imge_path);
						// An empty logo path skips the image load, so the view keeps its layout
						// image.
						if (!"".equals(imge_path)) {
							UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(imge_path, merchant_image, false);
						}
					}
					
				}
				break;
			}
		}
	}
}
