/*
 * Opens each kind of item screen and checks what it shows or plays. Screens are reached as a user
 * reaches them, by tapping through the grid. Each check reads the view just under the top bar, so
 * every screen's layout must put its main view second in its root. Robolectric shadows report the
 * loaded url, the video uri and the player state that are compared.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrovex.utils.ChapterStore;
import com.sssoft_shawwal_masher_amol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class ItemScreensTest extends UserSteps {
	private static <T extends Activity> T openLeaf(String parent, String leaf) throws Exception {
		// Taps parent on a fresh root grid, then leaf on the child grid it opened, and opens the
		// resulting Intent as the typed screen.
		return open(tap(open(tap(startGrid(), parent)), leaf));
	}

	/** The view under the screen's top bar. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T content(Activity screen) {
		// The content frame's first child is the inflated layout; its child 0 is the top bar and
		// child 1 the main view. The cast is unchecked, so a wrong type fails at the caller's
		// assignment.
		return (T) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	private static String row(ListView list, int position, int text) {
		// Builds the row straight from the adapter with no recycled view, so it reads what the
		// list would show without laying out the ListView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(text)).getText().toString();
	}

	@Test
	public void collectionShowsTextsOpensLinksAndMarksFavourites() throws Exception {
		CategoryActivity root = startGrid();
		CollectionActivity top = click(root, R.id.toplist_btn);
		assertEquals("Top 50", title(top));
		ListView list = content(top);
		// text2 of the first top-list row shows the item's source text.
		assertEquals("A fox found grapes too high to reach and called them sour.", row(list, 0, android.R.id.text2));
		// Row 0 is text only, so clicking it starts nothing; row 3 is YouTube in the top-list
		// order and opens its player.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(top).getNextStartedActivity());
		list.performItemClick(null, 3, 3);
		assertTrue(open(shadowOf(top).getNextStartedActivity()) instanceof YoutubeWebViewActivity);

		// A long click marks row 0 as a favourite, shown by a star before its title; the
		// favourites list then holds only that item.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("★ The fox", row(list, 0, android.R.id.text1));
		click(root, R.id.myfav_btn);
		assertEquals("The fox,", titles(ChapterStore.getInstance(root).getItems()));
	}

	@Test
	public void vaultListsItsItems() throws Exception {
		MyVaultActivity vault = click(startGrid(), R.id.myvault_btn);
		assertEquals("My vault", title(vault));
		assertEquals("My note", row(content(vault), 0, android.R.id.text1));
	}

	@Test
	public void webScreenLoadsTheAddress() throws Exception {
		WebViewActivity web = openLeaf("Library", "Website");
		assertEquals("Website", title(web));
		assertEquals("https://www.example.com/", shadowOf((WebView) content(web)).getLastLoadedUrl());
	}

	@Test
	public void youtubeScreenLoadsTheEmbedPage() throws Exception {
		YoutubeWebViewActivity youtube = openLeaf("Videos", "YouTube");
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf((WebView) content(youtube)).getLastLoadedUrl());
	}

	@Test
	public void playerScreenPlaysNativeVideosAndEmbedsTheOthers() throws Exception {
		CategoryActivity videos = open(tap(startGrid(), "Videos"));
		ViewPlayerActivity player = open(tap(videos, "Player"));
		assertEquals("https://www.example.com/media/clip.mp4", shadowOf((VideoView) content(player)).getVideoURIString());
		// Sources that aren't plain files are embedded in a WebView: the second one is url-encoded
		// into a plugin address, the third becomes an embed address.
		player = open(tap(videos, "Facebook video"));
		assertEquals("https://www.facebook.com/plugins/video.php?href=https%3A%2F%2Fwww.facebook.com%2Ffacebook%2Fvideos%2F10153231379946729%2F",
				shadowOf((WebView) content(player)).getLastLoadedUrl());
		player = open(tap(videos, "YouTube player"));
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf((WebView) content(player)).getLastLoadedUrl());
	}

	@Test
	public void videoScreenPlaysItsUri() throws Exception {
		VideoView video = content(openLeaf("Videos", "Video"));
		assertEquals("https://www.example.com/media/intro.mp4", shadowOf(video).getVideoURIString());
		// START means playback was started, not just that the uri was set.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void pdfScreenOpensTheBundledFile() throws Exception {
		Intent guide = tap(open(tap(startGrid(), "Library")), "Guide");
		assertEquals(PDFViewActivity.class.getName(), guide.getComponent().getClassName());
		// Robolectric has no PdfRenderer: the screen gets as far as the file that it renders.
		assertThrows(LinkageError.class, () -> open(guide));
		// The PDF was copied into the cache dir before rendering failed, and its %PDF header shows
		// a whole PDF file was written.
		assertTrue(new String(Files.readAllBytes(new File(app().getCacheDir(), "guide.pdf").toPath())).startsWith("%PDF"));
	}

	@Test
	public void audioScreenPlaysAndPauses() throws Exception {
		// The shadow player only prepares sources it knows, so the cached chime.wav is registered
		// with a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app().getCacheDir(), "chime.wav").getPath()),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		AudioViewerActivity audio = openLeaf("Library", "Chime");
		Button play = content(audio);
		play.performClick();
		// player is read straight from the activity's field; each click toggles playback and the
		// button label.
		assertTrue(audio.player.isPlaying());
		assertEquals("Pause", play.getText().toString());
		play.performClick();
		assertFalse(audio.player.isPlaying());
		assertEquals("Play", play.getText().toString());
	}
}
