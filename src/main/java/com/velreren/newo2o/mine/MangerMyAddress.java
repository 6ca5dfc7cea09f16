/*
 * Lists the user's saved delivery addresses and lets a tapped row be made the default or deleted.
 * Each server call runs on a new thread in getAddresslist, which tags the reply with a what code
 * and posts it to myhandler. MyHandler then updates the list on the UI thread. A non-empty edit or
 * delete reply starts another list fetch instead of changing rows locally. Opening the add form
 * replaces this screen, and that form opens the list again after a successful save.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.JsonTools;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Address;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.widget.RefreshAndReadMoreListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MangerMyAddress extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout manger_address;
	private AddressAdapter addressadapter;
	private ImageButton messageBtn;
	private TextView addrdss_btn;
	private String address;
	/**
	 * Created with the activity on the main thread, so it uses the main looper and handleMessage
	 * may touch views.
	 */
	private MyHandler myhandler = new MyHandler();
	private List<Address> list_Address;
	private RefreshAndReadMoreListView listview_address;
	private TextView address_moren_text;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mangermyaddress);
		manger_address = (RelativeLayout) findViewById(R.id.manger_address);
		messageBtn = (ImageButton) findViewById(R.id.messageBtn);
		addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
		addrdss_btn.setText("常用地址");
		messageBtn.setVisibility(View.GONE);
		addrdss_btn.setOnClickListener(this);
		share = Common.getSharedPreferences(this);
		manger_address.setOnClickListener(this);
		listview_address = (RefreshAndReadMoreListView) this
				.findViewById(R.id.address_listview);
		listview_address.setOnItemClickListener(this);
		listview_address
				.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
					public void onRefresh() {
						getAddresslist(9, "");
					}
				});
		getAddresslist(9, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrdss_btn:
			this.finish();
			break;
		case R.id.manger_address:
			// The form is started and this screen is finished; the form opens a new list screen
			// after a successful save.
			Intent intent = new Intent(getApplicationContext(),
					MangerAddress.class);
			this.startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	private void dataChanged() {
		if (addressadapter != null) {
			addressadapter.notifyDataSetChanged();
		}
	}

	/**
	 * num picks the request: 9 lists the user's addresses (what 0), 0 sends an edit that marks
	 * address_id as the default with a last argument of "1" (what 1), and 1 deletes address_id
	 * (what 2). For 9, address_id is not used.
	 */
	public void getAddresslist(final int num, final String address_id) {
		final String user_id = share.getString("user_id", "0");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message mess = new Message();
				if (num == 9) {// 为9时列表
					String reslut = WebServiceHelper.getHttp("manageaddr",
							"list", user_id);
					mess.obj = reslut;
					mess.what = 0;
				} else if (num == 0) {// 0是为设置默认地址
					String reslut = WebServiceHelper.getHttp("manageaddr",
							"edit", address_id, "", "", "", "", "1");
					mess.obj = reslut;
					mess.what = 1;
				} else if (num == 1) {// 删除地址
					String reslut = WebServiceHelper.getHttp("manageaddr",
							"delete", address_id);
					mess.obj = reslut;
					mess.what = 2;
				}
				myhandler.sendMessage(mess);
			}
		}) {
		}.start();
	}

	/**
	 * Kept between dialogs, so each new dialog preselects the last chosen action. Its values match
	 * the action array index and go straight to getAddresslist as num, so 0 sets the default and 1
	 * deletes.
	 */
	private int checkNum = 0; // 当前选中的操作项
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框的图标
		builder.setIcon(R.drawable.ic_launcher);
		// 设置对话框的标题
		builder.setTitle("请选择操作");
		String[] actions = { "设为默认地址", "删除" };

		builder.setSingleChoiceItems(actions, checkNum, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 用户单击某个单选项时,which取值为:0,1,2...
				// 表明,单选列表中哪一项被选中
				Log.i("pay", which + ">++");
				checkNum = which;
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("pay", checkNum + "???");
				// Row positions are one ahead of list indices, so position 1 maps to
				// list_Address.get(0). The address is read when 确定 is pressed.
				getAddresslist(checkNum, list_Address.get((position - 1))
						.getAddr_id());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, so the pull-to-refresh indicator also stops after an edit or
			// delete reply.
			listview_address.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// An empty body or the literal "null" counts as no data. A parse failure or an
				// empty list keeps the previous adapter and rows; a parse failure says so.
				if (!"".equals(msg.obj.toString())
						&& !"null".equals(msg.obj.toString())) {
					List<Address> listaddress = null;
					try {
						listaddress = JsonTools.getAddressList(msg.obj
								.toString());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
					}
					if (listaddress != null && listaddress.size() > 0) {
						list_Address = listaddress;
						// Each successful load builds a new adapter over the new list.
						addressadapter = new AddressAdapter(
								getApplicationContext(), list_Address);
						listview_address.setAdapter(addressadapter);
					}
				} else {
					Toast.makeText(getApplicationContext(), " 无数据", 2000)
							.show();
				}
				break;
			case 1:
				// Any non-empty edit reply, even one that reports an error, leads to a refetch,
				// and the reply is not parsed.
				if ("".equals(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), " 无数据", 2000)
							.show();
				} else {
					try {
						// The list is fetched again, so the new default shows.
						getAddresslist(9, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if ("".equals(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), " 无数据", 2000)
							.show();
					addressadapter.notifyDataSetChanged();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("msg"), 2000).show();
						// The rows stay empty until the refetch arrives. If that refetch returns
						// an empty list, case 0 keeps this cleared adapter, so deleting the last
						// address leaves the list blank. A reply that is not JSON skips both the
						// clear and the refetch.
						list_Address.clear();
						addressadapter.notifyDataSetChanged();
						getAddresslist(9, "");// 删除成功之后刷新列表
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 控制后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down of a back press finishes the screen; repeats from a held key go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
