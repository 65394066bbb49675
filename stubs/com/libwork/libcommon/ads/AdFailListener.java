package com.libwork.libcommon.ads;

/** Part of the ad stand-in (see AdHelper): told when an ad can't be shown. */
public interface AdFailListener {
	void onAdFailed();
}
