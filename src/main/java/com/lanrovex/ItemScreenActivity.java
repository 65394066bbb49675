/*
 * Gives every item screen the current item from ChapterStore and a common frame. Subclasses call
 * super.onCreate first so that item is set, then build their content and hand it to setScreen.
 * localFile turns the item's source into a readable file for the players and renderers.
 */
package com.lanrovex;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovex.utils.ChapterStore;
import com.libwork.libcommon.data.model.Item;
import com.sssoft_shawwal_masher_amol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Base of the screens that items open: a top bar with back button and title over the content. */
public class ItemScreenActivity extends BaseActivity {
	protected Item item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = ChapterStore.getInstance(this).getCurrentItem();
	}

	protected void setScreen(String title, View content) {
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.top_bar, screen);
		// A height of 0 with weight 1 lets the content take all the height the top bar leaves.
		screen.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(screen);
		((TextView) findViewById(R.id.currentqtv)).setText(title);
		findViewById(R.id.backbtn).setOnClickListener(view -> onBackPressed());
	}

	/** The item's file: an absolute path as it is, else the bundled asset of that name, copied to the cache. */
	protected File localFile(String source) throws IOException {
		File file = new File(source);
		if (file.isAbsolute()) {
			return file;
		}
		// Named by the last path segment, so "audio/a.mp3" becomes a.mp3 in the cache, and each
		// call overwrites it.
		file = new File(getCacheDir(), file.getName());
		try (InputStream in = getAssets().open(source); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, count);
			}
		}
		return file;
	}
}
