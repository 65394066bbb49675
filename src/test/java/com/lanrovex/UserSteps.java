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
import com.sssoft_shawwal_masher_amol.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What a user does, from the app's start, for the tests to share. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserSteps {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean syncDone() {
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Launches the menu with the storage permission granted, and waits for the startup sync. */
	static MenuActivity launchMenu() throws InterruptedException {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idleUntil(UserSteps::syncDone);
		return menu;
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T click(Activity activity, int id) throws ClassNotFoundException {
		activity.findViewById(id).performClick();
		return next(activity);
	}

	static CategoryActivity startGrid() throws Exception {
		return click(launchMenu(), R.id.startBtn);
	}

	/** Taps the grid cell of this title and starts what it opens. */
	static <T extends Activity> T tap(CategoryActivity grid, String title) throws ClassNotFoundException {
		RecyclerView list = grid.findViewById(R.id.rv);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			if (((TextView) cell.findViewById(R.id.chapter_title)).getText().toString().equals(title)) {
				cell.performClick();
				return shadowOf(grid).peekNextStartedActivity() == null ? null : next(grid);
			}
		}
		throw new AssertionError("No cell " + title);
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance(app());
	}
}
