/*
 * Binds one category to a grid cell and turns taps into positions for CategoryActivity's listener.
 * The click listener is set once in the constructor and reads the position field. bind overwrites
 * that field each time the cell is reused, so a tap reports the position bound last. Images load
 * through the shared ImageLoader with MenuActivity's display options.
 */
package com.lanrovex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.libwork.libcommon.data.model.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sssoft_shawwal_masher_amol.R;

/** A cell of the category grid: the category's title and image; a tap reports its position. */
public class ChapterViewHolder extends RecyclerView.ViewHolder {
	private final TextView titleView;
	private final ImageView imageView;
	private int position;

	public ChapterViewHolder(LinearLayout itemView, final CategoryActivity.OnItemClickListener listener) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.chapter_title);
		imageView = (ImageView) itemView.findViewById(R.id.chapter_img);
		itemView.setOnClickListener(view -> listener.onItemClick(position));
	}

	public void bind(Category category, int position) {
		this.position = position;
		titleView.setText(category.title);
		ImageLoader.getInstance().displayImage(category.image, imageView, MenuActivity.displayOptions);
	}
}
