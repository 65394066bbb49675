/*
 * Turns the item's PDF into one bitmap per page, renders them all up front in onCreate and stacks
 * them in a scroll view. A failure at any step shows a message, and pages already added stay.
 */
package com.lanrovex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sssoft_shawwal_masher_amol.R;

import java.io.File;

/** Renders the item's PDF pages, one under another, to the screen's width. */
public class PDFViewActivity extends ItemScreenActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(pages);
		setScreen(item.title, scrollView);
		try {
			File pdfFile = localFile(item.source);
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// The height keeps the page's aspect ratio with integer division: a 612 by 792
				// page on a 1080 pixel wide screen gives 1080 * 792 / 612 = 1397.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// Each page is closed before the next opens, since the renderer allows one open
				// page at a time.
				page.close();
				ImageView pageView = new ImageView(this);
				pageView.setAdjustViewBounds(true);
				pageView.setImageBitmap(bitmap);
				pages.addView(pageView);
			}
			renderer.close();
		} catch (Exception e) {
			Toast.makeText(this, R.string.cannot_open, Toast.LENGTH_LONG).show();
		}
	}
}
