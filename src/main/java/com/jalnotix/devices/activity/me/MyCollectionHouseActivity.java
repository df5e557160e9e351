package com.jalnotix.devices.activity.me;

import android.app.Activity;

/** Opened by the fragments; a plain screen here. */
public class MyCollectionHouseActivity extends Activity {
}
