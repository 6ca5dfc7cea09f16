/*
 * Shows shops near the stored coordinates in a pull-to-refresh list under a banner pager, and lets
 * the user search by keyword, pick an area or open a shop. Each fetch calls
 * WebServiceHelper.getHttp on a new thread, reading latitude and longitude from shared
 * preferences, and posts the raw response string to Myhandler. Myhandler parses that string with
 * JsonTools into mlist and calls initdata, which creates NearbyAdapter the first time and
 * refreshes it after that. mlist is the same list object the adapter reads, so clearing it changes
 * the rows once the adapter is notified. Area choices arrive as an AREA_ACTION broadcast and start
 * an area-filtered fetch.
 */
package com.velreren.newo2o.nearby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.LocationApplication;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Shop;
import com.velreren.newo2o.tools.LocationTools;
import com.velreren.newo2o.tools.UpdateAppsService;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.widget.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商户列表
 *@see {@link Shop}
 */
public class NearbyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, TextView.OnEditorActionListener {
	private ImageView[] tips;
	private ViewGroup mViewGroup;
	private SharedPreferences share;// ----定义Sharedpreferences

	private ViewPager mViewPager;
	private NearbyAdapter nearbyAdapter;
	private RefreshAndReadMoreListView listview;

	private TextView addrdss_btn, address;
	private EditText title;
	private ImageView reflash,nonetwork;
	// 使用高精度位置模式定位
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	// 坐标系 gcj02
	private String tempcoor = "gcj02";
	ProgressDialog pBar, pd = null;

	// 轮播图片路径
	private int[] mImageViews = new int[] {R.drawable.guanggao };
	
	/**
	 * Sent as the last request parameter, converted to a string; it is reset to 0 before area and
	 * refresh-button fetches.
	 */
	public int page = 0;
	/**
	 * shopList holds the last parsed response; mlist holds the rows on screen and is passed by
	 * reference to NearbyAdapter.
	 */
	public List<Shop> shopList = new ArrayList<Shop>();
	public List<Shop> mlist = new ArrayList<Shop>();

	String UPDATE_SERVERAPK = "QIYI.apk";

	/**
	 * Created during construction on the main thread, so it is bound to the main looper. Worker
	 * threads reach the views only by posting messages to it.
	 */
	private Myhandler myhandler = new Myhandler();
	/**
	 * Action the receiver listens for; the sender supplies "area" (display text) and "area_id"
	 * (request parameter) extras.
	 */
	final static String AREA_ACTION = "com.velreren.nearby";
	// 定位的location类
	
