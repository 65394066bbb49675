/*
 * Chooses between a native video player and a web page from the source's prefix, and takes what
 * follows the first dash as the video address or id.
 */
package com.lanrovex;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Shows the item by its source: "video-URI" and "nativevid-URI" play in a VideoView; "tube-ID" and
 * "tubevid-ID" load the YouTube embed page, "fbvid-URL" the Facebook video embed, and any other
 * source loads as a web address. The other web and player screens are this one.
 */
public class WebViewActivity extends ItemScreenActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String source = item.source;
		// With no dash, indexOf gives -1 and target is the whole source; "tube-abc123" gives
		// "abc123".
		String target = source.substring(source.indexOf('-') + 1);
		if (source.startsWith("video-") || source.startsWith("nativevid-")) {
			VideoView videoView = new VideoView(this);
			setScreen(item.title, videoView);
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(target));
			videoView.start();
			// Returning here keeps the WebView from being built for native video.
			return;
		}
		WebView webView = new WebView(this);
		setScreen(item.title, webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		if (source.startsWith("tube-") || source.startsWith("tubevid-")) {
			webView.loadUrl("https://www.youtube.com/embed/" + target);
		} else if (source.startsWith("fbvid-")) {
			webView.loadUrl("https://www.facebook.com/plugins/video.php?href=" + Uri.encode(target));
		} else {
			webView.loadUrl(source.contains("://") ? source : "http://" + source);
		}
	}
}
