/*
 * Adds only the constructor that layout inflation uses; the horizontal-drag behaviour comes from
 * the child pages.
 */
package com.lanrovex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The image viewer's pager; a zoomed page keeps its horizontal drags through canScrollHorizontally. */
public class ExtendedViewPager extends ViewPager {
	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
