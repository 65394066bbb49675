/*
 * Checks the launch screen: the storage request that gates the first sync, the buttons that open
 * outside pages, the exit prompt, the daily reminder alarm, and ad sizes and counts. Launch tests
 * build MenuActivity directly so the permission answer can be given by hand; the others use
 * launchMenu, which leaves a menu that has already synced. AdHelper.fullscreenAdRequests is a
 * static counter, so it is reset before counting.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.ConfigStore;
import com.libwork.libcommon.ads.AdHelper;
import com.sssoft_shawwal_masher_amol.R;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class MenuTest extends UserSteps {
	@Test
	public void launchAsksForStorageThenSyncsAndShowsTheMenu() throws Exception {
		// setup() runs the activity through create, start and resume, leaving the permission
		// request unanswered.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("Start", ((Button) menu.findViewById(R.id.startBtn)).getText().toString());
		CarouselView carousel = menu.findViewById(R.id.carouselView);
		assertNotNull(((ImageView) carousel.getChildAt(0)).getDrawable());

		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		answerStorage(menu, PackageManager.PERMISSION_GRANTED);
		// The sync begins once the answer is handled; idling the main looper lets its progress
		// dialog appear.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Checking new content…", shadowOf(progress).getMessage().toString());
		idleUntil(UserSteps::syncDone);

		LinearLayout adHolder = menu.findViewById(R.id.adHolder);
		// After the sync the ad holder gets exactly one child, an image with a drawable.
		assertEquals(1, adHolder.getChildCount());
		assertNotNull(((ImageView) adHolder.getChildAt(0)).getDrawable());
	}

	@Test
	public void deniedStorageClosesTheMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		answerStorage(menu, PackageManager.PERMISSION_DENIED);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void menuButtonsOpenTheirPages() throws Exception {
		MenuActivity menu = launchMenu();
		String storeUrl = "https://play.google.com/store/apps/details?id=com.sssoft_shawwal_masher_amol";
		// The +1 button is given the app's store address.
		assertEquals(storeUrl, ((PlusOneButton) menu.findViewById(R.id.plus_one_button)).url);
		menu.findViewById(R.id.sharebtn).performClick();
		// The share button starts a chooser, so the text is read from the wrapped EXTRA_INTENT.
		Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://play.google.com/store/apps/developer?id=Example%20Publisher", opened(menu, R.id.moreAppsBtn));
		assertEquals(storeUrl, opened(menu, R.id.rateusbtn));
		assertEquals("https://www.facebook.com/", opened(menu, R.id.likeusbtn));
		assertEquals(storeUrl, opened(menu, R.id.gplusbtn));
		// A GPLUS_URL set in config replaces the store address for that button on the next click.
		ConfigStore.getInstance(menu).putString("GPLUS_URL", "https://example.com/gplus");
		assertEquals("https://example.com/gplus", opened(menu, R.id.gplusbtn));
		menu.findViewById(R.id.privacybtn).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("support@example.com"));
	}

	/**
	 * Every outside page opens as ACTION_VIEW; the helper asserts that and returns the data uri as
	 * a string.
	 */
	private static String opened(MenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		MenuActivity menu = launchMenu();
		menu.onBackPressed();
		// Negative dismisses the prompt and leaves the menu open; positive finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void dailyReminderOpensTheMenu() throws Exception {
		// Read before launch, so the alarm can be compared with the moment the menu scheduled it.
		Calendar launch = Calendar.getInstance();
		launchMenu();
		AlarmManager alarms = app().getSystemService(AlarmManager.class);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(alarm.getTriggerAtMs());
		// Compared as minutes of the day, so 14:05 gives 845 on both sides; dates and seconds are
		// ignored.
		assertEquals(launch.get(Calendar.HOUR_OF_DAY) * 60 + launch.get(Calendar.MINUTE), time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance()).onReceive(app(), fired);
		android.app.Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The posted notification's content intent opens the menu.
		assertEquals(MenuActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void adSizeFitsTheSpaceUnderTheMenu() throws Exception {
		// Each launch gets its own screen height: 1200dp gets a medium rectangle, 700dp a large
		// banner, 550dp a plain banner.
		assertSame(AdSize.MEDIUM_RECTANGLE, bannerAfterLaunch("h1200dp"));
		assertSame(AdSize.LARGE_BANNER, bannerAfterLaunch("h700dp"));
		assertSame(AdSize.BANNER, bannerAfterLaunch("h550dp"));

		MenuActivity menu = launchMenu();
		AdHelper.fullscreenAdRequests = 0;
		menu.findViewById(R.id.newcontentbtn).performClick();
		assertEquals(1, AdHelper.fullscreenAdRequests);
		// Three start clicks add only one request, so the count goes from 1 to 2.
		for (int i = 0; i < 3; i++) {
			click(menu, R.id.startBtn);
		}
		assertEquals(2, AdHelper.fullscreenAdRequests);
	}

	private static AdSize bannerAfterLaunch(String qualifiers) throws Exception {
		// The qualifiers must be set before launch so the activity is created at that height.
		RuntimeEnvironment.setQualifiers(qualifiers);
		MenuActivity menu = launchMenu();
		return menu.getAdHelper().bannerSize;
	}
}