	private LocationClient mLocationClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_main);
		// Must be set before any fetch, because the worker threads read the coordinates from it.
		share = Common.getSharedPreferences(this);
		UpdateAppsService.CheckVersionTask.instance().checkNow(getApplicationContext());
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		// The fetch at the end of onCreate does not wait for this fix. It uses whatever
		// coordinates are already stored, or "0" if none are.
		LocationTools.initLocation(mLocationClient);
		mLocationClient.start();
		mLocationClient.requestLocation();
		IntentFilter filer = new IntentFilter();
		filer.addAction(AREA_ACTION);
		filer.setPriority(Integer.MAX_VALUE);
		// Registering before findView works because onReceive runs on the main thread after
		// onCreate returns, and address is set by then.
		registerReceiver(myReceiver, filer);
		findView();
		// Passing "0" for area and area id requests plain nearby shops with no area filter.
		getShopdata("0", "0");
	}

	/**
	 * 组件初始化
	 */
	public void findView() {
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		mViewPager.setAdapter(new PageViewAdapter(getApplicationContext(), mImageViews));
		listview = (RefreshAndReadMoreListView) findViewById(R.id.nearby_listview);
		nonetwork=(ImageView) findViewById(R.id.nonetwork);
		addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
		title = (EditText) findViewById(R.id.title);
		addrdss_btn.setOnClickListener(this);
		title.setOnEditorActionListener(this);
		reflash = (ImageView) findViewById(R.id.reflash);
		reflash.setOnClickListener(this);
		address = (TextView) findViewById(R.id.current_address_text);
		// Shows the stored district if it is non-empty, otherwise the location-failed text.
		if (!("").equals(share.getString(Common.currentdistrict, ""))) {
			address.setText(share.getString(Common.currentdistrict, "重庆市"));
		} else {
			address.setText("定位失败");
		}
		
		listview.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("test", "刷新");
				getShopdata("0", "0");
				address.setText(share.getString(Common.currentdistrict, "重庆市"));
			}
		});
	}

	/**
	 * Must run on the main thread after findView, because it touches listview. Both branches end
	 * the pull-to-refresh indicator.
	 */
	public void initdata() {
		if (nearbyAdapter == null) {
			nearbyAdapter = new NearbyAdapter(getApplicationContext(), mlist);
			listview.setAdapter(nearbyAdapter);
			listview.setOnItemClickListener(this);
		} else {
			nearbyAdapter.OnDataChange(mlist);
		}
		listview.onRefreshComplete();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}


	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String area = intent.getStringExtra("area");
			String area_id = intent.getStringExtra("area_id");
			address.setText(area);
			// Clears the shown rows right away, so the old area's shops disappear before the new
			// response arrives.
			page = 0;
			if (mlist != null || mlist.size() > 0) {
				mlist.clear();
				if (nearbyAdapter != null) {
					nearbyAdapter.notifyDataSetChanged();
				}
			}
			// Unlike getShopdata, this request always sends "1" as the area argument, together
			// with the chosen area_id.
			getareaShopdata(area_id);
		}
	};

	public void getareaShopdata(final String area_id) {
		new Thread() {
			public void run() {
				String lat = share.getString(Common.currentlatitude, "0");
				String lng = share.getString(Common.currentlongitude, "0");
				// Longitude is passed before latitude; getShopdata and serachMerchant keep the
				// same order.
				String reslut = WebServiceHelper.getHttp("nearbyshop", lng, lat, "1", area_id,
						page + "");
				Message message = new Message();
				message.what = 0;
				message.obj = reslut;
				myhandler.sendMessage(message);
			}
		}.start();
	}

	// 获取这里周边的商家
	public void getShopdata(final String area, final String areaId) {
		new Thread() {
			public void run() {
				String lat = share.getString(Common.currentlatitude, "0");
				String lng = share.getString(Common.currentlongitude, "0");
				String reslut = WebServiceHelper.getHttp("nearbyshop", lng, lat, area, areaId, page
						+ "");
				Log.i("test", ">>" + page);
				Message message = new Message();
				message.what = 0;
				message.obj = reslut;
				myhandler.sendMessage(message);
			}
		}.start();
	}

	// 根据住建的关键字搜索商家
	public void serachMerchant(final String str) {
		// Posts its result under what = 2, so the handler can treat search results apart from
		// nearby fetches.
		new Thread() {
			public void run() {
				String result = WebServiceHelper.getHttp("searchshop", share.getString(Common.currentlongitude, "0"),
						share.getString(Common.currentlatitude, "0"), str);
				Message message = new Message();
				message.what = 2;
				message.obj = result;
				myhandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
	}

	class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				Log.i("test", result);
				shopList.clear();
				// An empty or "null" response keeps the current rows and only ends the refresh. A
				// parsed list with no shops clears mlist and shows the empty list.
				if (!"".equals(result) && !"null".equals(result)) {
					mlist.clear();
					List<Shop> shop_list = JsonTools.getShopData(result);
					// If the parse returns no shops, shopList stays the cleared list and mlist
					// stays empty.
					if (shop_list.size() > 0) {
						shopList = shop_list;
						mlist.addAll(shopList);
					}
					initdata();
				} else {
					Toast.makeText(getApplicationContext(), "数据加载完成!", 2000).show();
					if (nearbyAdapter != null) {
						listview.onRefreshComplete();
						nearbyAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				String results = msg.obj.toString();
				shopList.clear();
				// Unlike case 0, mlist is cleared before the response is checked. An empty search
				// response therefore leaves an empty list, shown once the adapter is notified.
				mlist.clear();
				if (!"".equals(results) && !"null".equals(results)) {
					List<Shop> shop_list = JsonTools.getShopData(results);
					if (shop_list.size() > 0) {
						shopList = shop_list;
						mlist.addAll(shopList);
					}
					initdata();
				} else {
					Toast.makeText(getApplicationContext(), "数据加载完成!", 2000).show();
					if (nearbyAdapter != null) {
						listview.onRefreshComplete();
						nearbyAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	// 条目监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
		Bundle bundle = new Bundle();
		// Subtracts one from the list position to get the mlist index, so position 1 opens
		// mlist.get(0).
		bundle.putString("shop_id", mlist.get(position - 1).getShop_id() + "");
		bundle.putString("shop_name", mlist.get(position - 1).getShop_name() + "");
		// Stores the shop id through Common as well as in the intent extras.
		Common.putValue("shop_id", mlist.get(position - 1).getShop_id() + "");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPageSelected(int i) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrdss_btn:
			Intent intent = new Intent(getApplicationContext(), AreaActivity.class);
			startActivity(intent);
			break;
		case R.id.reflash:
			// Resets paging, refetches nearby shops without a filter, and shows the stored
			// district again.
			page = 0;
			getShopdata("0", "0");
			address.setText(share.getString(Common.currentdistrict, "重庆市"));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			serachMerchant(v.getText().toString());
		}
		// Returning false leaves the default editor-action handling in place after the search
		// starts.
		return false;
	}

}
