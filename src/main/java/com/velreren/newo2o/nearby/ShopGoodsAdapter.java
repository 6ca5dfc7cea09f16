/*
 * Binds a list of Goods to rows showing name, price per unit and image, each with a button that
 * adds that item to the cart. OnDataChange replaces the whole list reference rather than copying
 * it. A cart add runs on its own thread and posts the server's reply as what 1 to ShopActivity's
 * handler, which shows its message.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.mine.LoginActivity;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

public class ShopGoodsAdapter extends BaseAdapter {
	private List<Goods> mlist;
	private Context context;
	private LayoutInflater inflater;
	private String title;
	private ShopActivity.Myhandler myhandler;

	public ShopGoodsAdapter(Context con, List<Goods> lists, String title,
			ShopActivity.Myhandler mmyHandler) {
		context = con;
		mlist = lists;
		this.title = title;
		this.myhandler = mmyHandler;
		inflater = LayoutInflater.from(con);
	}

	public void OnDataChange(List<Goods> list) {
		mlist = list;
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView edit_commnodity;
		public TextView price;
		public ImageView add_shopping_cart;
	}

	/**
	 * Rows are recycled: a new view is inflated only when none is offered, and its child views are
	 * kept in a ViewHolder tag so recycled rows skip the lookups. Price reads as price, 元/ and
	 * unit, so 12 with kg gives 12元/kg.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_goods_item, null);/* 加载布局文件 */
			viewholder = new ViewHolder();
			viewholder.image = (ImageView) convertView
					.findViewById(R.id.sale_image_head);
			viewholder.edit_commnodity = (TextView) convertView
					.findViewById(R.id.order_name);
			viewholder.price = (TextView) convertView
					.findViewById(R.id.order_price);
			viewholder.add_shopping_cart = (ImageView) convertView
					.findViewById(R.id.add_shopping_cart);
			convertView.setTag(viewholder);/* 保存控件 */
		} else {
			viewholder = (ViewHolder) convertView.getTag();/* 获取控件 */
		}
		viewholder.edit_commnodity.setText(mlist.get(position).getGoodname());
		viewholder.price.setText(mlist.get(position).getSale_price() + "元/"
				+ mlist.get(position).getGoods_unit());
		String img_path = mlist.get(position).getImg();
		Log.i("test", img_path);
		viewholder.image.setTag(img_path);
		// An empty image path shows the no_imge background; any other path is loaded through
		// UtilCachImage rooted at WebServiceHelper.path.
		if (!"".equals(img_path)) {
			UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(
					img_path, viewholder.image, false);
		} else {
			viewholder.image.setBackgroundResource(R.drawable.no_imge);
		}
		viewholder.add_shopping_cart
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String userid = Common
									.getSharedPreferences(context).getString(
											"user_id", "0");
							// A stored user_id of "0", which is also the default when none is
							// saved, means no login, so LoginActivity opens with "login" set to
							// "goodsitem". NEW_TASK is needed because the context may be the
							// application context, from which an activity cannot otherwise be
							// started.
							if ("0".equals(userid)) {
								Intent intent = new Intent(context,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("login", "goodsitem");
								context.startActivity(intent);
							} else {
								addShopCart(mlist.get(position).getBgoods_id(),
										userid, "1");// 传递参数为b_goods_id,user_id,num
							}
						} catch (Exception e) {
							e.printStackTrace(); 
						}
					}
				});// 加入购物车
		return convertView;
	}

	/**
	 * Sends quantity num for bgoods_id and user_id on a new thread and forwards the raw reply to
	 * the handler.
	 */
	public void addShopCart(final String bgoods_id, final String user_id,
			final String num) {
		new Thread() {

			public void run() {
				String result = WebServiceHelper.getHttp("cart", "add",
						bgoods_id, user_id, num);
				Log.i("map", result);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				myhandler.sendMessage(message);
			}

		}.start();
	}
}
