/*
 * Logs a user in and links the login screen to registration and password reset. Login reads the
 * device ID and both fields, stops if CheckDate.checkString returns "1", then sends login with
 * username, password and device ID from a background thread. Myhanlder parses the reply on the
 * main thread: on error 0 it saves user id, name, mobile and the default-address flag in Common's
 * shared preferences, opens MainActivity with tab 2 and closes; otherwise it shows the server's
 * msg. What the header button does depends on the login extra from the caller.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.Common;
import com.velreren.newo2o.MainActivity;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.CheckDate;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {
    private TextView addrdss_btn,forgetpassword;
    private Button logbtn,login_regest;
    private EditText Loginusername, loginpassword;
    private ImageButton imageview;
    SharedPreferences share;
    
    private Myhanlder myhandler=new Myhanlder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.login_main);
	findview();
    }

    public void findview() {
    // Preferences are loaded here in onCreate, before any reply can reach the handler that writes
    // to them.
    share=Common.getSharedPreferences(getApplicationContext());
	addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
	logbtn = (Button) findViewById(R.id.logbtn);
	login_regest = (Button) findViewById(R.id.login_regest);
	imageview = (ImageButton) findViewById(R.id.messageBtn);
	Loginusername = (EditText) findViewById(R.id.login_username);
	loginpassword = (EditText) findViewById(R.id.login_password);
	forgetpassword=(TextView) findViewById(R.id.login_forgetpwd);
	// 注册成功后带入的手机号
	Loginusername.setText(getIntent().getStringExtra("long_user"));
	
	addrdss_btn.setOnClickListener(this);
	login_regest.setOnClickListener(this);
	forgetpassword.setOnClickListener(this);
	logbtn.setOnClickListener(this);
	
	
	addrdss_btn.setText("登录");
	imageview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.addrdss_btn:
		  Intent intents=getIntent();
		 // goodsitem and login close the screen, and so does a screen opened without the login
		 // extra. Any other value switches MainActivity.tabHost to tab 0 and leaves this screen
		 // open.
		 String loginstr=intents.getStringExtra("login");
		if(loginstr == null || loginstr.equals("goodsitem")){
			finish();
		}else if(loginstr.equals("login")){
			finish();
		}else{
		// Reads MainActivity's static tabHost, so it must already have been set up by
		// MainActivity.
		MainActivity.tabHost.setCurrentTab(0);
		}
	    break;
	case R.id.logbtn:
	    Login();
	    break;
	case R.id.login_regest:
		Intent intent=new Intent(getApplicationContext(), ReginActivity.class);
		startActivity(intent);
		// Login closes after opening registration, so backing out of registration does not return
		// to this screen.
		finish();
	    break;
	case R.id.login_forgetpwd:
		Intent intent_password=new Intent(getApplicationContext(), ForgetPassword.class);
		// No break here, so control falls into default, which only breaks; the result is the same.
		startActivity(intent_password);
	default:
	    break;
	}
    }

    public void Login() {
    	// getDeviceId needs the READ_PHONE_STATE permission; without it the call throws a
    	// SecurityException before any input is checked.
    	final TelephonyManager tm = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
    	final String  imei = tm.getDeviceId();
		final String username=Loginusername.getText().toString();
		final String password=loginpassword.getText().toString();
		String str=CheckDate.checkString(username, password);
		// A "1" result stops here with a prompt for username or password; any other result goes on
		// to the request.
		if("1".equals(str)){
			Toast.makeText(getApplicationContext(), "请输入用户名或者密码", 2000).show();
		}else{
			new Thread() {
				@Override
				public void run() {
						// Arguments go as operation name, username, password, device ID; the raw
						// reply, even null, is passed on in message.obj.
						String result = WebServiceHelper.getHttp("login",username,password,imei);
						Log.i("test", "登录"+result);
						Message message=new Message();
						message.what=0;
						message.obj=result;
						myhandler.sendMessage(message);
					}
			}.start();
	}
    }
	class Myhanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// Any failure here, including a null reply, is printed and shown as a
					// network error.
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					 // The error field is the status: 0 is success, and anything else comes with a
					 // msg to show.
					 int status = jsonobject.getInt("error");
					if(status == 0) {
						String logid=jsonobject.getString("user_id");
						String login_user=jsonobject.getString("user_name");
						String login_phone=jsonobject.getString("mobile");
						String isdefault=jsonobject.getString("is_default");
						// Each put commits on its own, so these are four separate writes; if a
						// later key is missing from the reply, getString throws first and none are
						// written.
						share.edit().putString("user_id", logid).commit();
						share.edit().putString("user_name", login_user).commit();
						share.edit().putString("login_phone", login_phone).commit();
						// The default-address flag is stored under Common.DEFAULT_ADDRESS, the key
						// other screens must read it from.
						share.edit().putString(Common.DEFAULT_ADDRESS, isdefault).commit();
						Intent intent = new Intent();
						
						intent.setClass(getApplicationContext(), MainActivity.class);
						// MainActivity receives 2 as its tab extra; the screen picked depends on
						// how MainActivity reads it.
						intent.putExtra("tab", 2);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), "登录成功!", 2000).show();
						// Login is closed after MainActivity starts, so back does not return to it
						// after a successful login.
						finish();
					}else{
						String str=jsonobject.getString("msg");
						Toast.makeText(getApplicationContext(), str, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
				}
				break;
			}

		}

	}

}
