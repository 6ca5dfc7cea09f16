/*
 * Shows the user's shopping cart and starts an order from the goods the user selected. init
 * fetches the cart on a background thread and posts the reply to Myhandler as what=0. initdata
 * then puts a header row before each run of goods from one shop and sums the total, and intview
 * hands the list to Shop_CartAdapter. The adapter and delete_goods post what=1, 2 and 3 back to
 * the same handler, and each successful change reloads the whole cart. Placing an order reads the
 * adapter's static selection map and passes the chosen rows to GoodsBuy through Common.putValue
 * under "goodslist".
 */
package com.velreren.newo2o.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Address;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.tools.Utils;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.widget.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Shopping_cart extends Activity  implements View.OnClickListener,RefreshAndReadMoreListView.OnRefreshListener{
	
	/**
	 * The rows the adapter shows: headers (type 0) and goods (type 1). initdata replaces this
	 * field with the grouped server list, which intview then passes to the adapter.
	 */
	private List<Goods> mlistgoods=new ArrayList<Goods>();
	private RefreshAndReadMoreListView listview;
	private Shop_CartAdapter shopadapter;
	private TextView addrdss_btn,count_price_text;
	SharedPreferences share;
	private String userid;
	/**
	 * Created together with the activity, on the main thread, so handleMessage runs there and may
	 * touch views; every worker thread here reports through it.
	 */
	private Myhandler myhandler=new Myhandler();
	private TextView gobuy_order;
	 List<Goods> shopList=new ArrayList<Goods>();
	 List<Goods> mlist=new ArrayList<Goods>();
	/**
	 * initdata fills this with each goods row, keyed by its index in the grouped list.
	 */
	public static Map<Integer, Goods> strmap = new HashMap<Integer, Goods>();//保存选中的商品  
	 List<Address> listaddress;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.shopping_cart);
        	listview=(RefreshAndReadMoreListView) findViewById(R.id.shoping_cart_listview);
        	count_price_text=(TextView) findViewById(R.id.count_price_text);
        	addrdss_btn=(TextView) findViewById(R.id.addrdss_btn);
        	gobuy_order=(TextView) findViewById(R.id.gobuy_order);
        	addrdss_btn.setText("购物车");
        	addrdss_btn.setOnClickListener(this);
        	
        	gobuy_order.setOnClickListener(this);
        	//设置下拉刷新
        	listview.setOnRefreshListener(this);
        	
        	share=Common.getSharedPreferences(getApplicationContext());
            // Falls back to "0" when no user id is stored.
            userid=share.getString("user_id","0");
            init();
        }
        public void init(){
        	Thread thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message message=new Message();
	            	// The id is read again on the worker thread instead of being taken from the
	            	// userid field.
	            	String userid=Common.getSharedPreferences(getApplicationContext()).getString("user_id","0");
	            	String result=WebServiceHelper.getHttp("cart", "list", "",userid);
	            	message.what=0;
	            	message.obj=result;
	            	myhandler.sendMessage(message);
				}
			}){};
			thread.start();
        }
        //显示购物车列表
        public void intview(){
        	// The adapter is created only once. Later loads pass the new list through
        	// OnDataChange, so the list stays bound and the static selections carry over.
        	if(shopadapter==null){
        		shopadapter=new Shop_CartAdapter(getApplicationContext(), mlistgoods,myhandler);
    			listview.setAdapter(shopadapter);
    			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        	}else{
        		shopadapter.OnDataChange(mlistgoods);
        	}
			// Ends the pull-to-refresh indicator on both the first load and later loads.
			listview.onRefreshComplete();
        }
        //下单操作
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gobuy_order:
				// Only the selected goods are handed over, each after its shop's header row, with
				// the total of those goods written as the cart writes its total, with 元 after it.
				List<Goods> goods=setdata();
				if(goods.size()>0){
					double total=0;
					for(int i=0;i<goods.size();i++){
						if(goods.get(i).getType()==1){
							// Each goods row adds quantity times price; for example, 2 at 3.5 plus
							// 1 at 10 gives 17.0. A quantity that is not an integer, or a price
							// that is not a number, throws NumberFormatException.
							total+=Integer.parseInt(goods.get(i).getGoods_num())*Double.parseDouble(goods.get(i).getGoods_price());
						}
					}
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), GoodsBuy.class);
					intent.putExtra("buy", "cart");
					intent.putExtra("totalprice", Utils.bigdecilmalDouble(total)+"元");
					Common.putValue("goodslist", goods);
					startActivity(intent);
				}else{
					   Toast.makeText(getApplicationContext(), "请至少选择一样商品!", 1000).show();
				}
				break;
			default:
				break;
			}
			
		}
		/**
		 * For example, rows [HA, A1, A2, HB, B1] with A2 and B1 selected give [HA, A2, HB, B1].
		 */
		public List<Goods> setdata(){
			List<Goods> goods=new ArrayList<Goods>();
			goods.clear();
			Goods shop=null;
			for(int i=0;i<mlistgoods.size();i++){
				// A shop's header row is held back until one of its goods is selected.
				if(mlistgoods.get(i).getType()==0){
					shop=mlistgoods.get(i);
				}
				// Only rows whose cart id has an entry set to true count, and header rows never
				// get one.
				if(Shop_CartAdapter.isSelected.get(mlistgoods.get(i).getCart_id())!=null){
					if(Shop_CartAdapter.isSelected.get(mlistgoods.get(i).getCart_id()).booleanValue()){
						if(shop!=null){
							goods.add(shop);
							// Clearing the held header means it is added only once, before the
							// first selected goods of its shop.
							shop=null;
						}
						goods.add(mlistgoods.get(i));
					}
				}
			}
			Log.i("pay", goods.size()+"setdata");
			return goods;
		}
        
        
       //删除购物车中的商品
        public void delete_goods(final String cart_id,final int pop){
        	// The reply is posted as what=3. The row leaves the list only through the reload that
        	// follows a reply with error 0.
        	Thread thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					String reslut=WebServiceHelper.getHttp("cart", "delete",cart_id);
        			Message message=new Message();
        			message.what=3;
        			message.obj=reslut;
        			myhandler.sendMessage(message);
				}
			}){};
			thread.start();
        }
        
        //刷新操作
		@Override
		public void onRefresh() {
			// Pull-to-refresh, onResume and every successful update or delete come through here to
			// fetch the whole cart again.
			init();
		}
        class Myhandler extends Handler{
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		switch (msg.what) {
        		case 0:
        			Log.i("map", msg.obj.toString());
        			// An empty body or the text "null" counts as an empty cart and clears the
        			// shown total. A list that parses to no goods empties the rows and the total
        			// too.
        			if(!"".equals(msg.obj.toString())&&!"null".equals(msg.obj.toString())){
        				// initdata has to run before intview, because it replaces the mlistgoods
        				// that intview hands to the adapter.
        				List<Goods> list=JsonTools.getShopingCart(msg.obj.toString());
        				initdata(list);
        				intview();
        				
        			}else{
            			listview.onRefreshComplete();
                		Toast.makeText(getApplicationContext(), "加载完成", 2000).show();
                		if(mlistgoods!=null||mlistgoods.size()>0){
                			mlistgoods.clear();
                			count_price_text.setText("0");
                		}
            		}
        			break;
        			//数量为一时再减少需要删除该商品
        			case 1:
        				// The position comes from the adapter's subtract button. The cart id is
        				// looked up in mlistgoods only when the user confirms, so the row at that
        				// position at that moment is the one deleted. Cancel just closes the
        				// dialog, and the quantity stays at 1.
        				final int pop=msg.arg1;
        				new AlertDialog.Builder(Shopping_cart.this)  
        				.setTitle("系统提示")  
        				.setMessage("是否删除该商品")  
        				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
        					@Override  
        			        public void onClick(DialogInterface dialog, int which) {  
	        					Log.i("test","1111");
	        					delete_goods(mlistgoods.get(pop).getCart_id(), pop);
        					}  
        			    })  
        			    .setNegativeButton("取消", null)  
        			    .create().show();
        				
        				break;
        				//购物车商品数量更新
        				case 2:
        					if(msg.obj!=null){
        						try {
									JSONObject jsonObject=new JSONObject(msg.obj.toString());
									// Only error 0 reloads. The adapter changes the quantity in
									// the Goods without a redraw, so this reload is what shows the
									// new number.
									if(jsonObject.getInt("error")==0){
										onRefresh();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									// An unreadable reply reloads, so the list shows the saved
									// quantity again.
									onRefresh();
								}
        					}
							
        					break;
	        				//删除购物车中的数据
        				case 3:
        					JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(msg.obj.toString());
								// The server's msg is shown whatever the status. A reply without
								// msg or error goes to the catch, and nothing is reloaded.
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), 1000).show();
								int status = jsonObject.getInt("error");
								if(status==0){
									onRefresh();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
        				
        				break;
        		}
        	}
        }
        //按商家插入标题项并计算总价
        public List<Goods> initdata(List<Goods> list){
        	mlistgoods.clear();
		 	try {
		 		for(int i=0;i<list.size();i++){
		 			if(i==0){
		 				Goods shopgoods=new Goods();
		 				shopgoods.setShop_name(list.get(i).getShop_name());
			 			shopgoods.setShop_id(list.get(i).getShop_id());
			 			shopgoods.setBusiness_hours(list.get(i).getBusiness_hours());
			 			shopgoods.setType(0);
			 			shopgoods.setDev_price(list.get(i).getDev_price());
			 			list.add(0, shopgoods);
		 			}else {
	 					if(!list.get(i).getShop_name().equals(list.get(i-1).getShop_name())){
	 						Goods shopgoods=new Goods();
	 						shopgoods.setShop_name(list.get(i).getShop_name());
	 						shopgoods.setShop_id(list.get(i).getShop_id());
	 						shopgoods.setBusiness_hours(list.get(i).getBusiness_hours());
	 						shopgoods.setDev_price(list.get(i).getDev_price());
	 						shopgoods.setType(0);
	 						list.add(i, shopgoods);
	 					}else{
	 						list.get(i).setType(1);
	 					}
		 			}
		 		}
		 	 
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	}
		 	mlistgoods =list;
		 	count_pricce=0;
		 	// list and mlistgoods are the same list after the assignment above, so the loop can
		 	// read from either one.
		 	for(int i=0;i<list.size();i++){
 				if(list.get(i).getType()==1){
 					count_pricce+=Integer.parseInt(mlistgoods.get(i).getGoods_num())*Double.parseDouble(mlistgoods.get(i).getGoods_price());
 					strmap.put(i, list.get(i));
 				}
 			}
		 	
		 	count_price_text.setText(Utils.bigdecilmalDouble(count_pricce)+"元");
		return list;
        }
         /**
          * Total of the last loaded cart; initdata resets it to 0 before summing.
          */
         double count_pricce=0.0;
        @Override
        protected void onResume() {
        	super.onResume();
        	// Reloads the cart each time the activity comes to the front; on the first start this
        	// follows the load already begun in onCreate.
        	onRefresh();
        	
        }
        
        
       
 }
