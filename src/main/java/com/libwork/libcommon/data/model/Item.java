/*
 * Plain holder for one entry: id, title, source, favourite mark.
 */
package com.libwork.libcommon.data.model;

public class Item {
	public long id;
	public String title;
	public String source;
	public boolean favorite;
}
