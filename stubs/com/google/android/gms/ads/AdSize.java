package com.google.android.gms.ads;

/** Stand-in for the ad library's banner size (ads are not rebuilt here): the three sizes the code names. */
public final class AdSize {
	/**
	 * These sizes carry no width or height, unlike the library's constants.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize LARGE_BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
