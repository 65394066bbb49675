package com.lanrovex;

/** Opens the item's source as WebViewActivity says. */
public class VideoViewActivity extends WebViewActivity {
}
