package com.jalnotix.devices.activity;

import android.app.Activity;

/** Opened by the fragments; a plain screen here. */
public class MyProfileActivity extends Activity {
}
