/*
 * Launcher activity that fills its whole content area with the MyInformation profile fragment.
 */
package com.jalnotix.devices.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnotix.devices.fragment.MyInformation;

/** The launcher: shows the profile tab. */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, because the fragment manager restores the fragment itself and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new MyInformation()).commit();
		}
	}
}
