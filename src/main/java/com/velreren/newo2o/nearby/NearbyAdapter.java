/*
 * Binds each Shop in a list to a row showing name, address, phone, business hours formatted by
 * CheckDate.jsonTime, and distance in metres. The logo is loaded through UtilCachImage. Rows are
 * recycled through a ViewHolder kept in the view's tag, and tapping the phone text opens the
 * dialer. The adapter reads the caller's list by reference, so the caller's changes appear after
 * notifyDataSetChanged or OnDataChange.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Shop;
import com.velreren.newo2o.tools.CheckDate;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

/**
 * 附近优惠listview中adapter
 */
public class NearbyAdapter extends BaseAdapter {
	private List<Shop> mlist;
	private LayoutInflater inflater;
	private Context context;

	public NearbyAdapter(Context con, List<Shop> lists) {
		this.context = con;
		this.mlist = lists;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}
	/**
	 * Replaces the list reference and redraws; NearbyActivity passes the same mlist, so this only
	 * refreshes the rows.
	 */
	public void	OnDataChange(List<Shop> list){
		this.mlist=list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different shop after the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Inflates a row and looks up its views only for a new row; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_main_item, null);
			viewholder = new ViewHolder();
			viewholder.image = (ImageView) convertView.findViewById(R.id.sale_image_head);
			viewholder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
			viewholder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			viewholder.shop_phone = (TextView) convertView.findViewById(R.id.tellnumber);
			viewholder.shop_time = (TextView) convertView.findViewById(R.id.price_shop_time);
			viewholder.merchat_location = (TextView) convertView.findViewById(R.id.merchat_location);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.shop_name.setText(mlist.get(position).getShop_name());
		viewholder.shop_address.setText(mlist.get(position).getAddress());
		viewholder.shop_phone.setText(mlist.get(position).getPhone());
		viewholder.shop_time.setText(CheckDate.jsonTime(mlist.get(position).getBusiness_hours()));
		// Distance is shown as given plus "m"; for example, 350 is shown as "350m".
		viewholder.merchat_location.setText(mlist.get(position).getDistance()+"m");
		// Resets to the placeholder so a recycled row does not keep the previous shop's
		// background.
		viewholder.image.setBackgroundResource(R.drawable.no_imge);
		String img_path = mlist.get(position).getLogoimg();
		viewholder.image.setTag(img_path);
		// An empty path keeps the placeholder; only non-empty paths go to the image loader.
		if("".equals(img_path)){
			viewholder.image.setBackgroundResource(R.drawable.no_imge);
		}else{
			UtilCachImage.newInstance(WebServiceHelper.path).loadImgaview(img_path, viewholder.image, false);
		}
		// Set again on every bind, so a recycled row dials the phone of the shop now at that
		// position rather than the old one.
		viewholder.shop_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mlist.get(position).getPhone();
				// Skips dialing when the phone is the text "null" or empty.
				if ("null".equals(phone) || "".equals(phone)) {
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					// Needed because context can be an application context (NearbyActivity passes
					// one), and starting an activity from a context that is not an activity
					// requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView shop_phone;
		public TextView shop_address;
		public TextView shop_name;
		public TextView shop_time;
		public TextView merchat_location;
	}
}
