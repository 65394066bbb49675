/*
 * Drives the app under Robolectric as a user would, for test classes to share. launchMenu grants
 * storage up front, builds MenuActivity and waits on the main looper until the startup dialog has
 * come and gone. From there, click and open follow each started intent into the next screen, cells
 * lays out the grid so its rows exist, and tap reads what a cell starts. All steps share
 * Robolectric's main looper, its record of started activities and its latest dialog, so they
 * assume one step at a time on one thread.
 */
package com.lanrovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Item;
import com.sssoft_shawwal_masher_amol.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What a user does, from the app's start, for the tests to share. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserSteps {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper's queued work up to 1000 times, 10 ms apart (about ten seconds of
	 * sleep), until done holds. It then idles once more and fails the test if done is still false.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** Answers the storage permission request as the system does when the user has chosen. */
	static void answerStorage(Activity activity, int result) {
		// The result argument goes into the permission results extra, not the result code, which
		// is always RESULT_OK. The activity's next started activity is taken as the permission
		// request and is consumed here, so the activity must have just asked.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
	}

	/**
	 * Button is a dialog button id such as BUTTON_POSITIVE on the latest alert dialog. Idling
	 * afterwards runs whatever the click posted.
	 */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * False until some dialog has been shown, then true once that latest dialog is closed, so it
	 * waits for a dialog that opens and then closes.
	 */
	static boolean syncDone() {
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Launches the menu with the storage permission granted, and waits for the startup sync. */
	static MenuActivity launchMenu() throws InterruptedException {
		// Granted before setup() runs create, start and resume, so any permission check made then
		// already finds it granted.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idleUntil(UserSteps::syncDone);
		return menu;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The target class comes from the intent's component; an intent with none fails here. The
		// unchecked cast means a wrong T only fails with ClassCastException at the caller's
		// assignment.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T click(Activity activity, int id) throws ClassNotFoundException {
		activity.findViewById(id).performClick();
		// The click must start an activity; otherwise the next started activity is null and open
		// fails.
		return open(shadowOf(activity).getNextStartedActivity());
	}

	static CategoryActivity startGrid() throws Exception {
		return click(launchMenu(), R.id.startBtn);
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.currentqtv)).getText().toString();
	}

	/** The grid's cells, laid out on a tall screen, by their titles. */
	static Map<String, View> cells(CategoryActivity grid) {
		RecyclerView list = grid.findViewById(R.id.rv);
		// Exact specs of 1080 by 4000 px make the RecyclerView bind its rows. Only rows that fit
		// in that height become children, so cells further down are not found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		Map<String, View> cells = new LinkedHashMap<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A repeated title replaces the earlier view but keeps the first one's place in the
			// LinkedHashMap order.
			cells.put(((TextView) list.getChildAt(i).findViewById(R.id.chapter_title)).getText().toString(), list.getChildAt(i));
		}
		return cells;
	}

	/** Taps the grid cell of this title; answers what it starts, if anything. */
	static Intent tap(CategoryActivity grid, String title) {
		// An unknown title gives null from the map, so the click throws; a cell that starts
		// nothing answers null.
		cells(grid).get(title).performClick();
		return shadowOf(grid).getNextStartedActivity();
	}

	static String titles(List<Item> items) {
		StringBuilder titles = new StringBuilder();
		// Every title gets a trailing comma: titles A and B give "A,B,", and an empty list gives
		// "".
		items.forEach(item -> titles.append(item.title).append(','));
		return titles.toString();
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance(app());
	}
}
