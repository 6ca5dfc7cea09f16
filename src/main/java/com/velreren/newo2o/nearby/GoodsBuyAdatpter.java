/*
 * Lists the goods of an order in two row kinds chosen by each Goods' type: type 0 rows show a
 * shop's name, business hours and price, type 1 rows show one item's name, unit price, count and
 * image. Rows are recycled through holders kept as the view tag, and a view type count of 2 keeps
 * each recycled view to its own kind, so the tag cast in getView matches the layout. The cart
 * editing controls in the item layout are hidden, leaving the list read-only.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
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

import java.util.List;

public class GoodsBuyAdatpter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference; OnDataChange swaps it and redraws.
	 */
	private List<Goods> mlistShopCart;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * getView assigns these for the row being bound, and Holder2.setdata writes through the
	 * holder2 field rather than its own instance, so it depends on holder2 being set just before
	 * the call.
	 */
	Holder1 holder1 = null;
	Holder2 holder2 = null;
	int number;
	/**
	 * Goods.getType must return one of these two values, matching getViewTypeCount.
	 */
	public static final int ITEM_TITLE = 0; 
	public static final int ITEM_INTRODUCE = 1; 

	public GoodsBuyAdatpter(Context context,
			List<Goods> mlistShopCart) {
		this.mlistShopCart = mlistShopCart;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void OnDataChange(List<Goods> mlist) {
		this.mlistShopCart = mlist;
		notifyDataSetChanged();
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
		// ListView requires this value to lie from 0 to getViewTypeCount() minus 1.
		return  mlistShopCart.get(position).getType();
	} 


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position); 
		switch (type) {
		case ITEM_TITLE: 
		// A new row is inflated without a parent and gets its holder as tag; both branches fill
		// every text because a recycled row still shows another position's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_cart_title, null);
			holder1 = new Holder1(convertView);
			holder1.cart_shop_name.setText(mlistShopCart.get(position).getShop_name());
			holder1.shop_time_text.setText(CheckDate.jsonTime(mlistShopCart.get(position).getBusiness_hours()));
			// For a price of 5 the row shows "5元".
			holder1.shopname_cart_price_text.setText(mlistShopCart.get(position).getDev_price()+"元");
			convertView.setTag(holder1);
		}else {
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
				if (mlistShopCart.get(position) != null)   
					holder2.setdata(position);
				
				convertView.setTag(holder2);
			}else {
				holder2 = (Holder2) convertView.getTag();
				if (mlistShopCart.get(position) != null)    
					holder2.setdata(position);
					
			}
			break;
		}

		return convertView;
	}

	class Holder1 {
		TextView cart_shop_name,shop_time_text,shopname_cart_price_text;
		CheckBox checbox_title;

		Holder1(View v) {
			this.cart_shop_name = (TextView) v.findViewById(R.id.shopname_cart);
			this.checbox_title = (CheckBox) v
					.findViewById(R.id.check_shopping_title);
			this.shop_time_text = (TextView) v.findViewById(R.id.shop_time_text);
			this.shopname_cart_price_text = (TextView) v.findViewById(R.id.shopname_cart_price_text);
		}
	}

	class Holder2 {
		TextView cart_goods_name, goods_price, goods_number, goods_status,
			delete_ordercartgoods;
		CheckBox checkbox_goods;
		ImageView imageview;
		ImageButton add_number, jian_number;
		
		Holder2(View v) {
			this.cart_goods_name = (TextView) v
					.findViewById(R.id.shopping_cart_goods_name);
			this.imageview = (ImageView) v.findViewById(R.id.shopping_cart_goods_icon);
			this.goods_number = (TextView) v
					.findViewById(R.id.shopping_cart_goods_number_text);
			this.goods_price = (TextView) v
					.findViewById(R.id.shopping_cart_goods_price);
			this.checkbox_goods = (CheckBox) v
					.findViewById(R.id.check_shopping_goods);
			this.delete_ordercartgoods = (TextView) v
					.findViewById(R.id.delete_order_goods);
			this.goods_status = (TextView) v
					.findViewById(R.id.shopping_cart_goods_status);
			this.add_number = (ImageButton) v
					.findViewById(R.id.add_shopping_cart_goods_add_number);
			this.jian_number = (ImageButton) v
					.findViewById(R.id.jian_shopping_cart_goods_jian_icon);
			
		}

		public void setdata(int postion) {
			holder2.cart_goods_name.setText(mlistShopCart.get(postion).getGoodname());
			holder2.goods_price.setText("单价:"+mlistShopCart.get(postion).getGoods_price());
			// Count and unit are joined with no space: 2 and 斤 give "数量:2斤".
			holder2.goods_number.setText("数量:"+mlistShopCart.get(postion).getGoods_num()+mlistShopCart.get(postion).getGoods_unit());
			// The item layout is shared with the shopping cart, whose checkbox, quantity buttons
			// and delete control are hidden here.
			holder2.checkbox_goods.setVisibility(View.GONE);
			holder2.add_number.setVisibility(View.GONE);
			holder2.jian_number.setVisibility(View.GONE);
			holder2.delete_ordercartgoods.setVisibility(View.GONE);
			String imagepath = mlistShopCart.get(postion).getImg();
			// A recycled view drops its earlier image first, so with an empty path it stays blank.
			holder2.imageview.setImageDrawable(null);
			holder2.imageview.setTag(imagepath);// 用图片路径作为该ImageView的标识
			// With an empty path no load starts.
			if (!"".equals(imagepath)) {
				// A loader is obtained from WebServiceHelper.path on each bind.
				UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(imagepath, holder2.imageview, false);
			}
		}
	}
	
}
