/*
 * Shows a shopping cart as a list of two row kinds: shop header rows (type 0) and goods rows (type
 * 1), chosen by each Goods' own type. Which goods are selected is kept in the static isSelected
 * map, keyed by cart id, and Shopping_cart reads that map when an order is placed. The add and
 * subtract buttons change the quantity held in the Goods and send it to the server on a background
 * thread. Server replies come back to the activity's handler as what=2, and a request to delete a
 * row whose quantity is 1 comes back as what=1. A new list replaces the old one through
 * OnDataChange.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.tools.CheckDate;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shop_CartAdapter extends BaseAdapter{
	/**
	 * Row type values that are compared with Goods.getType(). getItemViewType returns that type
	 * unchanged, so every row must carry 0 or 1, the only values getViewTypeCount allows.
	 */
	public static final int ITEM_TITLE = 0;    
	public static final int ITEM_INTRODUCE = 1; 
	/**
	 * This map is static, so selections outlive the adapter and are shared by every instance. Keys
	 * are cart ids, so after a reload a selection stays with its goods.
	 */
	public static Map<String, Boolean> isSelected = new HashMap<String, Boolean>(); //选中状态    
	public static Map<Integer, Goods> checkgoods = new HashMap<Integer, Goods>();
	private Context mContext;    
	private LayoutInflater inflater;    
	private List<Goods> mlistShopCart;    
	/**
	 * Working holders for getView; each one refers only to the row being bound at that moment.
	 */
	Holder1 holder1 = null;    
	Holder2 holder2 = null;
	/**
	 * Quantity from the last add or subtract click, shared by every row; update copies it before
	 * it starts its thread.
	 */
	int number;
	/**
	 * The activity's handler, which receives what=1 (ask to delete a row at quantity 1) and what=2
	 * (the reply to a quantity update).
	 */
	private Shopping_cart.Myhandler myhandler;     
    /**
     * Keeps the given list itself, not a copy, and at once fills in selection defaults for it.
     */
    public Shop_CartAdapter(Context context, List<Goods> list,Shopping_cart.Myhandler Mmyhandler) {        
    	this.mlistShopCart = list;        
    	this.mContext = context;        
    	this.myhandler=Mmyhandler;
    	this.inflater = LayoutInflater.from(mContext);        
    	init();
    }         
    public void init() {        
    	Log.i("pay",isSelected.size()+">>>");
    	// Only goods rows with no entry yet get one, so a reload keeps earlier selections. Each
    	// goods row starts selected, and header rows get no entry.
    	//初始化数据 
    	for (int i = 0; i < mlistShopCart.size(); i++) {                   
    		if (mlistShopCart.get(i).getType() == ITEM_INTRODUCE && !isSelected.containsKey(mlistShopCart.get(i).getCart_id())) {                       
    			isSelected.put(mlistShopCart.get(i).getCart_id(), true);                   
    		}               
    	}     
    }     
    /**
     * New goods that have no selection yet get their entry from init after the redraw is
     * requested; until then, getView treats a missing entry as unchecked.
     */
    public void OnDataChange(List<Goods> list) {        
    	this.mlistShopCart = list;        
    	this.notifyDataSetChanged();        
    	this.init();    
    }   
    @Override    
    public int getCount() {        
    	return mlistShopCart.size();    
    }     
    @Override    
    public Object getItem(int position) {       
    	return mlistShopCart.get(position);    
    }     
    @Override    
    public int getViewTypeCount() {       
    	return 2;   
    }     
    @Override    
    public long getItemId(int position) {        
    	return position;   
    }     
    @Override   
    public int getItemViewType(int position) {        
    	// Because the goods' own type is returned, a recycled convertView always comes from a row
    	// of the same kind, so the holder cast in each branch is sound.
    	return mlistShopCart.get(position).getType();   
    }     
    @Override    
    public View getView(final int position, View convertView, ViewGroup parent) {       
    	final int type = getItemViewType(position);        
    	switch (type) { 
    	// A new header view is inflated once and its holder is kept as the view's tag. Both
    	// branches then fill in the shop name, the business hours passed through
    	// CheckDate.jsonTime, and getDev_price with 元 after it.
    	case ITEM_TITLE:
    		if (convertView == null)  {  
    			convertView = inflater.inflate(R.layout.shopping_cart_title, null);  
    			holder1 = new Holder1(convertView);  

                holder1.cart_shop_name.setText(mlistShopCart.get(position).getShop_name()); 
                holder1.shop_time_text.setText(CheckDate.jsonTime(mlistShopCart.get(position).getBusiness_hours()));
                holder1.shopname_cart_price_text.setText(mlistShopCart.get(position).getDev_price()+"元");
                convertView.setTag(holder1);  
            } else { 
                holder1 = (Holder1) convertView.getTag();  
                holder1.cart_shop_name.setText(mlistShopCart.get(position).getShop_name()); 
                holder1.shop_time_text.setText(CheckDate.jsonTime(mlistShopCart.get(position).getBusiness_hours()));
                holder1.shopname_cart_price_text.setText(mlistShopCart.get(position).getDev_price()+"元");
            }   
            break;                 
        case ITEM_INTRODUCE:  
            if (convertView == null) {  
                convertView = inflater.inflate(R.layout.shopping_cart_goods, null);  
                holder2 = new Holder2(convertView);                
                // Checked when the row's cart id is selected.
                holder2.checkbox_goods.setChecked(Boolean.TRUE.equals(isSelected.get(mlistShopCart.get(position).getCart_id())));  
                // goods_status is hidden only when the view is first inflated; nothing here shows
                // it again, so recycled views keep it hidden.
                holder2.goods_status.setVisibility(View.INVISIBLE);
                holder2.cart_goods_name.setText(mlistShopCart.get(position).getGoodname());  
                holder2.goods_price.setText(mlistShopCart.get(position).getGoods_price());
                holder2.goods_number.setText(mlistShopCart.get(position).getGoods_num());
                
                //设置默认图片
            	holder2.imageview.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.no_imge));
            	
            	String imagepath=mlistShopCart.get(position).getImg();
            	
            	// The tag is set to this row's path before any load starts, in both branches, so
            	// the view always carries the path of the row it now shows.
            	holder2.imageview.setTag(imagepath);
            	// An empty path skips the loader, which leaves only the default picture.
            	if(!"".equals(imagepath)){
            		UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(imagepath, holder2.imageview,false);
            	}
            	setData(position, holder2);
            	
                convertView.setTag(holder2);  
            } else {  
            	holder2 = (Holder2) convertView.getTag();
            	holder2.checkbox_goods.setChecked(Boolean.TRUE.equals(isSelected.get(mlistShopCart.get(position).getCart_id())));  
            	holder2.cart_goods_name.setText(mlistShopCart.get(position).getGoodname());  
            	holder2.goods_price.setText(mlistShopCart.get(position).getGoods_price());
            	holder2.goods_number.setText(mlistShopCart.get(position).getGoods_num());
            	
            	String imagepath=mlistShopCart.get(position).getImg();
            	
            	// The previous row's picture is dropped, so the default drawable shows until this
            	// row's image comes, or stays when it has none.
            	holder2.imageview.setImageDrawable(null);
            	holder2.imageview.setTag(imagepath);
            	if(!"".equals(imagepath)){
            		UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(imagepath, holder2.imageview,false);
            	}
            	setData(position, holder2);
            }  
            break;                
        }         
        return convertView;    
    }
    /**
     * The listeners capture this row's position and cart id, so they have to be rebound on every
     * bind; otherwise a recycled view would act on the row it showed before.
     */
    private void setData(final int position,Holder2 holder2){
    	final String cartid=mlistShopCart.get(position).getCart_id();
    	
    	// The delete button gets no click listener; the checkbox and the add and subtract buttons
    	// get new ones below.
    	holder2.checkbox_goods.setOnClickListener(null);
    	holder2.add_number.setOnClickListener(null);
    	holder2.jian_number.setOnClickListener(null);
    	holder2.delete_ordercartgoods.setOnClickListener(null);
    	
    	//选中商品
    	holder2.checkbox_goods.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Stores only the checkbox's new state, with no redraw; the activity reads it in
    			// setdata when the order button is pressed.
    			isSelected.put(cartid, ((CheckBox) v).isChecked());
    		}
    	});
    		
		//添加数量
    	holder2.add_number.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Parses the stored quantity text, so "3" becomes 4, which is written back into
    			// the Goods and sent. notifyDataSetChanged is not called, so the row's text
    			// changes only when the list is reloaded.
    			number=Integer.parseInt(mlistShopCart.get(position).getGoods_num());
    			number++;
    			mlistShopCart.get(position).setGoods_num(number+"");
    			update(cartid);
    		}
    	});
    	
    	//减少数量
    	holder2.jian_number.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			number=Integer.parseInt(mlistShopCart.get(position).getGoods_num());
    			// At 1 the quantity is not lowered. Instead, the activity is asked through what=1,
    			// with arg1 set to the position, to confirm deleting the row.
    			if (number>1) {
    				number--;
    				mlistShopCart.get(position).setGoods_num(number+"");
    				update(cartid);
				}else {
					Message message=new Message();
					message.what=1;
					message.arg1=position;
					myhandler.sendMessage(message);
				}
    		}
    	});
    }
    /**
     * Sends number, which must be set before this call; it is read here, not on the worker thread,
     * so a later click on another row cannot change it. The server reply comes back on myhandler
     * as what=2.
     */
    public void update(final String cart_id){
    	final int num=number;
    	// Each call starts its own thread, so replies from quick repeated clicks can arrive in any
    	// order.
    	Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String reslut=WebServiceHelper.getHttp("cart", "update", cart_id,"",num+"");
    			Message message=new Message();
    			message.what=2;
    			message.obj=reslut;
    			myhandler.sendMessage(message);
			}
		}){};
		thread.start();
    }
    /**
     * View lookups for a shop header row, found once per inflated view and reused through the tag.
     */
    class Holder1 {          
		TextView  cart_shop_name;
		TextView shop_time_text;
        CheckBox checbox_title;
        TextView shopname_cart_price_text;
        Holder1(View view){  
            cart_shop_name=(TextView)view.findViewById(R.id.shopname_cart);
            checbox_title= (CheckBox) view.findViewById(R.id.check_shopping_title);
            shop_time_text=(TextView)view.findViewById(R.id.shop_time_text);
            shopname_cart_price_text=(TextView)view.findViewById(R.id.shopname_cart_price_text);
        }         
    }     
    /**
     * View lookups for a goods row, found once per inflated view and reused through the tag.
     */
    class Holder2 {        
    	TextView cart_goods_name;
    	ImageView imageview;
    	TextView goods_number;
    	TextView goods_price;
    	CheckBox checkbox_goods;
    	ImageButton add_number;
    	ImageButton jian_number;
    	TextView goods_status;
    	TextView delete_ordercartgoods;
    	Holder2(View view){    
    		cart_goods_name=(TextView)view.findViewById(R.id.shopping_cart_goods_name);
    		imageview=(ImageView)view.findViewById(R.id.shopping_cart_goods_icon);
    		goods_number=(TextView)view.findViewById(R.id.shopping_cart_goods_number_text);
    		goods_price=(TextView) view.findViewById(R.id.shopping_cart_goods_price);
    			checkbox_goods=(CheckBox) view.findViewById(R.id.check_shopping_goods);
    			delete_ordercartgoods=(TextView)view.findViewById(R.id.delete_order_goods);
    			goods_status=(TextView)view.findViewById(R.id.shopping_cart_goods_status);
    			add_number=(ImageButton) view.findViewById(R.id.add_shopping_cart_goods_add_number);
    			jian_number=(ImageButton) view.findViewById(R.id.jian_shopping_cart_goods_jian_icon);
    	}     
    }
    
}
