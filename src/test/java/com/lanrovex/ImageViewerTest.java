/*
 * Checks the image pager behind the Gallery category: paging and titles, pinch zoom, closing when
 * there is nothing to show, and sharing a saved copy through the chooser. Native graphics mode
 * renders real bitmaps, so drawables decode and saved pixels can be read back. The ChapterStore
 * data map carries the image list from the grid tap to the viewer. FileProvider's static cache is
 * emptied before each test, so content URIs are built against that test's storage.
 */
package com.lanrovex;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanrovex.utils.ChapterStore;
import com.lanrovex.views.TouchImageView;
import com.sssoft_shawwal_masher_amol.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends UserSteps {
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// FileProvider keeps its path strategies per authority in a static map; one left from an
		// earlier test could point at that test's directories, so the map is cleared by reflection
		// before each test.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void pagerShowsTheImagesMovesAndZooms() throws Exception {
		CategeryImageViewerActivity viewer = open(tap(startGrid(), "Gallery"));
		ViewPager pager = viewer.findViewById(R.id.view_pager);
		// Three pages, one per entry of cat_img_list; the title follows the current page, starting
		// at Red.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Red", title(viewer));
		// The first page is a TouchImageView and the next a plain ImageView; both must have loaded
		// before the zoom runs.
		TouchImageView first = (TouchImageView) pager.getChildAt(0);
		ImageView second = (ImageView) pager.getChildAt(1);
		idleUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
		viewer.findViewById(R.id.next_btn).performClick();
		assertEquals("Green", title(viewer));
		viewer.findViewById(R.id.prev_btn).performClick();
		// Next then previous returns to page 0 and its title.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Red", title(viewer));

		// Finger 0 stays at y 100 while finger 1 goes down at 300 and moves to 450 and then 600,
		// so the gap grows from 200 to 500, a 2.5 times spread; the scale need only exceed 1.2.
		first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 300));
		// ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits announces the
		// second finger.
		first.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 300));
		first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 450));
		first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 600));
		float[] matrix = new float[9];
		first.getImageMatrix().getValues(matrix);
		assertTrue(matrix[Matrix.MSCALE_X] > 1.2f);
		// Once zoomed, the image is wider than the view, so it can scroll right.
		assertTrue(first.canScrollHorizontally(1));
	}

	@Test
	public void aGalleryWithNoImagesOrALostListClosesTheViewer() throws Exception {
		// Posters is a root category with no items or images, written directly to the database.
		db().store(new ByteArrayInputStream("{\"categories\": [{\"id\": 6, \"parentId\": 0, \"title\": \"Posters\", \"image\": \"assets://img/g1.png\"}]}".getBytes()));
		Intent viewer = tap(startGrid(), "Posters");
		// Android goes from a finishing onCreate straight to onDestroy; Robolectric would resume.
		assertTrue(Robolectric.buildActivity(CategeryImageViewerActivity.class, viewer).create().get().isFinishing());
		// Emptying the data map drops the image list, the second case in which the viewer must
		// close.
		ChapterStore.getInstance(app()).getData().clear();
		assertTrue(Robolectric.buildActivity(CategeryImageViewerActivity.class, viewer).create().get().isFinishing());
	}

	/** Two fingers spread vertically from 100 to this y, the second one moving. */
	private static MotionEvent touch(int action, int pointers, float secondY) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		// Pointer ids equal their indexes, and both fingers share x 100, so only the vertical gap
		// changes.
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100;
			coords[i].y = i == 0 ? 100 : secondY;
		}
		// Down and event times are zero and both precisions 1; only action, pointer count and
		// coordinates matter here.
		return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void shareAsksForStorageThenSavesTheMarkedImageForTheChooser() throws Exception {
		CategoryActivity root = startGrid();
		// Storage starts denied, so the share button must first ask for it.
		shadowOf(app()).denyPermissions(WRITE_EXTERNAL_STORAGE);
		CategeryImageViewerActivity viewer = open(tap(root, "Gallery"));
		File saved = new File(Environment.getExternalStorageDirectory(), ".com_sssoft_shawwal_masher_amol/tmp.png");
		viewer.findViewById(R.id.commonshareBtn).performClick();
		// A denied answer ends the share: no chooser is started and no file is written.
		answerStorage(viewer, PackageManager.PERMISSION_DENIED);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertFalse(saved.exists());

		viewer.findViewById(R.id.commonshareBtn).performClick();
		// The grant is recorded before the answer, so the viewer's own permission check also sees
		// it.
		shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		answerStorage(viewer, PackageManager.PERMISSION_GRANTED);
		Intent share = sharedFrom(viewer);
		// The URI comes from FileProvider and maps the hidden folder on external storage.
		assertEquals("content://com.sssoft_shawwal_masher_amol.provider/external/.com_sssoft_shawwal_masher_amol/tmp.png",
				share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertEquals("https://play.google.com/store/apps/details?id=com.sssoft_shawwal_masher_amol", share.getStringExtra(Intent.EXTRA_TEXT));
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		// Two pixels of the decoded file must match set colours, so the file holds the rendered,
		// marked picture and not an empty bitmap.
		assertEquals(Color.rgb(229, 57, 53), image.getPixel(10, 10));
		assertEquals(Color.rgb(255, 152, 0), image.getPixel(58, 58));
	}

	private static Intent sharedFrom(CategeryImageViewerActivity viewer) throws InterruptedException {
		// The chooser is not started at once, so this polls until an activity appears, then
		// unwraps the chooser's EXTRA_INTENT.
		idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		return shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void brandedButtonsTargetTheirAppOnlyWhenInstalled() throws Exception {
		CategeryImageViewerActivity viewer = open(tap(startGrid(), "Gallery"));
		int[] buttons = {R.id.fbshareBtn, R.id.instashareBtn, R.id.pinshareBtn, R.id.twtshareBtn};
		String[] apps = {"com.facebook.katana", "com.instagram.android", "com.pinterest", "com.twitter.android"};
		// Only indexes 1 and 3 get a resolver entry for image/png sends, so buttons 1 and 3 must
		// target their package, while 0 and 2 fall back to a plain chooser and a toast.
		for (int i = 1; i < 4; i += 2) {
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new android.content.pm.ActivityInfo();
			app.activityInfo.packageName = apps[i];
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
		}
		for (int i = 0; i < 4; i++) {
			// Reset so a toast left by an earlier button can't satisfy the null check.
			ShadowToast.reset();
			viewer.findViewById(buttons[i]).performClick();
			Intent share = sharedFrom(viewer);
			// The package name is the failure message, so a failure names the button's app.
			assertEquals(apps[i], i % 2 == 1 ? apps[i] : null, share.getPackage());
			assertEquals(i % 2 == 1 ? null : "The selected app is not installed", ShadowToast.getTextOfLatestToast());
		}
	}
}
