/*
 * Screens subclass it to ask for runtime permissions through one callback and to share a lazily
 * made ad helper. requestMissingPermissions expects a list already filtered to what is missing,
 * and an empty list answers granted without a dialog. Only one request is pending at a time,
 * because a new call replaces the stored callback.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.libwork.libcommon.ads.AdHelper;

import java.util.List;

/** Base of the app's screens: asks for the permissions still missing, and holds the screen's ad helper. */
public class BaseActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;
	private PermissionCallback permissionCallback;
	private AdHelper adHelper;

	public interface PermissionCallback {
		void onPermissionsGranted();

		void onPermissionsDenied();
	}

	/** With none missing the callback is granted at once, else it answers when the user has chosen. */
	public void requestMissingPermissions(List<String> permissions, PermissionCallback callback) {
		if (permissions.isEmpty()) {
			callback.onPermissionsGranted();
			return;
		}
		permissionCallback = callback;
		requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionCallback callback = permissionCallback;
		if (requestCode != PERMISSION_REQUEST || callback == null) {
			return;
		}
		// Cleared before answering, so a later result with the same code can't reach this callback
		// twice.
		permissionCallback = null;
		// An empty result, as when the request is interrupted, counts as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onPermissionsGranted();
		} else {
			callback.onPermissionsDenied();
		}
	}

	public AdHelper getAdHelper() {
		if (adHelper == null) {
			adHelper = new AdHelper();
		}
		return adHelper;
	}
}
