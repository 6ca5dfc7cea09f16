/*
 * Pager adapter that builds one center-cropped ImageView for each drawable id in the given array.
 * It creates each view when the pager asks for that page and removes it from the pager when the
 * page is destroyed.
 */
package com.velreren.newo2o.nearby;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PageViewAdapter extends PagerAdapter {
	private List<ImageView> imageviewlist = new ArrayList<ImageView>();
	private int[] mImagesid;
	private Context mcontext;

	public PageViewAdapter(Context context, int[] mImagesview) {
		this.mImagesid = mImagesview;
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		// One page per id; NearbyActivity passes a single id, so its banner has one page.
		return mImagesid.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity check is enough because instantiateItem returns the view itself as the page
		// key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageview = new ImageView(mcontext);
		imageview.setImageResource(mImagesid[position]);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageview);
		// Each live page view is kept in this list until destroyItem removes it.
		imageviewlist.add(imageview);
		return imageview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		imageviewlist.remove(object);
	}
}
