/*
 * Keeps the content in SQLite and reads it back for the screens as Category, Item and ImageItem
 * lists. The bundled document and a synced one go through the same private store. It maps each
 * JSON array onto the table of that name using the column list in TABLES, then copies the config
 * object into ConfigStore. One helper is kept per application context, and queries open the
 * database on demand, which creates and fills it the first time.
 */
package com.libwork.libcommon.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.libwork.libcommon.ConfigStore;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.ImageItem;
import com.libwork.libcommon.data.model.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * The content: categories, their items and images. The bundled content.json asset fills it when it
 * is created; a sync stores a document of the same form, updating the rows with the same id, so a
 * favourite mark that the document doesn't carry stays.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Each entry is a table name followed by the JSON keys copied as columns; id is among them, so
	 * stored rows keep the document's ids.
	 */
	private static final String[][] TABLES = {
			{"categories", "id", "parentId", "title", "image"},
			{"items", "id", "categoryId", "title", "source", "hits", "favorite"},
			{"images", "id", "parentId", "categoryId", "title", "url"}};
	private static DatabaseHelper instance;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, "content.db", null, 1);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Holding the application context keeps no activity alive; a different application context
		// replaces the helper.
		if (instance == null || instance.context != appContext) {
			instance = new DatabaseHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, parentId INTEGER, title TEXT, image TEXT)");
		db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, categoryId INTEGER, title TEXT, source TEXT,"
				+ " hits INTEGER DEFAULT 0, favorite INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY, parentId INTEGER, categoryId INTEGER, title TEXT, url TEXT)");
		// This runs during the database's creation, so an unreadable asset throws and the database
		// is not created.
		try (InputStream in = context.getAssets().open("content.json")) {
			store(db, in);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("The bundled content can't be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void store(InputStream in) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		// The table rows are committed together or not at all; the config values go to
		// SharedPreferences, outside the transaction.
		db.beginTransaction();
		try {
			store(db, in);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void store(SQLiteDatabase db, InputStream in) throws JSONException {
		// "\\A" makes the whole stream one token; an empty stream makes next() throw
		// NoSuchElementException.
		JSONObject content = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		for (String[] table : TABLES) {
			// A missing array skips its table.
			JSONArray rows = content.optJSONArray(table[0]);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (int column = 1; column < table.length; column++) {
					// A key absent from the row leaves that column out: an update keeps the old
					// value, and an insert gets the column default. So an item row
					// {"id":5,"title":"A"} for a favourite renames it and keeps favorite 1.
					if (row.has(table[column])) {
						// Stored as strings; the affinity of the INTEGER columns turns numeric
						// text back into numbers.
						values.put(table[column], row.getString(table[column]));
					}
				}
				// Zero rows updated means no row has that id yet, so it is inserted; a row without
				// "id" throws JSONException.
				if (db.update(table[0], values, "id = ?", new String[]{row.getString("id")}) == 0) {
					db.insert(table[0], null, values);
				}
			}
		}
		JSONObject config = content.optJSONObject("config");
		for (Iterator<String> keys = config == null ? null : config.keys(); keys != null && keys.hasNext(); ) {
			String key = keys.next();
			// Every config value is stored as a string, and keys the document lacks keep their
			// values.
			ConfigStore.getInstance(context).putString(key, config.getString(key));
		}
	}

	public List<Category> getCategories(long parentId) {
		List<Category> categories = new ArrayList<>();
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, parentId, title, image FROM categories WHERE parentId = ? ORDER BY id",
				new String[]{String.valueOf(parentId)})) {
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.id = cursor.getLong(0);
				category.parentId = cursor.getLong(1);
				category.title = cursor.getString(2);
				category.image = cursor.getString(3);
				categories.add(category);
			}
		}
		return categories;
	}

	public boolean hasSubCategories(Category category) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "categories", "parentId = ?",
				new String[]{String.valueOf(category.id)}) > 0;
	}

	public List<Item> getItems(long categoryId) {
		return getItems("categoryId = ? ORDER BY id", String.valueOf(categoryId));
	}

	public List<Item> getTopItems(int count) {
		// Only items with hits above 0, most hits first and ties by id; a count of 50 gives at
		// most 50.
		return getItems("hits > 0 ORDER BY hits DESC, id LIMIT ?", String.valueOf(count));
	}

	public List<Item> getFavoriteItems() {
		return getItems("favorite = 1 ORDER BY id");
	}

	public List<Item> getStartEntries() {
		// The items stored under categoryId 0.
		return getItems(0);
	}

	public int getStartMode() {
		getReadableDatabase(); // a new database stores the bundled content's config first
		// A non-numeric START_MODE makes parseInt throw NumberFormatException.
		return Integer.parseInt(ConfigStore.getInstance(context).getString("START_MODE", "0"));
	}

	public void setFavorite(Item item, boolean favorite) {
		ContentValues values = new ContentValues();
		values.put("favorite", favorite ? 1 : 0);
		getWritableDatabase().update("items", values, "id = ?", new String[]{String.valueOf(item.id)});
		// The in-memory item follows the row, so a list holding it shows the new mark without
		// reloading.
		item.favorite = favorite;
	}

	private List<Item> getItems(String where, String... args) {
		List<Item> items = new ArrayList<>();
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, title, source, favorite FROM items WHERE " + where, args)) {
			while (cursor.moveToNext()) {
				Item item = new Item();
				item.id = cursor.getLong(0);
				item.title = cursor.getString(1);
				item.source = cursor.getString(2);
				item.favorite = cursor.getInt(3) == 1;
				items.add(item);
			}
		}
		return items;
	}

	public List<ImageItem> getImages(long parentId, long categoryId) {
		List<ImageItem> images = new ArrayList<>();
		// Both ids must match, since each image is filed under a parent and a category at once.
		try (Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT title, url FROM images WHERE parentId = ? AND categoryId = ? ORDER BY id",
				new String[]{String.valueOf(parentId), String.valueOf(categoryId)})) {
			while (cursor.moveToNext()) {
				ImageItem image = new ImageItem();
				image.title = cursor.getString(0);
				image.url = cursor.getString(1);
				images.add(image);
			}
		}
		return images;
	}
}
