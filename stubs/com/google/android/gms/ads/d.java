package com.google.android.gms.ads;

/** Stand-in for the ad library's banner size (ads are not rebuilt here): the three sizes the code names. */
public final class d {
	public static final d c = new d();
	public static final d e = new d();
	public static final d g = new d();
}
