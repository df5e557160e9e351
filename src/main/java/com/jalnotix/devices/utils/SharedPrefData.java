/*
 * Static readers over the application's default SharedPreferences; they take the context from
 * BaseApplication, so its onCreate must have run first.
 */
package com.jalnotix.devices.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnotix.devices.base.BaseApplication;

/** Reads the values that login stores in the app's default SharedPreferences. */
public class SharedPrefData {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}

	public static String getString(String key, String defValue) {
		// defValue comes back when the key was never stored, for example "" or 0 before any login.
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}
}
