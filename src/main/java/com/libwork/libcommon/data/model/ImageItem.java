/*
 * Plain holder pairing an image's title with its url.
 */
package com.libwork.libcommon.data.model;

public class ImageItem {
	public String title;
	public String url;
}
