/*
 * Feeds a list of Address entries to a list view, one row per entry. getView inflates
 * address_listview_item for a new row, caches its child views in a ViewHolder stored as the row's
 * tag, then fills name, phone and address, prefixing the address with a default marker when
 * is_default is "1". A static map of selection flags keyed by position is rebuilt with every entry
 * false whenever an adapter is constructed.
 */
package com.velreren.newo2o.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Address;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Address> mlist;
	private Context mcontext;
	/**
	 * Static, so all AddressAdapter instances share one map and each constructor replaces it;
	 * other code reaches it through the static getter and setter.
	 */
	private static HashMap<Integer, Boolean> isSelected;
public AddressAdapter(Context context,List<Address> list){
	   inflater = LayoutInflater.from(context);
	    // The caller's list is kept by reference, so rows follow later changes to it once the view
	    // is told to redraw.
	    mlist = list;
	    mcontext=context;
	    isSelected = new HashMap<Integer, Boolean>();
	    // 初始化数据
	    initDate();
}
	@Override
	public int getCount() {
		return mlist.size();
	}
	// 初始化isSelected的数据
    private void initDate(){
        // Positions 0 to size-1 each get false; a list of 3 gives {0=false, 1=false, 2=false}.
        // Entries added to the list later get no key here.
        for(int i=0; i<mlist.size();i++) {
            getIsSelected().put(i, false);
        }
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		// A row is inflated only when there is no recycled view; otherwise the holder in its tag
		// saves the findViewById lookups.
		if(convertView==null){
			
			convertView =inflater.inflate(R.layout.address_listview_item, null);
			viewholder= new ViewHolder();
			
			viewholder.relatative_address=(LinearLayout) convertView.findViewById(R.id.relatative_address);
			viewholder.textname=(TextView) convertView.findViewById(R.id.address_user);
			viewholder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
			viewholder.textphone=(TextView) convertView.findViewById(R.id.address_phone);
			viewholder.textaddress=(TextView) convertView.findViewById(R.id.address_address);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Calling equals on the literal means a null is_default does not throw; null or any value
		// other than "1" takes the plain branch.
		if("1".equals(mlist.get(position).getIs_default())){
			viewholder.textaddress.setText("(默认)"+mlist.get(position).getAddress());
			viewholder.textname.setText(mlist.get(position).getPerson());
			viewholder.textphone.setText(mlist.get(position).getTel());
		}else{
		viewholder.textname.setText(mlist.get(position).getPerson());
		viewholder.textphone.setText(mlist.get(position).getTel());
		viewholder.textaddress.setText(mlist.get(position).getAddress());
		}
		return convertView;
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AddressAdapter.isSelected = isSelected;
	}
 public class ViewHolder{
	public LinearLayout relatative_address;
	public TextView textname,textphone,textaddress;
	public CheckBox checkbox;
 }
}
