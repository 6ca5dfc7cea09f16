/*
 * Shows one goods item loaded by the id passed in the "b_goodsid" extra, lets the user change the
 * quantity, and then either buy it now or add it to the cart. getData and addShopCart run the
 * blocking web calls on worker threads and hand each reply to myhandler, which runs on the main
 * thread: code 0 fills the goods field and the views, and code 1 reports the cart result. The
 * goods field stays null until the detail reply has been parsed, so both the buy and cart actions
 * check it first. Every click except the back title first checks the stored "user_id" and sends
 * logged-out users to LoginActivity.
 */
package com.velreren.newo2o.nearby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.mine.LoginActivity;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.Utils;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsItemActivity extends Activity implements View.OnClickListener {
	private TabHost tabhost;
	private Goods goods;
	private TextView title;
	private TextView goods_name;
	private TextView goods_price;
	private TextView goods_number;
	private ImageView goods_image;
	private ImageView jian_icon;
	private ImageView add_icon;
	private String Shop_name;
	private String goods_id;
	private TextView mast_buy;
	private TextView mast_add_shopping_cart;
	private TextView goods_unit;
	/**
	 * Created while the activity is being built on the main thread, so the messages that worker
	 * threads send to it are handled there and may touch views.
	 */
	Myhanlder myhandler = new Myhanlder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopgoods_item_main);
		// 数据初始化
		Bundle bundle = getIntent().getExtras();
		// Appending "" turns a missing extra into the text "null" rather than a null reference.
		goods_id = bundle.getString("b_goodsid") + "";
		title = (TextView) findViewById(R.id.addrdss_btn);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_number = (TextView) findViewById(R.id.goods_number);
		goods_image = (ImageView) findViewById(R.id.goods_image);
		jian_icon = (ImageView) findViewById(R.id.jian_icon);
		add_icon = (ImageView) findViewById(R.id.add_number);
		goods_unit = (TextView) findViewById(R.id.goods_unit);
		jian_icon.setOnClickListener(this);
		add_icon.setOnClickListener(this);
		title.setOnClickListener(this);
		mast_buy = (TextView) findViewById(R.id.mast_buy);
		mast_add_shopping_cart = (TextView) findViewById(R.id.mast_add_shopping_cart);
		mast_buy.setOnClickListener(this);
		mast_add_shopping_cart.setOnClickListener(this);
		title.setText("商品详情");
		getData();

	}

	@Override
	public void onClick(View v) {
		// 跳转页面监听事件
		share = Common.getSharedPreferences(getApplicationContext());
		// A stored id of "0" means no user is logged in. The back title is exempt so the user can
		// always leave, and finish() closes this page once login has started.
		if ("0".equals(share.getString("user_id", "0")) && v.getId() != R.id.addrdss_btn) {
			Toast.makeText(getApplicationContext(), "请先登录!", 1000).show();
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.putExtra("login", "goodsitem");
			startActivity(intent);
			finish();
		} else {
			switch (v.getId()) {
			case R.id.addrdss_btn:
				finish();
				break;
			case R.id.jian_icon:// 减
				// The quantity lives only in the text of goods_number, so each click parses it
				// back, changes it and writes it out again.
				int number = Integer.parseInt(goods_number.getText().toString());
				// Keeps the quantity at 1 or more; for example, 1 stays at 1 and shows a hint,
				// while 2 becomes 1. Adding has no upper limit.
				if (number <= 1) {
					Toast.makeText(getApplicationContext(), "数量不能减少了", 2000).show();
				} else {
					goods_number.setText(--number + "");
				}
				break;
			case R.id.add_number:// 加

				int numbers = Integer.parseInt(goods_number.getText().toString());
				goods_number.setText(++numbers + "");
				break;
			case R.id.mast_buy:
				if (goods == null) {
					Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!",
							1000).show();
					break;
				}
				Intent intent = new Intent(getApplicationContext(), GoodsBuy.class);
				intent.putExtra("buy", "good");
				// Writes the chosen quantity and the sale price into goods before setdata copies
				// them into the list handed to GoodsBuy.
				goods.setGoods_num(goods_number.getText().toString());
				goods.setGoods_price(goods.getSale_price());
				// Total is quantity times sale price, rounded to cents. For example, 3 × 12.8 gives
				// 38.4, which is passed on as the string "38.4".
				double totalprice =  (Integer.parseInt(goods.getGoods_num()) * Double.parseDouble(goods.getSale_price()));
				intent.putExtra("totalprice",Utils.bigdecilmalDouble(totalprice));
				// The two-row list is stored under the "goodslist" key in Common, not in the
				// intent.
				Common.putValue("goodslist", setdata(goods));
				startActivity(intent);
				break;
			case R.id.mast_add_shopping_cart:
				try {
					String userid = Common.getSharedPreferences(this).getString("user_id", "0");
					String number1 = goods_number.getText().toString();
					if ("0".equals(userid)) {
						Intent intents_goods = new Intent(getApplicationContext(), LoginActivity.class);
						intents_goods.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intents_goods);

					} else if (goods == null) {
						Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!",
								1000).show();
					} else {
						addShopCart(goods_id, userid, number1);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
	}
	/**
	 * Builds a two-entry list from goods: index 0 is a type-0 shop header with address, hours,
	 * name and delivery price, and index 1 is a type-1 item row with name, cart id, unit,
	 * quantity, price, goods id and image.
	 */
	public List<Goods> setdata(Goods goods){
		List<Goods> mlist = new ArrayList<Goods>();
		Goods goodtitle = new Goods();
		goodtitle.setAddress(goods.getAddress());
		goodtitle.setType(0);
		goodtitle.setBusiness_hours(goods.getBusiness_hours());
		goodtitle.setShop_name(goods.getShop_name());
		goodtitle.setDev_price(goods.getDev_price());
		mlist.add(0,goodtitle);
		Goods gooditem = new Goods();
		gooditem.setType(1);
		gooditem.setGoodname(goods.getGoodname());
		gooditem.setCart_id(goods.getCart_id());
		gooditem.setGoods_unit(goods.getGoods_unit());
		gooditem.setGoods_num(goods.getGoods_num());
		gooditem.setGoods_price(goods.getSale_price());
		gooditem.setBgoods_id(goods.getBgoods_id());
		gooditem.setImg(goods.getImg());
		mlist.add(1,gooditem);
		return mlist;
		
	}

	

	// 数据获取
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks until the server answers, which is why it runs on its own thread and only
				// sends the raw text back.
				String result = WebServiceHelper.getHttp("detail", goods_id);
				Log.i("mage", "商品"+result);
				Message mess = new Message();
				mess.what = 0;
				mess.obj = result;
				myhandler.sendMessage(mess);
			}
		}) {
		}.start();
	}

	// 加入购物车的服务解析
	public void addShopCart(final String bgoods_id,final String user_id,final String num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = WebServiceHelper.getHttp("cart", "add", bgoods_id,user_id,num);
				Log.i("map", result);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				myhandler.sendMessage(message);
			}
		}) {
		}.start();
	}

	class Myhanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty reply is treated as a network failure, and the views keep their layout
				// defaults.
				if ("".equals(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), "网络异常", 2000).show();
				} else {
					goods = JsonTools.getGoodsItem(msg.obj.toString());
					Log.i("test", goods.getGoodname() + "???");
					goods_name.setText(goods.getGoodname());
					goods_price.setText(goods.getSale_price());
					goods_unit.setText(goods.getGoods_unit());
					Log.i("test", goods.getImg());
					// Tags the image view with the image path before the cache loader is asked to
					// fill it.
					goods_image.setTag(goods.getImg());
					if (!"".equals(goods.getImg()) && !"".equals(goods.getImg())) {
						UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(goods.getImg(),
								goods_image, false);
					}
				}
				break;
			case 1:
				//购物车
				String result = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server's "msg" is shown and the page is closed whatever the error code
					// is. Only a reply that is not valid JSON keeps the page open.
					int error = jsonObject.getInt("error");
					Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), 2000).show();
					finish();//提示结果后关闭页面
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
				}

				break;
			default:
				break;
			}
		}
	}
	SharedPreferences share;
}
