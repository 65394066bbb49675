/*
 * Plain holder for one category: id, parent id, title, image.
 */
package com.libwork.libcommon.data.model;

public class Category {
	public long id;
	public long parentId;
	public String title;
	public String image;
}
