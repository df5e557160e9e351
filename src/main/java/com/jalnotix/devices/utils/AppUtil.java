/*
 * Shows a short toast through the application context, so callers need no Context of their own.
 */
package com.jalnotix.devices.utils;

import com.jalnotix.devices.base.BaseApplication;
import com.jalnotix.devices.constant.C;

public class AppUtil {
	public static void shortToast(String text) {
		C.showToastShort(BaseApplication.getInstance(), text);
	}
}
