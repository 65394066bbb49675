package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Small replacement for the carousel library, which isn't served: it shows one page at a time,
 * made through the view or image listener, and flips to the next on a timer while playing. It
 * draws no page indicator.
 */
public class CarouselView extends FrameLayout {
	private static final long FLIP_DELAY_MS = 3500;
	private ImageListener imageListener;
	private ViewListener viewListener;
	private int currentPage;
	private final Runnable flip = new Runnable() {
		@Override
		public void run() {
			showPage((currentPage + 1) % Math.max(1, getChildCount()));
			postDelayed(this, FLIP_DELAY_MS);
		}
	};

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageListener(ImageListener listener) {
		imageListener = listener;
	}

	public void setViewListener(ViewListener listener) {
		viewListener = listener;
	}

	/**
	 * The body is empty, so the argument is ignored; in the library this call shows or hides the
	 * page indicator.
	 */
	public void setIndicatorVisibility(int visibility) {
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int position = 0; position < count; position++) {
			View page;
			if (viewListener != null) {
				page = viewListener.setViewForPosition(position);
			} else {
				page = new ImageView(getContext());
				imageListener.setImageForPosition(position, (ImageView) page);
			}
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		showPage(0);
	}

	public void playCarousel() {
		pauseCarousel();
		postDelayed(flip, FLIP_DELAY_MS);
	}

	public void pauseCarousel() {
		removeCallbacks(flip);
	}

	private void showPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
		}
	}
}
