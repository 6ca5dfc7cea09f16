/*
 * Binds a list of Goods to grid cells showing name, price per unit and an image. getView reuses
 * cells through a ViewHolder tag, resets each image to a placeholder, tags the ImageView with the
 * item's image path and, when the path is not empty, asks
 * UtilCachImage.newInstance(WebServiceHelper.path) to load it into that view. Name, price, unit
 * and image are read with toString, so each must be non-null.
 */
package com.velreren.newo2o.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.tools.UtilCachImage;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
	private Context mCotext;
	private List<Goods> mlist;
	private LayoutInflater inflater;
	UtilCachImage asyncBitmapLoader;// 异步加载类
	
public GridViewAdapter(Context context,List<Goods> list){
	mCotext=context;
	mlist=list;
	inflater =LayoutInflater.from(context);	
}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		// A cell is inflated only when no recycled view is offered; a recycled one brings its
		// holder back through getTag.
		if(convertView==null){
			convertView =inflater.inflate(R.layout.recommend_item, null);
			viewholder= new ViewHolder();
			viewholder.username=(TextView) convertView.findViewById(R.id.gooods_name);
			viewholder.image=(ImageView) convertView.findViewById(R.id.recommend_imageview);
			viewholder.goods_price=(TextView) convertView.findViewById(R.id.goods_price_recommemd);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.username.setText(mlist.get(position).getGoodname().toString());
		// Price text is sale price, then "元/", then unit; 12.5 and 斤 give "12.5元/斤".
		viewholder.goods_price.setText(mlist.get(position).getSale_price().toString()+"元/"+mlist.get(position).getGoods_unit().toString());
		String imge_str=mlist.get(position).getImg().toString();
		// The path tag is reset on every bind, so a recycled cell always carries the path of the
		// item it now shows.
		viewholder.image.setTag(imge_str);
		// The placeholder is set first, so a recycled cell starts from it rather than from the
		// previous item's background.
		viewholder.image.setBackgroundResource(R.drawable.no_imge);
		// An empty path keeps the placeholder and skips the loader.
		if("".equals(imge_str)){
			viewholder.image.setBackgroundResource(R.drawable.no_imge);
		}else{
					UtilCachImage.newInstance(WebServiceHelper.path)
					.loadImgaview(imge_str, viewholder.image, false);
		}
			return convertView;
	}

	public class ViewHolder{
		public TextView username,goods_price;
		public ImageView image;
	}
}
