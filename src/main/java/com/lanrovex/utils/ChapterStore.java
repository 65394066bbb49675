/*
 * One in-memory object per process through which screens pass the current selection. A screen sets
 * a category, items or item, then starts the next screen, which reads them back. getInstance
 * ignores its context and always returns the same instance. Each setter replaces the earlier
 * value, so a screen that reads again later gets the latest one.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;

import java.util.List;

/** What one screen hands on to the next: the current category, parent id, items, item and other data. */
public class ChapterStore {
	private static final ChapterStore instance = new ChapterStore();
	/**
	 * A free-form map for values that have no field of their own.
	 */
	private final SimpleArrayMap<String, Object> data = new SimpleArrayMap<>();
	private Category currentCategory;
	private long parentId;
	private List<Item> items;
	private Item currentItem;

	public static ChapterStore getInstance(Context context) {
		return instance;
	}

	public SimpleArrayMap<String, Object> getData() {
		return data;
	}

	public Category getCurrentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(Category category) {
		currentCategory = category;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public Item getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(Item item) {
		currentItem = item;
	}
}
