/*
 * Shows a list of items, by default those held in ChapterStore, and picks each item's screen from
 * the prefix and form of its source through targetFor. A tap on an item with a target first stores
 * it as the current item, and the started screen reads it back in onCreate. Subclasses change only
 * loadItems.
 */
package com.lanrovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovex.utils.ChapterStore;
import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;
import com.sssoft_shawwal_masher_amol.R;

import java.util.List;

/**
 * A list of items: a linked one opens on a tap by the category grid's rules, a text item shows its
 * text, and a long press marks or unmarks a favourite.
 */
public class CollectionActivity extends ItemScreenActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Category category = ChapterStore.getInstance(this).getCurrentCategory();
		final List<Item> items = loadItems();
		final ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Item item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText((item.favorite ? "★ " : "") + item.title);
				((TextView) row.findViewById(android.R.id.text2)).setText(targetFor(item.source) == null ? item.source : "");
				return row;
			}
		};
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Class<?> target = targetFor(items.get(position).source);
			// Items with no target ignore the tap.
			if (target != null) {
				ChapterStore.getInstance(this).setCurrentItem(items.get(position));
				startActivity(new Intent(this, target));
			}
		});
		list.setOnItemLongClickListener((parent, view, position, id) -> {
			Item item = items.get(position);
			// setFavorite also updates item.favorite, so the redraw and the toast below both read
			// the new state.
			DatabaseHelper.getInstance(this).setFavorite(item, !item.favorite);
			adapter.notifyDataSetChanged();
			Toast.makeText(this, item.favorite ? R.string.favourite_added : R.string.favourite_removed, Toast.LENGTH_SHORT).show();
			return true;
		});
		setScreen(category != null ? category.title : getString(R.string.chapter_top_title), list);
	}

	protected List<Item> loadItems() {
		return ChapterStore.getInstance(this).getItems();
	}

	/** The screen that opens a source, as CategoryActivity routes a single item; null for plain text. */
	static Class<?> targetFor(String source) {
		// Prefixes are checked case-sensitively, while the pdf and audio checks use the lowercased
		// source. The order settles overlaps: "tube-x.pdf" opens the YouTube screen, and
		// "Notes.PDF.mp3" opens the PDF screen because any "pdf" wins before the audio check.
		if (source == null) {
			return null;
		}
		String lower = source.toLowerCase();
		if (source.startsWith("tube-")) {
			return YoutubeWebViewActivity.class;
		} else if (source.startsWith("video-")) {
			return VideoViewActivity.class;
		} else if (source.startsWith("nativevid-") || source.startsWith("fbvid-") || source.startsWith("tubevid-")) {
			return ViewPlayerActivity.class;
		} else if (lower.contains("pdf")) {
			return PDFViewActivity.class;
		} else if (!AppUtils.isWebUrl(source) && lower.matches(".*\\.(mp3|wav|ogg|mid|3gp|m4a|webm|aac|amr)")) {
			return AudioViewerActivity.class;
		} else if (AppUtils.isWebUrl(source) || source.startsWith("http://") || source.startsWith("https://")) {
			return WebViewActivity.class;
		}
		return null;
	}
}
