/*
 * Shows a plain "about us" screen with no title bar by reusing the opinion_main layout and
 * relabelling its header view, and tapping that header closes the screen.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.velreren.newo2o.R;

public class AboutMe extends Activity implements OnClickListener{
private TextView addrdss_btn;
private TextView text_view;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature must come before setContentView, because Android throws once content
	// has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.opinion_main);
	addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
	text_view=(TextView) findViewById(R.id.text_view);
	addrdss_btn.setOnClickListener(this);
	addrdss_btn.setText("关于我们");
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.addrdss_btn:
		finish();
		break;
	}
}
}
