/*
 * The same list screen, but its items come from the database for the current category's id, which
 * must be set before this screen starts.
 */
package com.lanrovex;

import com.lanrovex.utils.ChapterStore;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Item;

import java.util.List;

/** The collection of the items held under the current category's id, the vault's reserved one. */
public class MyVaultActivity extends CollectionActivity {
	@Override
	protected List<Item> loadItems() {
		return DatabaseHelper.getInstance(this).getItems(ChapterStore.getInstance(this).getCurrentCategory().id);
	}
}
