/*
 * Shared log tag plus helpers that show a short toast or write an error-level log line under that
 * tag.
 */
package com.jalnotix.devices.constant;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class C {
	public static final String TAG = "devices";

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLogE(String msg) {
		Log.e(TAG, msg);
	}
}
