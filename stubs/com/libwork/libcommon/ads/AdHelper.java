package com.libwork.libcommon.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad helper: there is no ad network here. Every ad load answers "no fill" to the
 * AdFailListener, and no fullscreen, native or promo ad is ever shown. It keeps the banner size it
 * was given and counts the fullscreen ads asked for.
 */
public class AdHelper {
	public static int fullscreenAdRequests;
	public AdSize bannerSize;
	private AdFailListener adFailListener;

	public static void showFullscreenAd(Activity activity) {
		fullscreenAdRequests++;
	}

	public void setAdFailListener(AdFailListener listener) {
		adFailListener = listener;
	}

	public void setupBannerAd(Activity activity, AdSize size, String adId, View adHolder, View otherHolder) {
		bannerSize = size;
	}

	public void loadAds() {
		answerNoFill();
	}

	public void loadNativeAd() {
		answerNoFill();
	}

	public void showPromoApps(View holder, int itemLayout, int maxItems) {
	}

	private void answerNoFill() {
		if (adFailListener != null) {
			adFailListener.onAdFailed();
		}
	}
}
