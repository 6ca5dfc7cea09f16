/*
 * Shows the feedback screen without a title bar. Its header text reads 意见反馈, and tapping it closes
 * the activity; it is the only view given a click listener.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velreren.newo2o.R;

public class OpinionBack extends Activity implements View.OnClickListener {
	private TextView addrdss_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opinion_main);
		addrdss_btn = (TextView) findViewById(R.id.addrdss_btn);
		addrdss_btn.setOnClickListener(this);
		addrdss_btn.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addrdss_btn:
			finish();
			break;

		// Clicks from any other view do nothing.
		default:
			break;
		}

	}

}
