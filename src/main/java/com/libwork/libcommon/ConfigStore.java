/*
 * A thin wrapper over the "config" SharedPreferences file. Each getInstance call builds a new
 * wrapper, but all of them share that one file.
 */
package com.libwork.libcommon;

import android.content.Context;
import android.content.SharedPreferences;

/** The content's config values, kept in SharedPreferences. */
public class ConfigStore {
	private final SharedPreferences preferences;

	private ConfigStore(Context context) {
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static ConfigStore getInstance(Context context) {
		return new ConfigStore(context);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background, and the value reads back at once.
		preferences.edit().putString(key, value).apply();
	}
}
