/*
 * Runs the account registration screen: the user enters a phone number, user name, login password,
 * trading password and an SMS code. Tapping the code button starts a countdown and asks the server
 * for a code with the phone number. Tapping register checks the fields and posts them with the
 * device id. Both requests run on background threads and pass the raw reply to Myhanlder on the
 * main thread, which shows the result. A successful registration opens LoginActivity with the
 * phone number and closes this screen.
 */
package com.velreren.newo2o.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONObject;

public class ReginActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	private ImageButton messageBtn;
	private TextView addrdss_btn,yanzhen_btn;
	private EditText login_pwd,tradingpwd,login_phone,yanzhengma_text,login_username;
	private Switch trade_open,login_open;
	private Button btn;
	private CheckBox check_pwd;
	/**
	 * Set from the phone box at the start of regPost and getmessage, then read later by their
	 * background threads; a second tap before a thread runs can change the number it sends.
	 */
	String phone="";
	/**
	 * Created once in onCreate and restarted on each code tap; it disables the code button while
	 * counting down and enables it again at the end.
	 */
	private TimeCount time;
	/**
	 * Created as a field, so it is bound to the main thread's looper, and worker threads post
	 * through it to touch views safely.
	 */
	private Myhanlder myhandler=new Myhanlder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);
		// 10000 ms in total, ticking every 1000 ms, so the button counts down from about 10
		// seconds to 0.
		time=new TimeCount(10000,1000);
		findview();
		
	}
	@SuppressLint("NewApi")
	private void findview(){
		check_pwd=(CheckBox) findViewById(R.id.check_pwd);
		messageBtn=(ImageButton) findViewById(R.id.messageBtn);
		messageBtn.setVisibility(View.GONE);
		login_pwd=(EditText) findViewById(R.id.loginpwd);
		tradingpwd=(EditText) findViewById(R.id.trading_pwd);
		login_phone=(EditText) findViewById(R.id.login_phone);
		yanzhengma_text=(EditText) findViewById(R.id.yanzhengma_text);
		login_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		
		trade_open=(Switch) findViewById(R.id.open_trading_pwd);
		login_open=(Switch) findViewById(R.id.open_loginpwd);
		yanzhen_btn=(TextView) findViewById(R.id.yanzhengma);
		login_username=(EditText) findViewById(R.id.login_username);
		btn=(Button) findViewById(R.id.reg_btn);
		addrdss_btn=(TextView) findViewById(R.id.addrdss_btn);
		
		addrdss_btn.setText("注册");
		addrdss_btn.setOnClickListener(this);
		btn.setOnClickListener(this);
		yanzhen_btn.setOnClickListener(this);
		trade_open.setOnCheckedChangeListener(this);
		login_open.setOnCheckedChangeListener(this);
		login_pwd.setOnClickListener(this);
		tradingpwd.setOnClickListener(this);
		check_pwd.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox changes both password fields at once, and each switch changes only its own
		// field, so the last change wins; e.g. checkbox on, then login_open off leaves the trading
		// password visible and the login password masked.
		if(check_pwd==buttonView){
			if(isChecked){//博眼睛 true睁 false闭
				tradingpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				
			}else{
				
				tradingpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				
			}
		}else if(buttonView==trade_open){
			 if (isChecked) {  
				 tradingpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
             }else{  
            	 tradingpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
             }  
		}else if(buttonView == login_open){
			if(isChecked){  
				login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{  
            	login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }  
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhengma:
			// The countdown starts before the request is sent, so the button is locked for 10
			// seconds even if sending the code fails.
			time.start();
			getmessage();
			break;
		case R.id.addrdss_btn:
			finish();
			break;
		case R.id.reg_btn:
			regPost();
			break;

		default:
			break;
		}
	}
	/**
	 * 注册信息提交
	 */
	public void regPost(){
		// Only the four values below go into the empty check.
		phone=login_phone.getText().toString();
		final String username=login_username.getText().toString();
		final String logpassword=login_pwd.getText().toString();
		final String tradingpassword=tradingpwd.getText().toString();
		final String mess=yanzhengma_text.getText().toString();
		
		if("".equals(username) || "".equals(logpassword) || "".equals(tradingpassword) || "".equals(mess)){
			Toast.makeText(getApplicationContext(), "请完善注册信息", 1000).show();
		}else{
			
			// The device id is read here on the main thread and sent as the last argument of
			// "reginfo".
			TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			final String imei = tm.getDeviceId();
			Log.i("test", phone);
			new Thread(){

				@Override
				public void run() {
					// This blocking call runs off the main thread, and the raw reply goes to the
					// handler as what 2 for parsing.
					String str=WebServiceHelper.getHttp("reginfo",phone,username,logpassword,tradingpassword,mess,imei);
					Log.i("test", "注册"+str);
					try{
						Message message=new Message();
						message.obj=str;
						message.what=2;
						myhandler.sendMessage(message);
					}catch (Exception e) {
					}
				}
				
			}.start();
		}
	}
	/**
	 * 获取验证码
	 */
	public void getmessage(){
		phone=login_phone.getText().toString();
		Log.i("test", phone);
		new Thread(){

			@Override
			public void run() {
				// The server is asked for a code for the number in the phone field.
				String mess=WebServiceHelper.getHttp("regsms",phone);
				Log.i("test", "短信验证:"+mess);
				// If the reply is not JSON or has no "error", a failure (arg1 1) is sent, while
				// the countdown still runs.
				try {
					JSONObject object=new JSONObject(mess);
					int error=object.getInt("error");
						Message message=new Message();
						// The server's "error" value travels in arg1; the handler treats 0 as
						// success and any other value as failure.
						message.arg1=error;
						message.obj=mess;
						message.what=1;
						myhandler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					myhandler.obtainMessage(1, 1, 0, mess).sendToTarget();
				}
			}
			
		}.start();
		
	}
	class Myhanlder extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// For example, a reply that is not JSON arrives with arg1 1 from the catch branch,
				// so the failure toast shows with the raw reply text.
				if(msg.arg1==0){
					Toast.makeText(getApplicationContext(), "验证码发送成功", 2000).show();
					try {
						JSONObject object=new JSONObject(msg.obj.toString());
						
						String smg_text=object.getString("msg");
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "验证码发送失败"+msg.obj, 2000).show();
				}
				break;
			// If the reply is not JSON, a network error is shown. The server "msg" is toasted on
			// both success and failure. This case falls through into default, which only breaks.
			case 2:
				try {
					JSONObject jsonobject=new JSONObject(msg.obj.toString());
					int status=jsonobject.getInt("error");
					String str=jsonobject.getString("msg");
					
					// Error 0 opens the login screen and closes this one; the toast below is still
					// shown in either case.
					if(status==0){
						Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
						Bundle bundle=new Bundle();
						// The phone box is read again here when the reply arrives, so the extra
						// holds its current text, not the value stored in the phone field.
						bundle.putString("long_user", login_phone.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
					Toast.makeText(getApplicationContext(),str, 2000).show();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
				}
				
				
			default:
				break;
			}
		}
	}
	/**
	 * An inner, non-static class, so it can reach yanzhen_btn in the activity.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			yanzhen_btn.setText("重新验证");
			// The code button can be tapped again only after the full countdown has run.
			yanzhen_btn.setClickable(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			yanzhen_btn.setClickable(false);
			// Whole seconds come from integer division, e.g. 7400 ms gives "7秒".
			yanzhen_btn.setText(millisUntilFinished / 1000 + "秒");
		}
		}
}
