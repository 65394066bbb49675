/*
 * Static helpers that start share and link intents or show simple dialogs from an activity; show
 * edits a string in a dialog and answers through ResultCallback.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.ResultCallback;
import com.sssoft_shawwal_masher_amol.R;

public class ShareDialogHelper {
	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppTitle(activity));
		// The share text is the app_link string with the package name appended.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_link) + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
	}

	public static void openLikePage(Activity activity) {
		AppUtils.openUrl(activity, activity.getString(R.string.like_url));
	}

	public static void showPrivacyPolicy(Activity activity, String policy) {
		// There is no negative button; OK only closes the dialog.
		new AlertDialog.Builder(activity).setMessage(policy).setPositiveButton(android.R.string.ok, null).show();
	}

	/** Lets the user edit the text: OK answers the text, cancel answers null. */
	public static void show(Activity activity, String text, final ResultCallback<String> callback) {
		final EditText editText = new EditText(activity);
		editText.setText(text);
		// The text is read when OK is pressed, so the callback gets the edited text. Closing the
		// dialog by back or by an outside tap triggers neither button, so the callback gets no
		// answer then.
		new AlertDialog.Builder(activity)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(editText.getText().toString()))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(null))
				.show();
	}
}
