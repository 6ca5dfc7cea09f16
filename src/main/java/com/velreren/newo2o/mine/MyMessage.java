/*
 * Shows nothing: onCreate only calls the superclass and sets no layout.
 */
package com.velreren.newo2o.mine;

import android.app.Activity;
import android.os.Bundle;

public class MyMessage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
