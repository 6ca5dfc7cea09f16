package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goodslist;
import com.velreren.newo2o.bean.Order;
import com.velreren.newo2o.tools.WebServiceHelper;

/**
 * Order detail screen. It expects the order number in the "order_number" extra.
 */
public class MyOrderItem extends Activity{
	private String order_number;
	private TextView order_item;
	private MyHandler myhandler = new MyHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderitem);
		order_item = (TextView) findViewById(R.id.order_item);
		//获得订单id;
		order_number=getIntent().getStringExtra("order_number");
		getdate();
	}
	public void getdate(){
		// The request runs off the main thread, and the reply comes back through myhandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String reslut = WebServiceHelper.getHttp("orderdetail", order_number);
				Log.i("pay", order_number+reslut);
				Message message = new Message();
				message.obj = reslut;
				myhandler.sendMessage(message);
				}
		}).start();

	}

	/**
	 * Shows the order's number, state, shop, goods and total. A reply of null, an empty one (a
	 * failed request) or one that does not parse shows a toast.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Order order = null;
			try {
				order = JsonTools.getOrderItem(msg.obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (order == null) {
				Toast.makeText(getApplicationContext(), "获取订单详情失败", 1000).show();
				return;
			}
			StringBuilder detail = new StringBuilder("订单号:" + order.getOrder_sn() + "\n订单状态:"
					+ order.getOrder_state_explain() + "\n店铺:" + order.getMember_name());
			for (Goodslist goods : order.getGoodslist()) {
				detail.append("\n" + goods.getGoods_name() + "  x" + goods.getBuy_count() + "  ¥" + goods.getSale_price());
			}
			detail.append("\n合计:" + order.getOrder_price());
			order_item.setText(detail);
		}
	}

}
