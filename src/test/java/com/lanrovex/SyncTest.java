/*
 * Checks the content sync against a local HTTP server that serves a temp file, which each test
 * rewrites to change what is served. Before each test the file holds an empty object, the server
 * takes any free port, and SYNC_URL points at it, so every launch reads this file. The server is
 * stopped after each test, and one test stops it early to make the sync fail.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;

import com.libwork.libcommon.ConfigStore;
import com.sssoft_shawwal_masher_amol.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import contentserver.ContentServer;

public class SyncTest extends UserSteps {
	/**
	 * Adds root category Recipes and turns off the top, favourites and vault buttons through
	 * config.
	 */
	private static final String NEW_CATEGORY = "{\"config\": {\"NEED_TOP50_FAV_MYVAULT\": \"no\"},"
			+ " \"categories\": [{\"id\": 6, \"parentId\": 0, \"title\": \"Recipes\", \"image\": \"\"}]}";
	private Path content;
	private HttpServer server;

	@Before
	public void serveContent() throws Exception {
		content = Files.createTempFile("content", ".json");
		Files.writeString(content, "{}");
		// Port 0 lets the system pick a free port, read back for SYNC_URL.
		server = ContentServer.start(content, 0);
		ConfigStore.getInstance(app()).putString("SYNC_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/content.json");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String rootTitles() {
		StringBuilder titles = new StringBuilder();
		db().getCategories(0).forEach(category -> titles.append(category.title).append(','));
		return titles.toString();
	}

	@Test
	public void syncAtLaunchAddsTheServedCategoryAndConfig() throws Exception {
		Files.writeString(content, NEW_CATEGORY);
		CategoryActivity grid = startGrid();
		tap(grid, "Recipes");
		// Under the served config the action buttons are hidden.
		assertEquals(View.GONE, grid.findViewById(R.id.actionbtns).getVisibility());
	}

	@Test
	public void newContentButtonChecksAgainOnlineOnly() throws Exception {
		MenuActivity menu = launchMenu();
		// Written after launch, so only the button's later check can see Recipes.
		Files.writeString(content, NEW_CATEGORY);
		Dialog first = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.newcontentbtn).performClick();
		// Waits for a progress dialog newer than the launch one and for that sync to end.
		idleUntil(() -> ShadowDialog.getLatestDialog() != first && syncDone());
		assertEquals("Stories,Videos,Library,Gallery,Invite friends,Recipes,", rootTitles());

		Dialog last = ShadowDialog.getLatestDialog();
		// With no active network the button must not start a check, so no newer dialog appears.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.newcontentbtn).performClick();
		idleUntil(() -> true);
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aServedItemKeepsTheUsersFavouriteMark() throws Exception {
		db().setFavorite(db().getItems(11).get(0), true);
		// Item 3 of category 11 is served with a new source; it must keep the favourite mark set
		// above while taking the served source.
		Files.writeString(content, "{\"items\": [{\"id\": 3, \"categoryId\": 11, \"title\": \"The fox\", \"source\": \"Sour grapes.\"}]}");
		launchMenu();
		assertEquals("Sour grapes.", db().getFavoriteItems().get(0).source);
	}

	@Test
	public void serverDownStillCompletesWithTheBundledContent() throws Exception {
		// With the server stopped before launch the sync fails, yet launch still ends with the
		// bundled categories.
		server.stop(0);
		launchMenu();
		assertEquals("Stories,Videos,Library,Gallery,Invite friends,", rootTitles());
	}
}
