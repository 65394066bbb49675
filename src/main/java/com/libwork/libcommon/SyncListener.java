/*
 * SyncManager calls these on the UI thread: started first, updated only after a stored fetch,
 * completed last.
 */
package com.libwork.libcommon;

public interface SyncListener {
	void onSyncStarted();

	void onSyncUpdated();

	void onSyncCompleted();
}
