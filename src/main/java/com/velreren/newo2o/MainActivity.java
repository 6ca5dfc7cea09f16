/*
 * Main screen built as a TabActivity with four tabs (nearby, recommend, mine, shopping cart),
 * switched through a RadioGroup rather than the TabHost's own indicators. An optional "tab" intent
 * extra picks the starting tab and its button. Startup also hands the download file name from
 * Common to UpdateManager and calls checkUpdate. The back key opens an exit dialog whose confirm
 * button goes home and kills the process.
 */
package com.velreren.newo2o;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.velreren.newo2o.mine.MineActivity;
import com.velreren.newo2o.nearby.NearbyActivity;
import com.velreren.newo2o.nearby.Shopping_cart;
import com.velreren.newo2o.recommend.RecommendActivity;
import com.velreren.newo2o.tools.UpdateManager;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	/**
	 * Static: set in onCreate and reachable without an instance of this activity.
	 */
	public static TabHost tabHost;
	private RadioButton main_tab_nearby;
 
	 /**
	  * Read while the activity object is constructed, before onCreate, so InitilizeActivity's
	  * version thread must already have stored "downname"; a missing key makes toString throw.
	  */
	 String apkString = Common.getValue("downname").toString() ;
	 int tab = 0;
	 int checkid = R.id.main_tab_myorder ; 
	 SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		share= Common.getSharedPreferences(getApplicationContext());
		
		Intent intents = getIntent();
		if(intents != null){
			// Extra values follow the order in which tabs are added below: 0 nearby, 1 recommend,
			// 2 mine, 3 cart. Any other value selects the nearby button.
			tab = intents.getIntExtra("tab", 0);
			
			if(tab == 3){
				checkid = R.id.main_tab_shopingcart;
			}else if(tab == 2){
				checkid = R.id.main_tab_return ; 
			}else if(tab == 1){
				checkid =  R.id.main_tab_special_price;
			}else {
				checkid = R.id.main_tab_myorder ;
			}
			
		    Log.i("pay", "ddddddddddddddd"+checkid);
		}
		
	 
		UpdateManager manager = new UpdateManager(this,apkString);
		// 检查软件更新
		manager.checkUpdate();
		 
	// 创建选项卡
	tabHost = getTabHost();
	Intent intent = new Intent().setClass(MainActivity.this,
				NearbyActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("nearby")
				.setIndicator("nearby").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(MainActivity.this,
				RecommendActivity.class);
		spec = tabHost .newTabSpec("recommend")
				.setIndicator("recommend").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(MainActivity.this, MineActivity.class);
		spec = tabHost.newTabSpec("mine").setIndicator("mine")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(MainActivity.this,
				Shopping_cart.class);
		spec = tabHost.newTabSpec("shoping_cart")
				.setIndicator("shoping_cart").setContent(intent);
		tabHost.addTab(spec);
		// 设置默认界面
		tabHost.setCurrentTab(tab);

	RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
	// Checked before the listener is attached, so this initial selection does not trigger a tab
	// switch.
	radioGroup.check(checkid );
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						// Button ids do not match tab names: main_tab_myorder selects nearby and
						// main_tab_return selects mine.
						switch (checkedId) {
						case R.id.main_tab_myorder:
							tabHost.setCurrentTabByTag("nearby");
							break;
						case R.id.main_tab_special_price:
							tabHost.setCurrentTabByTag("recommend");
							break;
						case R.id.main_tab_shopingcart:
							// A stored user id of "0", written by InitilizeActivity on launch,
							// means nobody is logged in, so the cart tab stays closed.
							String userid = share.getString("user_id", "0");
							if (!( "0".equals(userid)) ){
								tabHost.setCurrentTabByTag("shoping_cart");									
							}else {
								Toast.makeText(getApplicationContext(), "请先登录!", 2000 ).show();
								// Checks again the button of the tab that is showing (tabs: nearby, recommend, mine, cart).
								group.check(new int[] { R.id.main_tab_myorder, R.id.main_tab_special_price,
										R.id.main_tab_return, R.id.main_tab_shopingcart }[tabHost.getCurrentTab()]);
							}
							break;
						case R.id.main_tab_return:
							tabHost.setCurrentTabByTag("mine");
							break;
						}
					}
				});
		 
	}

  
	/**
	 * Returns true for both the down and the up event of back, so the default back handling never
	 * runs; other keys go to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Prompts once a press, on key down, and consumes the key, so that 取消 keeps the app.
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				AlertDialog isExit = new AlertDialog.Builder(this).create();	 
				isExit.setTitle("系统提示");	 
				isExit.setMessage("确定要退出吗");	 
				isExit.setButton("确定", listener);	 
				isExit.setButton2("取消", listener);	
				isExit.show();
			}
			return true;

		default:
			break;
		}
		
		
		return super.dispatchKeyEvent(event);
	}
	
	DialogInterface .OnClickListener listener = new DialogInterface.OnClickListener() {		 
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch (which) {
			// Confirm sends the user to the home screen and then ends the whole process; 取消 falls
			// to default and only closes the dialog.
			case AlertDialog.BUTTON1:	//确定按钮点击事件				
				Intent intent = new Intent(Intent.ACTION_MAIN);	 
				intent.addCategory(Intent.CATEGORY_HOME);	 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				 
				startActivity(intent);				 
				android.os.Process.killProcess(android.os.Process.myPid());				 
				break;	 
			default:
				break;
			}
		}
	};
	
}
