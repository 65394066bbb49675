package com.synnapps.carouselview;

import android.widget.ImageView;

/** Part of the carousel replacement (see CarouselView): fills the image of a page. */
public interface ImageListener {
	void setImageForPosition(int position, ImageView imageView);
}
