/*
 * Static helpers for toasts, watermarking a bitmap, checking for an installed app, opening a link
 * and a daily reminder. scheduleDailyNotification sets a repeating alarm whose broadcast reaches
 * ReminderReceiver, which posts a notification that opens MenuActivity.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.lanrovex.MenuActivity;
import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.ConfigStore;
import com.sssoft_shawwal_masher_amol.R;

import java.util.Calendar;

public class ToastHelper {
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** A copy of the image with the mark drawn in its bottom right corner, a fifth of its size. */
	public static Bitmap addWatermark(Bitmap image, Bitmap mark) {
		// A mutable copy, so drawing never changes the caller's bitmap.
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		// The mark's square side is a fifth of the shorter side: for 1000 by 600 it is 120,
		// filling 880,480 to 1000,600. The null source rect scales the whole mark into that
		// square.
		int size = Math.min(result.getWidth(), result.getHeight()) / 5;
		new Canvas(result).drawBitmap(mark, null,
				new Rect(result.getWidth() - size, result.getHeight() - size, result.getWidth(), result.getHeight()), null);
		return result;
	}

	/** Whether the app of this package is installed and takes the intent. */
	public static boolean isPackageAvailable(Context context, Intent intent, String packageName) {
		// Flags 0 lists every activity that resolves the intent, and the app counts only if one of
		// them belongs to the package.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the url, or with none the GPLUS_URL config value, else the app's web address. */
	public static void openGooglePlusPage(Activity activity, String url) {
		// A null url falls back to the config value, and an unset config value falls back to
		// apphttp_url.
		AppUtils.openUrl(activity, url != null ? url
				: ConfigStore.getInstance(activity).getString("GPLUS_URL", activity.getString(R.string.apphttp_url)));
	}

	/** Sets a daily alarm at this hour and minute, from the next time they come; ReminderReceiver answers it. */
	public static void scheduleDailyNotification(Context context, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		// At 20:30 with hour 8, 08:00 today is not after now, so the first alarm is 08:00
		// tomorrow.
		if (!time.after(Calendar.getInstance())) {
			time.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The request code is 0 and the intent is the same each time, so a new schedule replaces
		// the earlier alarm rather than adding one.
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
	}

	/** Posts the daily reminder, which opens the menu. */
	public static class ReminderReceiver extends BroadcastReceiver {
		private static final String CHANNEL = "reminder";

		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists doesn't add another, so this runs on every
			// reminder.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MenuActivity.class),
					PendingIntent.FLAG_IMMUTABLE);
			// The fixed id 1 makes each reminder replace the previous one if it is still shown.
			manager.notify(1, new Notification.Builder(context, CHANNEL)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.reminder_text))
					.setContentIntent(open)
					.setAutoCancel(true)
					.build());
		}
	}
}
