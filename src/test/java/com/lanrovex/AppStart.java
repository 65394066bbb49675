/*
 * Runs the app once under Robolectric against a locally served content file, then prints the
 * visible view tree of the menu screen, one view per line, each level indented two more spaces.
 */
package com.lanrovex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.nio.file.Paths;

import contentserver.ContentServer;

/**
 * Starts the app in its host, Robolectric, with the content server stand-in serving the file in
 * -Dcontent on the sync_url port, and prints what the menu screen shows. Run by the README's start
 * command, not by the tests.
 */
public class AppStart extends UserSteps {
	@Test
	public void start() throws Exception {
		// The port is fixed at 8765, and the bundled content asset is used when no -Dcontent
		// property is given.
		HttpServer server = ContentServer.start(Paths.get(System.getProperty("content", "src/main/assets/content.json")), 8765);
		try {
			MenuActivity menu = launchMenu();
			System.out.println("The menu screen:");
			print(menu.getWindow().getDecorView(), "");
		} finally {
			// Stopped in finally so the fixed port is freed even when the launch throws.
			server.stop(0);
		}
	}

	private static void print(View view, String indent) {
		// A hidden view ends the walk for its whole subtree, so only what the screen shows is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ImageView) {
			System.out.println(indent + "(image: the app icon)");
		}
		// The ViewGroup check sits in the loop condition, so leaf views simply run zero
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
