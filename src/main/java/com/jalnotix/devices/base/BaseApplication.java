/*
 * Keeps the running Application in a static field for helpers that have no Context at hand.
 */
package com.jalnotix.devices.base;

import android.app.Application;

/** Holds the application context for the static helpers in utils. */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}
}
