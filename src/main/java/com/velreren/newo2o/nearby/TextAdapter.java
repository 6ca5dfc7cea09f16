/*
 * Adapter that turns a list of strings into plain TextView rows and highlights one selected row
 * with a grey background and red text. setSelectPos stores the index and calls
 * notifyDataSetChanged, so visible rows are rebuilt with the new colours.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 店铺一级分类列表，每一行是一个TextView，选中行灰底红字
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mlist;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectPos runs.
	 */
	private int selectPos = -1;

	public TextAdapter(Context context, List<String> list) {
		mContext = context;
		mlist = list;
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

	public void setSelectPos(int pos) {
		selectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Padding and text size are set only when a row is created, since recycled rows keep them.
		// Colours are reset on every call because a recycled view may have been the selected one.
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setPadding(20, 30, 20, 30);
			textView.setTextSize(15);
		}
		textView.setText(mlist.get(position));
		if (position == selectPos) {
			textView.setBackgroundColor(Color.parseColor("#f4f4f4"));
			textView.setTextColor(Color.RED);
		} else {
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.parseColor("#555555"));
		}
		return textView;
	}
}
