/*
 * Runs an area picker that shows the stored current district and loads the list of areas from the
 * server on a background thread. MyHandler receives the raw reply on the main thread, parses it
 * into Area objects and shows them through AreaAdapter, which marks the current area. Tapping a
 * row updates the label and the marker, and broadcasts the chosen area's name and id.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Area;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

public class AreaActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView location_area;
	private String area;
	private String city;
	SharedPreferences share;
	private ListView listview;
	/**
	 * Null until the server reply has been parsed; rows can only be tapped once the adapter, built
	 * from this list, is in place.
	 */
	private List<Area> mlist;//当前城市的地区列表
	private AreaAdapter areaAdapter;
	/**
	 * Created as a field, so it is bound to the main thread, where the list view can be updated.
	 */
	MyHandler myhandler=new MyHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.area_layout);
		
		
		
		share=Common.getSharedPreferences(getApplicationContext());
		// If nothing is stored, the text "失败" is used, which is also shown as the label and
		// compared against row names.
		area=share.getString(Common.currentdistrict, "失败");
		city=share.getString(Common.currentcity, "失败");
		Log.i("map", area+">>"+city+">>"+share.getString(Common.currentProvince, "失败"));
		finview();
		initdata();
	}
	public void finview(){
		TextView title=(TextView) findViewById(R.id.addrdss_btn);
		listview=(ListView) findViewById(R.id.listview);
		location_area=(TextView) findViewById(R.id.location_area);
		location_area.setText(area);
		title.setText("切换地区");
		title.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.addrdss_btn://title左边
			finish();
			break;
			
		default:
			break;
		}
	}
	public void initdata(){
		//获取地区信息
		
		new Thread(){

			@Override
			public void run() {
				// This call blocks, so it runs off the main thread; the message carries only the
				// raw reply and no what code.
				String reslut=WebServiceHelper.getHttp("getarea");
				Log.i("map", reslut);
				Message message=new Message();
				message.obj=reslut;
				myhandler.sendMessage(message);
			}
			
		}.start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list the adapter shows, so the name and id belong to the
		// tapped row.
		area=mlist.get(position).getRegion_name();
		String area_id=mlist.get(position).getRegion_id();
			location_area.setText(area);
			areaAdapter.setArea(area);
			// Receivers of "com.velreren.nearby" read the extras "area" and "area_id".
			Intent intent=new Intent("com.velreren.nearby");
			intent.putExtra("area", area);
			intent.putExtra("area_id", area_id);
			sendBroadcast(intent);
			
	}
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String reslut=msg.obj.toString();
			// Replies that are empty or the text "null" are skipped, leaving the list with no
			// adapter and no rows.
			if(!"".equals(msg.obj) && !"null".equals(reslut)){
				mlist=JsonTools.getlistArea(reslut);
				// The adapter starts with the area known at this moment; each later tap hands it the
				// new one.
				areaAdapter=new AreaAdapter(getApplicationContext(), mlist,area);
				listview.setAdapter(areaAdapter);
				
			}
		}

	}
}
