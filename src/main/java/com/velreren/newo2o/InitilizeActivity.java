/*
 * Splash screen: it initialises Common, shows a one-image pager and resets the stored user id to
 * "0", which MainActivity reads as not logged in. With a network it starts the shared location
 * client from LocationApplication. It also fetches the server version on a worker thread and
 * stores the version, download path and file name in Common's map for MainActivity. Each resume
 * arms a five-second timer that opens MainActivity only if the network is available then; pausing
 * cancels it.
 */
package com.velreren.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.velreren.newo2o.nearby.PageViewAdapter;
import com.velreren.newo2o.tools.LocationTools;
import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.utiltools.UtilTools;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InitilizeActivity extends Activity {

	public ImageView mimageView;
	private ViewGroup mViewGroup;
	private ViewPager mViewPager;
	private int[] mImageViews = new int[] { R.drawable.index };
	private LocationClient mLocationClient;
    private static final String getSupportCity = "getSupportCity";  // 调用的方法名称
    private static final String serviceNameSpace = "http://WebXml.com.cn/";   //命名空间
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initilize_activity);
		Common.init(getApplicationContext());
	  
		findview();
		if (UtilTools.checkNetWork(getApplicationContext()))
		{
 
			mLocationClient = ((LocationApplication) this.getApplication()).mLocationClient ;
			// The client is configured before start and requestLocation; results arrive in
			// LocationApplication's listener, which saves them to shared preferences.
			LocationTools.initLocation(mLocationClient);
			 
			mLocationClient.start();
			mLocationClient.requestLocation();
			getdata();
			
			getServiceVersion();

		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！",
					Toast.LENGTH_LONG).show();
		}

	}

	public void getdata() {
 
		new Thread(new Runnable() {
			
			@Override
			public void run() {			 
				
				
			}
		}).start();
	}

	public void findview() { 
		 share= Common. getSharedPreferences(getApplicationContext());
		mViewPager = (ViewPager) findViewById(R.id.guideimge);
		mViewPager.setAdapter(new PageViewAdapter(getApplicationContext(),
				mImageViews));
		 
		// Runs on every launch, so each start begins logged out.
		share.edit().putString("user_id", "0").commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCheck();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this cancel the pending task could still call moveToMain after the screen has
		// been paused.
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	SharedPreferences share;
	private void moveToMain() {
		Intent intent = new Intent(InitilizeActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		finish(); 
	}

	private Timer timer;
	/**
	 * A new Timer is made on each resume, since onPause cancels the previous one and a cancelled
	 * Timer accepts no more tasks.
	 */
	private void startCheck() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (UtilTools.checkNetWork(getApplicationContext())) {
					moveToMain();
				}
			}
		}, 5000);
	}

 
	public void getServiceVersion() { 
		 Log.i("mage", "111111");
				    new Thread(new Runnable() {
				    	
				    	@Override
				    	public void run() {
				    		Log.i("mage", "22222");
				    		String reslut =  WebServiceHelper.getHttp("queryversion","");
				    		   Log.i("mage", reslut);
				    		   
				    		   // These defaults apply when the reply is empty: version "1.0" and
				    		   // an empty download path and name. If parsing fails midway, fields
				    		   // already read keep their parsed values.
				    		   String ver ="1.0";
				    		   String downpath = "";
				    				   String  downAppName = "";
				    		   try {
				    			   if(!"".equals(reslut)){
				    				   JSONObject jsonObject = new JSONObject(reslut);
				    				    ver = jsonObject.getString("version");
				    				    downpath = jsonObject.getString("downurl");
				    				     downAppName = jsonObject.getString("filename");
				    			   }
				    		} catch (Exception e) {
				    		}
				    		 
				    		   // These keys are written whether or not parsing succeeded, so
				    		   // MainActivity's read of "downname" finds a value once this thread
				    		   // has got this far.
				    		   Common.putValue("version",ver);
				    		   Common.putValue("downapp",downpath);
				    		   Common.putValue("downname",downAppName);
				    		    
				    		Log.i("mage", "?????>>>>>>"+reslut);
				    		
				    		 

				    	}
				    })  {}.start();
				   		 
	}

}
