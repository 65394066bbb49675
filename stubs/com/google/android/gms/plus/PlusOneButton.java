package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the +1 button of the sign-in service (not rebuilt here): a plain view that keeps its URL. */
public class PlusOneButton extends View {
	public String url;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores activityRequestCode, unlike the library's button.
	 */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}
