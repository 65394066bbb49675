/*
 * Static app-wide helpers: a stored application context that the sync reads, URL, unit and network
 * checks, dialogs and intents, and a counter that shows a fullscreen ad on every n-th screen
 * transition. init must run before SyncManager.start, which takes its context from getAppContext.
 */
package com.libwork.libcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;

import com.libwork.libcommon.ads.AdHelper;
import com.sssoft_shawwal_masher_amol.R;

import java.io.File;

public class AppUtils {
	private static Context appContext;
	private static int fullscreenAdFrequency;
	/**
	 * Counts only while the frequency is positive, and is never reset.
	 */
	private static int screenTransitions;

	/** Keeps the application context that the sync uses. */
	public static void init(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static boolean isWebUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded: 16 dp at density 2.625 gives 42 pixels.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void setFullscreenAdFrequency(int frequency) {
		fullscreenAdFrequency = frequency;
	}

	/** Every n-th screen transition shows a fullscreen ad, n being the frequency. */
	public static void onScreenTransition(Activity activity) {
		// Frequency 3 shows ads at transitions 3, 6 and 9. Zero or less shows none and, by short
		// circuit, doesn't count.
		if (fullscreenAdFrequency > 0 && ++screenTransitions % fullscreenAdFrequency == 0) {
			showFullscreenAd(activity);
		}
	}

	public static void showFullscreenAd(Activity activity) {
		AdHelper.showFullscreenAd(activity);
	}

	public static void onActivityResumed(Activity activity) {
		SyncManager.getInstance().onResume(activity);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String getStoreUrl(Context context, String storeName) {
		// The store name is percent-encoded, so a space becomes %20.
		return "https://play.google.com/store/apps/developer?id=" + Uri.encode(storeName);
	}

	public static void rateApp(Activity activity) {
		// The same link as the share text: app_link followed by the package name.
		openUrl(activity, activity.getString(R.string.app_link) + activity.getPackageName());
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return network != null && network.isConnected();
	}

	public static void runAfterLayout(View view, Runnable action) {
		// The action runs later on the UI thread, through the view's message queue.
		view.post(action);
	}

	public static void showExitDialog(final Activity activity, String adId) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.exit_message)
				.setPositiveButton(R.string.yes, (dialog, which) -> activity.finish())
				.setNegativeButton(R.string.no, null)
				.show();
	}

	public static String getAppTitle(Context context) {
		return context.getString(R.string.app_name);
	}

	/** The folder of this name in external storage, made when missing. */
	public static String getAppFolder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		// The result of mkdirs is ignored, so the path comes back even when the folder couldn't be
		// made.
		folder.mkdirs();
		return folder.getPath();
	}
}
