/*
 * Lazily builds one Volley RequestQueue for the whole process and hands the same instance out on
 * every call.
 */
package com.jalnotix.devices.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class VolleySingle {
	private static VolleySingle instance;
	private final RequestQueue mRequestQueue;

	private VolleySingle(Context context) {
		// The application context is used so the queue does not keep the first calling activity
		// alive.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so two first calls cannot build two queues; the context of any later call is
	 * ignored.
	 */
	public static synchronized VolleySingle getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingle(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
