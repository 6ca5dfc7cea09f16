/*
 * Shows a contact screen whose header closes it and whose button opens the phone dialer. The
 * number to dial is read from the button's own label at tap time, so changing that label changes
 * the number dialled.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.newo2o.R;

public class ContactMe extends Activity implements  OnClickListener{
	private TextView addrdss_btn;
	private Button qyfw_help_qykf_button; 
	private TextView text_view;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.tab_qyfw_help_qykf);
	addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
	qyfw_help_qykf_button=(Button) findViewById(R.id.qyfw_help_qykf_button);
	qyfw_help_qykf_button.setOnClickListener(this);
	addrdss_btn.setOnClickListener(this);
	
	addrdss_btn.setText("联系我们");
}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.addrdss_btn:
				finish();
			break;
			case R.id.qyfw_help_qykf_button:
				String phone = qyfw_help_qykf_button.getText().toString();
				// ACTION_DIAL only fills in the dialer; the user still has to press call, so no
				// call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);  
				// The label text goes into the tel: URI as it stands, spaces or dashes included.
				Uri data = Uri.parse("tel:" + phone);   
				intent.setData(data);  
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);  
				break;
		}
	}

}
