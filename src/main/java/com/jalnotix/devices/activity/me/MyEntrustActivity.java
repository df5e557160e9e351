/*
 * Full-screen host that puts MyEntrustFragment into the content area when the activity is first
 * created.
 */
package com.jalnotix.devices.activity.me;

import android.app.Activity;
import android.os.Bundle;

import com.jalnotix.devices.fragment.MyEntrustFragment;

/** 我的委托: hosts MyEntrustFragment. */
public class MyEntrustActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored state already brings the fragment back, so adding it here would duplicate it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new MyEntrustFragment()).commit();
		}
	}
}
