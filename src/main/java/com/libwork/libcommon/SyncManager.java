/*
 * Runs one content sync on a background thread and reports its stages to the latest listener. Each
 * stage is posted to the main looper, where it is delivered at once or held while paused. The
 * lifecycle hooks pause and resume delivery, and release drops the listener. AppUtils.init must
 * have run first, since the context comes from AppUtils.getAppContext.
 */
package com.libwork.libcommon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.libwork.libcommon.data.DatabaseHelper;
import com.sssoft_shawwal_masher_amol.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the content document from the sync URL setting off the UI thread and stores it. Its
 * callbacks reach one listener on the UI thread, and are held while that screen is not in front.
 */
public class SyncManager {
	private static final int STARTED = 0, UPDATED = 1, COMPLETED = 2;
	private static final SyncManager instance = new SyncManager();
	private final List<Integer> heldCallbacks = new ArrayList<>();
	private SyncListener listener;
	private boolean paused;

	public static SyncManager getInstance() {
		return instance;
	}

	public void start(SyncListener syncListener) {
		// A new start replaces the listener, so an earlier sync's remaining stages go to the new
		// one.
		listener = syncListener;
		final Context context = AppUtils.getAppContext();
		report(STARTED);
		new Thread(() -> {
			try {
				if (AppUtils.isNetworkAvailable(context)) {
					String url = ConfigStore.getInstance(context).getString("SYNC_URL", context.getString(R.string.sync_url));
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try (InputStream in = connection.getInputStream()) {
						DatabaseHelper.getInstance(context).store(in);
					}
					// Reached only with a network and a stored document; otherwise only started
					// and completed are reported.
					report(UPDATED);
				}
			} catch (Exception e) {
				Log.w("SyncManager", "Sync failed, the content stays as it was", e);
			}
			// Reported alike after success, with no network, or after a failure.
			report(COMPLETED);
		}).start();
	}

	public void checkForUpdates(Activity activity, boolean userRequested) {
		// The activity must implement SyncListener, or the cast throws.
		start((SyncListener) activity);
	}

	private void report(final int callback) {
		// Posting keeps the paused flag and the held list on the UI thread only.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (paused) {
				heldCallbacks.add(callback);
			} else {
				deliver(callback);
			}
		});
	}

	private void deliver(int callback) {
		if (listener == null) {
			return;
		}
		if (callback == STARTED) {
			listener.onSyncStarted();
		} else if (callback == UPDATED) {
			listener.onSyncUpdated();
		} else {
			listener.onSyncCompleted();
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onStop() {
		paused = true;
	}

	public void onStart() {
		resume();
	}

	public void onResume(Activity activity) {
		// Only the listener's own resume releases held stages, while onStart releases them for any
		// caller.
		if (activity == listener) {
			resume();
		}
	}

	private void resume() {
		paused = false;
		for (int callback : heldCallbacks) {
			deliver(callback);
		}
		heldCallbacks.clear();
	}

	public void release(Activity activity) {
		if (listener == activity) {
			listener = null;
			heldCallbacks.clear();
		}
	}
}
