/*
 * Adapts a list of Area objects for a ListView, showing each region name and marking the row whose
 * name equals the current area. setArea moves the marker and redraws the list. Row views are
 * reused through a ViewHolder kept in the view tag.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mcontext;
	private List<Area> mlist;
	/**
	 * Compared by name in getView through area.equals, so it must not be null.
	 */
	private String area;
	public AreaAdapter(Context context,List<Area> list,String marea){
		inflater=LayoutInflater.from(context);
		mcontext=context;
		mlist=list;
		area=marea;
	}
	public void setArea(String marea){
		area=marea;
		notifyDataSetChanged();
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
		// The row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A new row is inflated only when none is passed in for reuse; reused rows keep their
		// ViewHolder in the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.child_list_item, null);
			viewholder=new ViewHolder();
			viewholder.area=(TextView) convertView.findViewById(R.id.tv_area_item);
			viewholder.Selectarea=(ImageView) convertView.findViewById(R.id.select_area);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.area.setText(mlist.get(position).getRegion_name());
		// Visibility is set in both branches because a reused row may still show an old marker;
		// e.g. with area "A", only rows named "A" show the image.
		if(area.equals(mlist.get(position).getRegion_name())){
			viewholder.Selectarea.setVisibility(View.VISIBLE);
		}else{
			viewholder.Selectarea.setVisibility(View.GONE);
		}
		return convertView;
	}
public class ViewHolder{
	public TextView area;
	public ImageView Selectarea;
}
}
