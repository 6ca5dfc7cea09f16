/*
 * Shows the user's orders as one paged list, filtered by four tabs: all, awaiting shipment,
 * awaiting receipt and unpaid. A tab click or a load at the list's end starts a worker thread that
 * fetches one page from the server and posts the raw reply to MyHandler on the main thread. The
 * handler parses the reply and flattens each order into a shop header row followed by its goods
 * rows. It appends these rows to mlist and hands mlist to MyorderAdapter. The adapter sends
 * confirm-receipt replies and pay requests back through the same handler, which starts Alipay
 * payment or reopens this activity to reload.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goodslist;
import com.velreren.newo2o.bean.Order;
import com.velreren.newo2o.nearby.ShopActivity;
import com.velreren.newo2o.tools.UtilAlipay;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.velreren.newo2o.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder extends Activity implements View.OnClickListener, LoadListView.IloadListener,AdapterView.OnItemClickListener{
	private TextView addrdss_btn;
	private TextView all_order;
	private TextView daishouhuo;
	private TextView daifahuo;
	private TextView daifukuan;
	private LoadListView listview;
	private MyorderAdapter myorderAdapter;
	private List<Order> listorder;
	public List<Integer> adertismentList;
	/**
	 * Rows of the latest page only, rebuilt by getOrder on each reply.
	 */
	List<Goodslist> list=new ArrayList<Goodslist>();
	/**
	 * Every row loaded since the last tab click; the adapter shows this list, and onItemClick
	 * indexes it by list position.
	 */
	List<Goodslist> mlist=new ArrayList<Goodslist>();
	/**
	 * Label of the current tab; initData maps it to a status code, and onLoad reuses it to fetch
	 * the next page of the same tab.
	 */
	private String status_str="全部";
	private MyHandler myhandler = new MyHandler();
	/**
	 * Next page to request. It is reset to 0 on every tab click and advanced as each request
	 * starts, on the main thread.
	 */
	int page=0;
	/**
	 * Counts tab clicks. A reply carries the count its request started under, so a reply to an
	 * earlier tab is dropped.
	 */
	int tabs=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorder);
		addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
		all_order = (TextView) findViewById(R.id.all_order);
		daishouhuo= (TextView) findViewById(R.id.daishouhuo);
		daifahuo= (TextView) findViewById(R.id.daifahuo);
		daifukuan= (TextView) findViewById(R.id.daifukuan);
		listview=(LoadListView)findViewById(R.id.myorderlistview);
		all_order.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		daifahuo.setOnClickListener(this);
		daifukuan.setOnClickListener(this);
		addrdss_btn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setInterface(this);
		addrdss_btn.setText("我的订单");
		initData(status_str);
	}

	/**
	 * The first call builds the adapter over the list it is given and attaches it; later calls
	 * ignore the argument and rebind the adapter to mlist.
	 */
	public void showListView(List<Goodslist> list) {
		if (myorderAdapter == null) {
			
			listview = (LoadListView) findViewById(R.id.myorderlistview);
			listview.setInterface(this);
			myorderAdapter = new MyorderAdapter(getApplicationContext(),list,myhandler);
			listview.setAdapter(myorderAdapter);
		} else {
			myorderAdapter.OnDataChange(mlist);
		}

	}
	/**
	 *获得店铺所有商品
	 * @param listorder
	 * @return
	 */
	public List<Goodslist> getOrder(List<Order> listorder){
		// Flattens orders into rows: for each order, a header (type 0) with shop, total, delivery
		// note, number and state, then its goods (type 1) stamped with the order number. Two
		// orders with 3 and 1 goods give 6 rows: header, 3 goods, header, 1 goods. The goods
		// objects are changed in place.
		List<Goodslist> mlistorder = new ArrayList<Goodslist>();
		try {
		for (int i = 0; i < listorder.size(); i++) {
			Goodslist goodslist=new Goodslist();
			goodslist.setShopname(listorder.get(i).getMember_name());
			goodslist.setType(0);
			goodslist.setCount_price(listorder.get(i).getOrder_price());
			goodslist.setSend_note(listorder.get(i).getSend_note());
			goodslist.setOrder_number(listorder.get(i).getOrder_sn());
			goodslist.setTatus(listorder.get(i).getOrder_state());
			goodslist.setShop_id(listorder.get(i).getShop_id());
			goodslist.setOrder_state(listorder.get(i).getOrder_state_explain());
			mlistorder.add(goodslist);
			List<Goodslist> mlistgoodslist = listorder.get(i).getGoodslist();
			for (int j = 0; j < mlistgoodslist.size(); j++) {
				mlistgoodslist.get(j).setType(1);
				mlistgoodslist.get(j).setOrder_number(listorder.get(i).getOrder_sn());
				mlistorder.add(mlistgoodslist.get(j));
			}
		}
		} catch (Exception e) {
			// An exception stops the loop, and the rows built so far are still returned.
			e.printStackTrace();
		}
		Log.i("mage", mlistorder.size()+">>>>");
		return mlistorder;
	}
	SharedPreferences share;
	/**
	 * 获得服务器数据
	 */
	public void initData(String str) {
		// Captured on the main thread before the worker starts, so each request keeps its own page
		// and tab even if a click changes the fields meanwhile.
		final int pages=page++;
		final int tab=tabs;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id falls back to "0" when none is stored.
				share = Common.getSharedPreferences(getApplicationContext());
				String userid = share.getString("user_id", "0");
				String result="";
				Log.i("test", str+pages);
				// A label that matches no branch leaves result empty, which the handler reports as
				// the end of data.
				if ("全部".equals(str)) {
					 result = WebServiceHelper.getHttp("order", "list",userid, "",pages+"");
					 Log.i("map", "quanbu");
				}else if("待发货".equals(str)){
					result = WebServiceHelper.getHttp("order", "list",userid, "",pages+"","1");
					Log.i("map", "daifhuo");
				}else if("待收货".equals(str)){
					result = WebServiceHelper.getHttp("order", "list",userid, "",pages+"","2");
					Log.i("map", "daishuohuo");
				}else if("未付款".equals(str)){
					result = WebServiceHelper.getHttp("order", "list",userid, "",pages+"","0");
					Log.i("map", "weifukuan");
				}
				// page was advanced as the request started, so the first load asks for page 0
				// and its toast reads 第1页.
				Log.i("test",result);
				// what 0 marks a list page; arg1 carries the tab count that the handler compares.
				Message message = new Message();
				message.what = 0;
				message.arg1 = tab;
				message.obj = result;
				myhandler.sendMessage(message);
			}
			
		}).start();

	}

	/**
	 * Highlights the first view passed and resets the rest, so callers list the clicked tab first.
	 */
	public void isclick(TextView...v){
		v[0].setBackgroundResource(R.drawable.myorder_shap_true);
		for(int i = 1; i < v.length; i++){
		v[i].setBackgroundResource(R.drawable.select_bg_color);
		}
		
	}
	@Override
	public void onClick(View v) {
		// The reset runs for every click, the back button included, so a reply still in flight
		// from the old tab is dropped and the list starts empty.
		page=0;
		tabs++;
		list.clear();
		mlist.clear();
		if (myorderAdapter != null) {
			myorderAdapter.notifyDataSetChanged();
		}
		switch (v.getId()) {
		case R.id.addrdss_btn:
			finish();
			break;
		case R.id.all_order:
			isclick(all_order,daishouhuo,daifahuo,daifukuan);
			status_str="全部";
			initData(status_str);
			break;
		case R.id.daishouhuo:
			isclick(daishouhuo,all_order,daifahuo,daifukuan);
			status_str="待收货";
			initData(status_str);
			break;
		case R.id.daifahuo:
			isclick(daifahuo,all_order,daishouhuo,daifukuan);
			status_str = "待发货";
			initData(status_str);
			break;
		case R.id.daifukuan:
			isclick(daifukuan,all_order,daishouhuo,daifahuo);
			status_str = "未付款";
			initData(status_str);
			break;
		default:
			break;
		}

	}
	/**
	 *在线支付
	 * @param ordernumber订单id
	 * @param orderprice订单价格
	 */
	public void onlinePay(String ordernumber, String orderprice) {
		Log.i("pay", ordernumber);

		try {
			// Any exception, including an unparsable price, ends the call without starting payment
			// and tells the user.
			float price = Float.parseFloat(orderprice);
			// The success callback reopens this activity and finishes the current one, so the list
			// reloads from page 0 with the new state; a failure is only logged.
			UtilAlipay.payMoney(this, ordernumber, "奇易购", price, new UtilAlipay.ApliPayCallBack() {
						@Override
						public void success() {
							Log.i("pay", "成功");
							Intent itent=new Intent(getApplicationContext(),MyOrder.class);
							startActivity(itent);
							MyOrder.this.finish();
						}

						@Override
						public void fail(String failcode) {
							Log.i("pay", failcode);

						}
					});
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "支付失败", 1000).show();
		}
		

	}
	@Override
	public void onLoad() {
		// The fetch is asynchronous, so showListView here redraws the rows already held; the new
		// page arrives later through MyHandler and is appended then.
		initData(status_str);
		Log.i("test", ">>>>"+list.size());
		showListView(list);
		listview.LoadComplete();
		
	}

	/**
	 * 
	 *消息机制
	 * 
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.arg1 != tabs) {
					break;
				}
				// An empty reply, or the text "null", is taken as no more data.
				if (!("".equals(msg.obj.toString())||"null".equals(msg.obj.toString()))) {
					try {
						listorder=JsonTools.getOrder(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (listorder!=null){
						Toast.makeText(getApplicationContext(), "第"+page+"页", 1000).show();
						list=getOrder(listorder);
						// Each page is appended to mlist, which the one adapter shows.
						mlist.addAll(list);
						showListView(mlist);
					}

				}else{
					Toast.makeText(getApplicationContext(), "数据加载完成!", 1000).show();
				}
				break;
			// Reply to a confirm-receipt request posted by MyorderAdapter.update. An error value
			// of 0 shows the server's message and reopens this activity to reload. Any other value
			// shows a failure toast, and a reply that does not parse is only logged.
			case 2:
				if (!"".equals(msg.obj.toString())) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						if (json.getInt("error") == 0) {
							Toast.makeText(getApplicationContext(), json.getString("msg"), 1000).show();
							myorderAdapter.notifyDataSetChanged();
							Intent itent=new Intent(getApplicationContext(),MyOrder.class);
							startActivity(itent);
							MyOrder.this.finish();

						}else{
							Toast.makeText(getApplicationContext(), "更新失败", 1000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			// Sent when an unpaid header's button is clicked; the header row carries the order
			// number and order total passed to onlinePay.
			case 3:
				Goodslist goodslist=(Goodslist) msg.obj;
				onlinePay(goodslist.getOrder_number(),goodslist.getCount_price());
				break;
			}
		}
	}

	//listview的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows open the shop; goods rows open their order's detail.
		if (mlist.get(position).getType() == 0) {
			Intent intent = new Intent(getApplicationContext(),
					ShopActivity.class);
			intent.putExtra("shop_id", mlist.get(position).getShop_id());
			intent.putExtra("shop_name", mlist.get(position).getShopname());
			startActivity(intent);
			// Opening the shop also closes the order list.
			finish();
			Log.i("test", mlist.get(position).getOrder_number());
		} else {
			Intent intent = new Intent(getApplicationContext(), MyOrderItem.class);
			intent.putExtra("order_number", mlist.get(position).getOrder_number());
			startActivity(intent);
		}
		
	}

}
