package com.synnapps.carouselview;

import android.view.View;

/** Part of the carousel replacement (see CarouselView): makes the view of a page. */
public interface ViewListener {
	View setViewForPosition(int position);
}
