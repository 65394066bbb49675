/*
 * Fixed negative ids that stand in for a category id where a reserved list needs one.
 */
package com.libwork.libcommon;

/** Ids reserved for the lists that are not content categories, whose ids are not negative. */
public class Constants {
	public static final long TOP50_ID = -1;
	public static final long FAVORITES_ID = -2;
	public static final long MY_VAULT_ID = -3;
}
