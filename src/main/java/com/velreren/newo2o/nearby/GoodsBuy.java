/*
 * Shows an order confirmation screen for goods handed over through Common, loads the user's
 * addresses, creates an order on the server and, in one case, starts an Alipay payment. onCreate
 * reads the "buy" and "totalprice" extras, takes the goods list, joins the cart ids of type-1
 * entries into cartorder_id and builds the list adapter. Network calls run on plain threads and
 * post their reply strings to MyHandler: what 0 carries the address list and sets address_id, what
 * 1 carries the create-order reply. The pay button only calls gobuy once an address reply has set
 * address_id.
 */
package com.velreren.newo2o.nearby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Address;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.mine.MangerMyAddress;
import com.velreren.newo2o.mine.MyOrder;
import com.velreren.newo2o.tools.UtilAlipay;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.utiltools.UtilMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and radio listener; onCreate registers it on the title, address
 * name, back icon and pay views and on the delivery group.
 */
public class GoodsBuy extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private TextView title,shouhuoren_text,tellphone_user,address_user_name,
	                   sure_buy_shopping_text,count_total,peisong_text,sure_tell,sure_address,go_pay;
	private SharedPreferences share;
	private List<Address> list_Address;
	private RelativeLayout address_linearlayout;
	ListView goods_buy_item; 
	private GoodsBuyAdatpter goodsBuyAdatpter;
	public Map<Integer, Goods> strmap = new HashMap<Integer, Goods>();
	public List<Goods> mlist = new ArrayList<Goods>();
	public List<Goods> goodslist = new ArrayList<Goods>();
	private MyHandler myhandler = new MyHandler();
	/**
	 * buy_intent picks the order kind sent to "createorder": "good" sends one item's goods id and
	 * count, any other value sends the joined cart ids.
	 */
	private String buy_intent,totalprice;
	private RadioGroup check_songhuo;
	private ImageView rightback;
	/**
	 * Holds the addr_id of the default address from the latest address reply; the empty value
	 * means none and blocks paying.
	 */
	private String address_id = "";
	/**
	 * Sent as the delivery mode: 2 when the checked radio button reads 上门自提, otherwise 1.
	 */
	private int songhuo = 1;
	/**
	 * Each cart id is followed by a comma, so ids 5 and 8 give "5,8,"; gobuy cuts the text at its
	 * last comma.
	 */
	private String cartorder_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_buy);
		Intent intent = getIntent();
		buy_intent = intent.getStringExtra("buy");
		totalprice = intent.getStringExtra("totalprice");
		Log.i("test", buy_intent);
		title = (TextView) findViewById(R.id.addrdss_btn);
		share = Common.getSharedPreferences(getApplicationContext());
		shouhuoren_text = (TextView) findViewById(R.id.shouhuoren_text);
		tellphone_user =(TextView) findViewById(R.id.tellphone_user);
		address_user_name = (TextView) findViewById(R.id.address_user_name);
		goods_buy_item = (ListView) findViewById(R.id.sure_order_listveiw);
		sure_buy_shopping_text= (TextView) findViewById(R.id.sure_buy_shopping_text);
		address_linearlayout = (RelativeLayout) findViewById(R.id.suer_address_layout);
		count_total = (TextView) findViewById(R.id.count_total);
		peisong_text = (TextView) findViewById(R.id.peisong_text);
		sure_tell = (TextView) findViewById(R.id.sure_tell);
		sure_address = (TextView) findViewById(R.id.sure_address);
		go_pay= (TextView) findViewById(R.id.go_pay);
		rightback = (ImageView) findViewById(R.id.rightback);
		check_songhuo = (RadioGroup) findViewById(R.id.check_songhuo);
		check_songhuo.setOnCheckedChangeListener(this);
		address_user_name.setOnClickListener(this);
		rightback.setOnClickListener(this);
		go_pay.setOnClickListener(this);
		title.setOnClickListener(this);
		title.setText("确认订单");
		initdata();
		goodslist.clear();
		// This replaces the list created with the field, so goodslist is whatever Common holds. It
		// must be read before removeValue below and before initview builds the adapter from it. A
		// recreated screen (after rotation or a process restart) takes the list it saved instead,
		// as the shared entry is gone by then.
		goodslist = (List<Goods>) (savedInstanceState != null
				? savedInstanceState.getSerializable("goodslist") : Common.getValue("goodslist"));
		Log.i("pay", goodslist.size()+">>>");
		// Only type-1 entries, which the adapter draws as goods rows (type 0 rows are shop
		// titles), add a cart id.
		if (goodslist.size() !=0 ) {
			for (int i = 0; i < goodslist.size(); i++) {
				if (goodslist.get(i).getType() == 1 && goodslist.get(i) != null) {
					cartorder_id = cartorder_id + goodslist.get(i).getCart_id() + ",";
					Log.i("test", goodslist.get(i).getCart_id()+">>>>");
				}	
			}
		}
		// The shared entry is removed once read; from here on the screen keeps its own reference,
		// which onSaveInstanceState stores.
		Common.removeValue("goodslist");
		initview();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A new ArrayList is put in the bundle so a Serializable list is stored whatever list type
		// Common handed over.
		outState.putSerializable("goodslist", new ArrayList<Goods>(goodslist));
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Addresses are fetched again on every resume, so an address added or changed in
		// MangerMyAddress is shown when the user comes back.
		initdata();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title view doubles as the back control and closes the screen.
		case R.id.addrdss_btn:
			finish();
			break;
		case R.id.address_user_name:
			Intent intent = new Intent(getApplicationContext(),
					MangerMyAddress.class);
			startActivity(intent);
			break;
		case R.id.go_pay:
			// list_Address stays null until a non-empty, non-"null" address reply has been parsed,
			// and address_id stays empty while the last reply held no default address. Until then,
			// paying is refused.
			if (list_Address != null && !"".equals(address_id)) {
				gobuy();
			}else {
				UtilMessage.hintMessage(getApplicationContext(), "请添加收货地址");
			}
			break;
		}

	}
	public void initdata() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing user id is sent as "0".
				String userid = share.getString("user_id", "0");
				String reslut = WebServiceHelper.getHttp("manageaddr", "list",
						userid);
				Log.i("mage", reslut);
				// The reply is handed to MyHandler as what 0 because views may only be changed on
				// the main thread.
				Message message = new Message();
				message.what = 0;
				message.obj = reslut;
				myhandler.sendMessage(message);
			}
		}).start();
	}
	public  void initview() {
		count_total.setText(totalprice);
        // The adapter holds this same goodslist reference.
        goodsBuyAdatpter = new GoodsBuyAdatpter( getApplicationContext(), goodslist);
		goods_buy_item.setAdapter(goodsBuyAdatpter);
	}
	public void setdata() {

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();// 获取到多选组被选中的一个按钮，并且返回该按钮的ID
		// 根据id获取到选中的按钮对象RadioButton
		RadioButton rb = (RadioButton) findViewById(radioButtonId);
		// The choice is matched on the button's label text, so any other checked button gives mode
		// 1.
		if ("上门自提".equals(rb.getText())) {
			songhuo = 2;
		} else {
			songhuo = 1;
		}
	}
	
	public void gobuy() {
		new Thread() {

			@Override
			public void run() {
				String userid = share.getString("user_id", "0");
				String result; 
				// The trailing comma is dropped: "5,8," becomes "5,8".
				String cartorder_str = cartorder_id.substring(0, cartorder_id.lastIndexOf(","));
				// For "good" the entry at index 1 supplies the goods id and the count; other kinds
				// send the cart id string and no count.
				if ("good".equals(buy_intent)) {
				   result = WebServiceHelper.getHttp("createorder", buy_intent,address_id,goodslist.get(1).getBgoods_id() 
							,userid,songhuo+"",goodslist.get(1).getGoods_num()+"");
				}
				else {
					Log.i("test", buy_intent+">"+address_id+">"+cartorder_str+">"+userid+">"
									+songhuo+">");
				    result = WebServiceHelper.getHttp("createorder", buy_intent,address_id,cartorder_str                                         
							,userid,songhuo+"");				
				}
				Log.i("test", "gobuy" + result);
				Message message = new Message();
				// The create-order reply is handled as what 1 on the main thread.
				message.what = 1;
				message.obj = result;
				myhandler.sendMessage(message);
			}
		}.start();
	}

	private void onlinePay(final String ordernumber,final String orderprice) {
		Log.i("pay", ordernumber);
		
		try {
			// The amount is the text of count_total, taken from the "totalprice" extra. A parse
			// failure or any exception from payMoney is told to the user, and the screen stays open.
			float price = Float.parseFloat(orderprice);
			UtilAlipay.payMoney(this, ordernumber, "奇易购", price,
					new UtilAlipay.ApliPayCallBack() {
						@Override
						public void success() {
							// Success opens the order list and closes this screen; fail only logs,
							// so the user stays here.
							Log.d("pay", "成功");
							Intent intent = new Intent(
									getApplicationContext(),
									MyOrder.class);

							startActivity(intent);
							finish();
						}

						@Override
						public void fail(String string) {
							Log.d("pay", string);
						}
					});

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "支付失败", 2000).show();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Activity's default key handling is
		// skipped.
		return false;

	}
	/**
	 * Created with the activity on the main thread, so its messages run there and may update
	 * views.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				Log.i("test", msg.obj.toString());
				// The id is cleared first, so a reply without a default address leaves none to order
				// with. An empty body or the literal "null" leaves list_Address and the shown
				// address as they were.
				address_id = "";
				if (!"".equals(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {

					list_Address = JsonTools.getAddressList(msg.obj.toString());
					if (list_Address != null && list_Address.size() > 0) {
						for (int i = 0; i < list_Address.size(); i++) {
							// Only entries marked default fill the fields. If several are marked,
							// the last one wins. If none is, address_id stays empty.
							if ("1".equals(list_Address.get(i).getIs_default())) {
								shouhuoren_text.setText(list_Address.get(i)
										.getPerson());
								tellphone_user.setText(list_Address.get(i)
										.getTel());
								address_user_name.setText(list_Address.get(i)
										.getAddress());
								address_id = list_Address.get(i).getAddr_id();
							}

						}
					}else {
						Toast.makeText(getApplicationContext(), "请设置收货地址!", 2000).show();
					}
				}
				break;
			case 1:
				Log.i("test", msg.obj.toString());
				// An empty reply only shows a hint; nothing is parsed.
				if ("".equals(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), " 无数据", 2000).show();
				} else {
					JSONObject jsonObject;
					try {

						Log.i("map", "??????");
						jsonObject = new JSONObject(
								msg.obj.toString());
						// error 0 means the order was created and "list" holds the order id.
						int error = jsonObject.getInt("error");
						if (error == 0) {
							String  orderid  = jsonObject.getString("list");
							Toast.makeText(getApplicationContext(), "订单生成成功!", 2000).show();
							// Only a "good" purchase with delivery (songhuo 1) goes on to payment;
							// pickup orders and cart orders open MyOrder straight away.
							if ("good".equals(buy_intent)&&songhuo == 1){

								onlinePay(orderid,count_total.getText().toString());
							}else {
								Intent intent = new Intent(getApplicationContext(),MyOrder.class);
								startActivity(intent);
								finish();
							}
						} else if (error == 1) {
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("msg"),2000).show();
						}
					} catch (JSONException e) {
						// A body that is not JSON, or lacks "error" or "list", ends here; the
						// stack trace is logged and the screen stays open.
						e.printStackTrace();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						e.printStackTrace(new PrintStream(baos));
						Log.d("map", baos.toString());
					}
				}
				break;

			}

		}
	}

}
