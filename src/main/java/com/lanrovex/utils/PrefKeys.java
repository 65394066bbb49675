/*
 * Holds a shared preference key name as a single constant.
 */
package com.lanrovex.utils;

public class PrefKeys {
	public static final String NEED_TOP50_FAV_MYVAULT = "NEED_TOP50_FAV_MYVAULT";
}
