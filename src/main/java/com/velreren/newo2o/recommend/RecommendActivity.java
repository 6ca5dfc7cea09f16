/*
 * A screen with a one-image ad pager and a grid of recommended goods; tapping a goods opens its
 * detail screen. getData fetches the list on a new thread and sends the raw text to Myhandler.
 * Myhandler hides the progress bar, parses the text into mlist and sets the grid adapter.
 * onItemClick reads mlist, which is set only after a non-empty reply.
 */
package com.velreren.newo2o.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.mine.GridViewAdapter;
import com.velreren.newo2o.nearby.GoodsItemActivity;
import com.velreren.newo2o.nearby.PageViewAdapter;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

/**
 * 特价推荐：广告轮播和推荐商品列表
 */
public class RecommendActivity extends Activity implements AdapterView.OnItemClickListener {
	private ViewPager mViewPager;
	private ProgressBar progressBar;
	private GridView gridview;
	private List<Goods> mlist;
	// 轮播图片
	private int[] mImageViews = new int[] { R.drawable.guanggao };
	/**
	 * Created while the Activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Myhandler myhandler = new Myhandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_main);
		mViewPager = (ViewPager) findViewById(R.id.recommend_pager);
		mViewPager.setAdapter(new PageViewAdapter(getApplicationContext(), mImageViews));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		gridview = (GridView) findViewById(R.id.gridview_recommend);
		gridview.setOnItemClickListener(this);
		getData();
	}

	// 获取推荐商品
	public void getData() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				String result = WebServiceHelper.getHttp("recommend");
				Message message = new Message();
				// what is never checked; the handler treats every message as the recommend reply.
				message.what = 0;
				message.obj = result;
				myhandler.sendMessage(message);
			}
		}.start();
	}

	class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			String result = msg.obj.toString();
			// Empty text and the literal "null" both count as no recommendations and show a toast.
			if (!"".equals(result) && !"null".equals(result)) {
				mlist = JsonTools.getGoodsData(result);
				gridview.setAdapter(new GridViewAdapter(getApplicationContext(), mlist));
			} else {
				Toast.makeText(getApplicationContext(), "暂无推荐商品", 2000).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), GoodsItemActivity.class);
		// The grid has no header rows, so the position maps straight to mlist. The id goes to the
		// detail screen under the key b_goodsid.
		intent.putExtra("b_goodsid", mlist.get(position).getBgoods_id());
		startActivity(intent);
	}
}
