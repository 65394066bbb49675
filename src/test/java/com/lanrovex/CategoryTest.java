/*
 * Drives the category grid as a user would and checks where each tap leads. Each test starts from
 * a fresh grid or menu through the inherited steps, so no screen is shared between tests. The
 * ChapterStore singleton is the shared state: after a tap it holds the items, the current item or
 * the data map that the next screen reads. A tap yields the Intent it started, checked by class
 * name, or null when the category starts nothing.
 */
package com.lanrovex;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrovex.utils.ChapterStore;
import com.libwork.libcommon.Constants;
import com.sssoft_shawwal_masher_amol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

public class CategoryTest extends UserSteps {
	@Test
	public void startOpensTheRootGridInTwoColumns() throws Exception {
		CategoryActivity grid = startGrid();
		assertEquals("Chapters", title(grid));
		// The root grid lays its cells out in two columns, read from the RecyclerView's
		// GridLayoutManager.
		assertEquals(2, ((GridLayoutManager) ((RecyclerView) grid.findViewById(R.id.rv)).getLayoutManager()).getSpanCount());
		// cells() keys come back in grid order, so this pins both the root categories and their
		// order.
		assertEquals("[Stories, Videos, Library, Gallery, Invite friends]", cells(grid).keySet().toString());
		ImageView image = cells(grid).get("Stories").findViewById(R.id.chapter_img);
		// Cell images load later, so the test polls until the Stories cell has a drawable instead
		// of asserting at once.
		idleUntil(() -> image.getDrawable() != null);
	}

	@Test
	public void categoryWithChildrenOpensTheirGridAndBackReturns() throws Exception {
		// Stories has child categories, so tapping it opens another CategoryActivity whose cells
		// are those children.
		CategoryActivity stories = open(tap(startGrid(), "Stories"));
		assertEquals("Stories", title(stories));
		assertEquals("[Short stories, Proverb]", cells(stories).keySet().toString());
		stories.findViewById(R.id.backbtn).performClick();
		// The back button finishes this screen, which returns to the grid below it.
		assertTrue(stories.isFinishing());
	}

	@Test
	public void leafCategoriesOpenWhatTheirItemsName() throws Exception {
		CategoryActivity root = startGrid();
		// Taken once: every later tap refills this same instance, so reading it after a tap shows
		// what that tap left for the next screen.
		ChapterStore store = ChapterStore.getInstance(root);
		CategoryActivity stories = open(tap(root, "Stories"));
		assertRoute(stories, "Short stories", "CollectionActivity");
		// Short stories leads to a list holding The fox and then The ant.
		assertEquals("The fox,The ant,", titles(store.getItems()));
		assertRoute(stories, "Proverb", "CollectionActivity");
		assertEquals("Patience,", titles(store.getItems()));
		CategoryActivity videos = open(tap(root, "Videos"));
		assertRoute(videos, "YouTube", "YoutubeWebViewActivity");
		// A single-item category sets the current item rather than a list, here with its source
		// string.
		assertEquals("tube-M7lc1UVf-VE", store.getCurrentItem().source);
		assertRoute(videos, "Video", "VideoViewActivity");
		// Player, Facebook video and YouTube player all route to the one player screen;
		// ItemScreensTest checks how it plays each.
		assertRoute(videos, "Player", "ViewPlayerActivity");
		assertRoute(videos, "Facebook video", "ViewPlayerActivity");
		assertRoute(videos, "YouTube player", "ViewPlayerActivity");
		CategoryActivity library = open(tap(root, "Library"));
		assertRoute(library, "Guide", "PDFViewActivity");
		assertRoute(library, "Chime", "AudioViewerActivity");
		assertRoute(library, "Website", "WebViewActivity");
		// Gallery is tapped on the root grid itself, and its three images are left in the store's
		// data map under cat_img_list.
		assertRoute(root, "Gallery", "CategeryImageViewerActivity");
		assertEquals(3, ((List<?>) store.getData().get("cat_img_list")).size());
	}

	private static void assertRoute(CategoryActivity grid, String category, String screen) {
		// The category is the failure message, so a wrong route names the tapped cell.
		assertEquals(category, "com.lanrovex." + screen, tap(grid, category).getComponent().getClassName());
	}

	@Test
	public void emptyCategoryCopiesItsTextAndOffersItForSharing() throws Exception {
		CategoryActivity root = startGrid();
		// Invite friends starts no screen, so tap returns null; the text goes to the clipboard and
		// a dialog offers to share it.
		assertNull(tap(root, "Invite friends"));
		assertEquals("Invite friends https://play.google.com/store/apps/details?id=com.sssoft_shawwal_masher_amol #dailycontent",
				app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied. Share it with your friends!", ShadowToast.getTextOfLatestToast());
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Join me");
		press(BUTTON_POSITIVE);
		// The started activity is a chooser, so the share Intent itself is unwrapped from
		// EXTRA_INTENT.
		Intent share = shadowOf(root).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));

		tap(root, "Invite friends");
		// Cancelling the second offer must start nothing.
		press(BUTTON_NEGATIVE);
		assertNull(shadowOf(root).getNextStartedActivity());
	}

	@Test
	public void startModeOneOpensTheStartEntries() throws Exception {
		MenuActivity menu = launchMenu();
		// Config JSON stored straight into the database switches START_MODE to 1 without a server.
		db().store(new ByteArrayInputStream("{\"config\": {\"START_MODE\": \"1\"}}".getBytes()));
		// click returns the screen the button opened, here a CollectionActivity listing the start
		// entries.
		assertNotNull((CollectionActivity) click(menu, R.id.startBtn));
		assertEquals("Welcome,Website,", titles(ChapterStore.getInstance(menu).getItems()));
		// With the row of id 1 gone, the same button skips the list and opens WebViewActivity
		// directly.
		db().getWritableDatabase().delete("items", "id = 1", null);
		menu.findViewById(R.id.startBtn).performClick();
		assertEquals("com.lanrovex.WebViewActivity", shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topFavouritesAndVaultButtons() throws Exception {
		CategoryActivity root = startGrid();
		ChapterStore store = ChapterStore.getInstance(root);
		// The action buttons are shown under the bundled config; SyncTest shows a served config
		// hiding them.
		assertEquals(View.VISIBLE, root.findViewById(R.id.actionbtns).getVisibility());
		assertTrue(click(root, R.id.toplist_btn) instanceof CollectionActivity);
		assertEquals("The fox,Patience,The ant,YouTube,Guide,Welcome,Website,", titles(store.getItems()));
		// Index 1 of the top list is Patience, so marking it leaves exactly one favourite.
		db().setFavorite(store.getItems().get(1), true);
		assertTrue(click(root, R.id.myfav_btn) instanceof CollectionActivity);
		assertEquals("Patience,", titles(store.getItems()));
		assertTrue(click(root, R.id.myvault_btn) instanceof MyVaultActivity);
		// The vault screen sets the store's current category to the fixed MY_VAULT_ID.
		assertEquals(Constants.MY_VAULT_ID, store.getCurrentCategory().id);
	}
}
