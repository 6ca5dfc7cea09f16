/*
 * Resets a forgotten password in two server calls. The code button needs an 11-character phone,
 * starts a 10-second countdown that locks the button, and asks for an SMS code on a background
 * thread. The next button also needs the code and both password fields filled, then posts them
 * with the phone. Each thread hands its reply to Myhanlder on the main thread: what 1 carries the
 * SMS result in arg1, and what 2 carries the reset reply, which closes the screen when its error
 * field is 0.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity implements OnClickListener{
	private Button next_btn;
	private TextView yanzhen_btn,addrdss_btn;
	private EditText login_phone,loginpwd,reloginpwd,yanzhengma_text;
	//获取验证码倒计时的控件
	private TimeCount time;
	//手机号
	String phone="";
	//handler类
	private Myhanlder myhandler=new Myhanlder();
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.forgetpassword);
	// 10000 ms in 1000 ms steps: the button label counts down about ten seconds, then the button
	// unlocks.
	time = new TimeCount(10000, 1000);//构造CountDownTimer对象
	findview();
}
private void findview(){
	TextView text=(TextView)findViewById(R.id.addrdss_btn);
	ImageButton btn=(ImageButton)findViewById(R.id.messageBtn);
	text.setText("找回密码");
	btn.setVisibility(View.GONE);
	next_btn=(Button) findViewById(R.id.next_btn);
	yanzhen_btn=(TextView) findViewById(R.id.yanzhengma);
	login_phone=(EditText) findViewById(R.id.login_phone);
	loginpwd=(EditText) findViewById(R.id.loginpwd);
	addrdss_btn=(TextView) findViewById(R.id.addrdss_btn);
	reloginpwd=(EditText) findViewById(R.id.reloginpwd);
	yanzhengma_text=(EditText) findViewById(R.id.yanzhengma_text);
	yanzhen_btn.setOnClickListener(this);
	next_btn.setOnClickListener(this);
	addrdss_btn.setOnClickListener(this);
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.yanzhengma:
			phone=login_phone.getText().toString();
			// Only the length is checked, so any 11 characters pass, digits or not.
			if(phone.isEmpty()||phone.length()!=11){
    				Toast.makeText(getApplicationContext(), "请输入注册手机号码!", 2000).show();
			}else{
				// The timer starts before the request is sent, so the button stays locked for the
				// full countdown even if the request fails.
				time.start();
				getmessage();
			}
			break;
		case R.id.next_btn:
			phone=login_phone.getText().toString();
			if(phone.isEmpty()||phone.length()!=11){
				Toast.makeText(getApplicationContext(), "请输入注册手机号码!", 2000).show();
			}else if(yanzhengma_text.getText().toString().isEmpty()||loginpwd.getText().toString().trim().isEmpty()||reloginpwd.getText().toString().trim().isEmpty()){
				Toast.makeText(getApplicationContext(), "请输入验证码或新密码", 2000).show();
			}else{
				forgetpassword();
			}
			break;
		case R.id.addrdss_btn:
			finish();
			break;
		}
	}
	public void forgetpassword(){
		final String yanzhengma = yanzhengma_text.getText().toString().trim();
		final String password=loginpwd.getText().toString().trim();
		final String repassword=reloginpwd.getText().toString().trim();
			// The request runs off the main thread; myhandler was created with the activity on the
			// main thread, so its handleMessage runs there and may touch views.
			new Thread() {
				@Override
				public void run() {
					// Arguments go as operation name, phone, code, new password, repeated
					// password; phone is the field read at the last click.
					String reslut = WebServiceHelper.getHttp("modifypasswd",phone,yanzhengma,password,repassword);
					Message mesage = new Message();
					mesage.what = 2;
					mesage.obj = reslut;
					myhandler.sendMessage(mesage);
				}

			}.start();



	}
	public void getmessage(){
		new Thread() {
			@Override
			public void run() {
				String mess = WebServiceHelper.getHttp("passsms",phone);
				Log.i("test", "短信验证:"+mess);
				
					try {
						// If the reply is not JSON or has no error field, the exception is printed
						// and a failure (arg1 1) is posted.
						JSONObject jsonobject=new JSONObject(mess);
						int error=jsonobject.getInt("error");
						Message message=new Message();
						// arg1 carries the server's error code; the handler treats 0 as sent and
						// anything else as a failure.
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
		switch(msg.what){	
		case 1:
			// The toast shows as soon as arg1 is 0; the msg field is then parsed, and a parse
			// failure is only printed.
			if (msg.arg1==0) {
				Toast.makeText(getApplicationContext(), "验证码发送成功", 2000).show();
				try {
					JSONObject jsonobject=new JSONObject(msg.obj.toString());
					String messages=jsonobject.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}			}else{
						Toast.makeText(getApplicationContext(), "验证码发送失败", 2000).show();
			}
			break;
		case 2:
			try {
			JSONObject jsonobject=new JSONObject(msg.obj.toString());
			int error=jsonobject.getInt("error");
			String msgs=jsonobject.getString("msg");
				// On error 0 the screen closes, but the server's msg is still shown because the
				// toast uses the application context.
				if(error==0){
					finish();
				}
				Toast.makeText(getApplicationContext(), msgs, 2000).show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", 2000).show();
			}
			break;
		}
		}
		
	}
	/**
	 * Drives the code button's label and clickability for the countdown started in onClick.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			yanzhen_btn.setText("重新验证");
			yanzhen_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Locked again on every tick, so the button cannot be pressed until onFinish restores
			// it.
			yanzhen_btn.setClickable(false);
			yanzhen_btn.setText(millisUntilFinished / 1000+"秒");
		}
	}
}
