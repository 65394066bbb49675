/*
 * Turns a package name into a folder name, e.g. "a.b.c" into "a_b_c".
 */
package com.lanrovex.utils;

public class StorageHelper {
	/** The package name as a folder name: its dots become underscores. */
	public String toFolderName(String packageName) {
		return packageName.replace('.', '_');
	}
}
