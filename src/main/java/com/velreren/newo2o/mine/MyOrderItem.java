package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.WebServiceHelper;

/**
 * Order detail screen. It expects the order number in the "order_number" extra.
 */
public class MyOrderItem extends Activity{
	private String order_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderitem);
		//获得订单id;
		order_number=getIntent().getStringExtra("order_number");
		getdate();
	}
	public void getdate(){
		// The request runs off the main thread, and its result is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String reslut = WebServiceHelper.getHttp("orderdetail", order_number);
				Log.i("pay", order_number+reslut);
				}
		}).start();

	}

}
