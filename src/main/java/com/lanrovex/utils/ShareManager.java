/*
 * Singleton that copies text to the system clipboard; the clip's label is the copied text itself.
 */
package com.lanrovex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ShareManager {
	private static final ShareManager instance = new ShareManager();

	public static ShareManager getInstance() {
		return instance;
	}

	public void copyToClipboard(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(text, text));
	}
}
