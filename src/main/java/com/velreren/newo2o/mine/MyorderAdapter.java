/*
 * Adapts the flat row list built by MyOrder to a list view with two row types. Type-0 rows show a
 * shop header with subtotal, order state and an action button; type-1 rows show one bought item
 * with its image. The header button's text and clickability follow the order state and delivery
 * note. Clicking it either confirms receipt through a worker-thread request or asks MyOrder to
 * start payment, and both reach MyOrder's handler as messages. The adapter holds the caller's list
 * object itself, so changes to that list show after notifyDataSetChanged.
 */
package com.velreren.newo2o.mine;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goodslist;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

public class MyorderAdapter extends BaseAdapter {
	/** 店铺名称 */
	public static final int ITEM_TITLE = 0;
	/** 商品 */
	public static final int ITEM_INTRODUCE = 1;
	/**
	 * Holders of the row most recently bound; getdata reads holder1, so it must run right after
	 * holder1 is set for the same position.
	 */
	Holder1 holder1 = null;
	Holder2 holder2 = null;
	private Context mContext;
	private List<Goodslist> mlistShopCart;
	private LayoutInflater inflater;// 用来加载每一个Item对应的布局
	private MyOrder.MyHandler myhandler;
	SharedPreferences share;
	/**
	 * 自定义构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param listShopCart
	 *            数据
	 */
	public MyorderAdapter(Context context, List<Goodslist> listShopCart, MyOrder.MyHandler Mmyhandler) {

		this.mlistShopCart = listShopCart;
		mContext = context;
		myhandler = Mmyhandler;
		share = Common.getSharedPreferences(context);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 改变adapter数据
	 * 
	 * @param listShopCart
	 */
	public void OnDataChange(List<Goodslist> listShopCart) {
		// Replaces the backing list and redraws.
		this.mlistShopCart = listShopCart;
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

	/**
	 * Two layouts, matching ITEM_TITLE and ITEM_INTRODUCE; every row's type must be 0 or 1 for
	 * view recycling to work.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the row's own type field, set to 0 or 1 by MyOrder.getOrder.
	 */
	public int getItemViewType(int position) {
		return mlistShopCart.get(position).getType();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		// A new view stores its holder as a tag; a recycled view of the same type reuses that
		// holder and is only rebound.
		if (convertView == null) {
			switch (type) {
			// 0为标题布局
			case ITEM_TITLE:
				convertView = inflater.inflate(R.layout.order_title, null);
				holder1 = new Holder1(convertView);
				holder1.shop_name.setText(mlistShopCart.get(position).getShopname());
				holder1.chexbox.setVisibility(View.GONE);
				holder1.count_price.setText("小计:"+mlistShopCart.get(position).getCount_price());
				holder1.order_status.setText(mlistShopCart.get(position).getOrder_state());
				// Each bind attaches a new listener, which ties the button to the current
				// position, recycled views included. It goes first because it makes the button
				// clickable, and getdata then decides whether it stays so.
				holder1.go_pay.setOnClickListener(new MyClick(position));
				getdata(position);

				convertView.setTag(holder1);
				break;
			// 1为商品布局
			case ITEM_INTRODUCE:
				convertView = inflater.inflate(R.layout.order_goods, null);
				holder2 = new Holder2(convertView);
				holder2.goods_name.setText(mlistShopCart.get(position).getGoods_name());
				holder2.goods_price.setText(mlistShopCart.get(position).getSale_price());
				holder2.jian_shopping_cart_goods_jian_icon.setVisibility(View.GONE);
				holder2.add_shopping_cart_goods_add_number.setVisibility(View.GONE);
				holder2.goods_number.setText(mlistShopCart.get(position).getBuy_count());
				String imge_path = mlistShopCart.get(position).getImg();
				// An empty image path shows the placeholder instead of loading an image.
				if (!"".equals(mlistShopCart.get(position).getImg())) {
					Common.loadImg(imge_path, holder2.image, true, false);
				} else {
					holder2.image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.no_imge));
				}
				
				convertView.setTag(holder2);
				break;
			}
		} else {
			// 根据convertView的tag来分别初始化显示
			switch (type) {
			case ITEM_TITLE:
				holder1 = (Holder1) convertView.getTag();
				holder1.shop_name.setText(mlistShopCart.get(position).getShopname());
				holder1.count_price.setText("小计:"+mlistShopCart.get(position).getCount_price());
				holder1.chexbox.setVisibility(View.GONE);
				holder1.order_status.setText(mlistShopCart.get(position).getOrder_state());
				holder1.go_pay.setOnClickListener(new MyClick(position));
				getdata(position);
				break;
			case ITEM_INTRODUCE:
				holder2 = (Holder2) convertView.getTag();
				holder2.goods_name.setText(mlistShopCart.get(position).getGoods_name());
				holder2.goods_price.setText(mlistShopCart.get(position).getSale_price());
				holder2.jian_shopping_cart_goods_jian_icon.setVisibility(View.GONE);
				holder2.add_shopping_cart_goods_add_number.setVisibility(View.GONE);
				holder2.goods_number.setText(mlistShopCart.get(position).getBuy_count());
				String recycled_path = mlistShopCart.get(position).getImg();
				if (!"".equals(recycled_path)) {
					Common.loadImg(recycled_path, holder2.image, true, false);
				} else {
					holder2.image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.no_imge));
				}
				break;
			}
		}
		return convertView;
	}
	
	class Holder1 {
		TextView shop_name;
		TextView count_price;
		TextView go_buy;
		CheckBox chexbox;
		TextView order_status;
		TextView go_pay;
		Holder1(View view) {
			shop_name = (TextView) view.findViewById(R.id.shopname_cart);
			chexbox=(CheckBox) view.findViewById(R.id.check_shopping_title);
			count_price=(TextView) view.findViewById(R.id.count_price);
			go_buy=(TextView) view.findViewById(R.id.go_pay);
			order_status=(TextView) view.findViewById(R.id.order_status_text);
			go_pay=(TextView) view.findViewById(R.id.go_pay);
		}
	}

	class Holder2 {
		TextView goods_name;
		TextView goods_price;
		TextView goods_number;
		TextView order_sate;
		ImageView image;
		ImageButton jian_shopping_cart_goods_jian_icon;
		ImageButton add_shopping_cart_goods_add_number;
		Holder2(View view) {
			goods_name = (TextView) view.findViewById(R.id.shopping_cart_goods_name);
			goods_price = (TextView) view.findViewById(R.id.shopping_cart_goods_price);
			goods_number = (TextView) view.findViewById(R.id.shopping_cart_goods_number_text);
			order_sate = (TextView) view.findViewById(R.id.shopping_cart_goods_status);
			image = (ImageView) view.findViewById(R.id.shopping_cart_goods_icon);
			jian_shopping_cart_goods_jian_icon = (ImageButton) view.findViewById(R.id.jian_shopping_cart_goods_jian_icon);
			add_shopping_cart_goods_add_number = (ImageButton) view.findViewById(R.id.add_shopping_cart_goods_add_number);
		}
	}
	/**
	 * Sets the header button from the order state. Shipped becomes a clickable confirm-receipt
	 * button, and unpaid with delivery note "1" a clickable pay button. Unpaid with note "2"
	 * becomes a disabled self-pickup label, and paid, completed or cancelled become disabled
	 * labels. A state matching no branch keeps the button's earlier text and the clickability set
	 * by the listener. Example: state 已支付 shows 待发货 and cannot be clicked.
	 */
	public void getdata(int position){
		if ("已发货".equals(mlistShopCart.get(position).getOrder_state())) {
			holder1.go_pay.setText("确认收货");
			holder1.go_pay.setClickable(true);
		}else if ("已支付".equals(mlistShopCart.get(position).getOrder_state())) {
			holder1.go_pay.setText("待发货");
			holder1.go_pay.setClickable(false);
		}else if("订单完成".equals(mlistShopCart.get(position).getOrder_state())){
			holder1.go_pay.setText("已完成");
			holder1.go_pay.setClickable(false);
		}else if("未付款".equals(mlistShopCart.get(position).getOrder_state())
				&&"1".equals(mlistShopCart.get(position).getSend_note())){
			holder1.go_pay.setText("去付款");
			holder1.go_pay.setClickable(true);
		}else if("2".equals(mlistShopCart.get(position).getSend_note())
				&&"未付款".equals(mlistShopCart.get(position).getOrder_state())){
			holder1.go_pay.setText("上门自提");
			holder1.go_pay.setClickable(false);
		}else if("订单取消".equals(mlistShopCart.get(position).getOrder_state())){
			holder1.go_pay.setText("已取消");
			holder1.go_pay.setClickable(false);
		}
	}
	
	class MyClick implements View.OnClickListener{
		/**
		 * Position captured at bind time and read when the click happens.
		 */
		private int pop;
		public MyClick(int position){
			pop=position;
			
		}
		@Override
		public void onClick(View v) {
			// Reads the row at click time, so the action follows whatever the list holds at that
			// position then.
			String order_number=mlistShopCart.get(pop).getOrder_number();
			Log.i("test", order_number);
			// Only shipped and unpaid states act; any other state ignores the click.
			if ("已发货".equals(mlistShopCart.get(pop).getOrder_state())) {
				update(order_number);
				MyorderAdapter.this.notifyDataSetChanged();
			}else if("未付款".equals(mlistShopCart.get(pop).getOrder_state())){
				// what 3 hands the header row to MyOrder, which pays for that order's number and
				// total.
				Message message = new Message();
				message.what=3;
				message.obj=mlistShopCart.get(pop);
				myhandler.sendMessage(message);
			}
		}
	}
	/**
	 * Confirms receipt off the main thread and posts the raw reply as what 2 to MyOrder's handler,
	 * which checks its error field. The user id defaults to "0" when none is stored.
	 */
	public void update(String order_number) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = share.getString("user_id", "0");
				Log.i("test", "确认收货>>"+order_number+user_id);
				String reslut = WebServiceHelper.getHttp("orderconfirm",
						order_number,user_id);
				Log.i("test", "确认收货"+reslut);
				Message message = new Message();
				message.what = 2;
				message.obj = reslut;
				myhandler.sendMessage(message);
			}
		}).start();
	}
	int number;
	
}
