/*
 * Static device queries: a permission check against the granted state and the screen's full height
 * in pixels.
 */
package com.libwork.libcommon;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
	public static boolean hasPermission(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
