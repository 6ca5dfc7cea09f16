/*
 * Dialog subclass that only passes the context to Android's Dialog constructor.
 */
package com.util.utiltools;

import android.app.Dialog;
import android.content.Context;

public class ShowDialog extends Dialog {

	public ShowDialog(Context context) {
		super(context);
	}
}
