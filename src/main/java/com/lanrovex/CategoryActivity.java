/*
 * Shows the categories stored under ChapterStore's current parent id as a two-column grid and
 * sends each tap to the next screen. ChapterStore is the state shared between screens. initViews
 * reads the parent id and current category from it, and every click path writes the current
 * category, a single item or an item list into it before starting the target activity by class
 * name. The intents carry no extras. ChapterAdapter and ItemClickHandler use the same category
 * list, so a tapped position indexes straight into it. Fixed buttons open the top-50, favorites
 * and vault screens.
 */
package com.lanrovex;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.ConfigStore;
import com.libwork.libcommon.Constants;
import com.libwork.libcommon.ResultCallback;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;
import com.sssoft_shawwal_masher_amol.R;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.PrefKeys;
import com.lanrovex.utils.ShareDialogHelper;
import com.lanrovex.utils.ShareManager;
import com.lanrovex.utils.ToastHelper;

import java.util.List;

public class CategoryActivity extends BaseActivity {
	private RecyclerView recyclerView;
	/**
	 * Categories under the current parent id. The same list reference is handed to the adapter, so
	 * ItemClickHandler can index it by position and get the row that was drawn.
	 */
	private List<Category> chapters;
	private PlusOneButton plusOneButton;
	private DisplayImageOptions imageOptions;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.category_screen);

		// Caches decoded images in memory and on disk and honours EXIF orientation. RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888. Images fade in over 100 ms.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)).build();

		initViews();
		AppUtils.onScreenTransition(this);
	}

	public void initViews() {
		try {
			// The string resource picks the banner size: "yes" in any case gives LARGE_BANNER, and
			// anything else gives BANNER. Any exception from ad setup is swallowed so the rest of
			// the screen still builds.
			if (getString(R.string.category_big_banner).equalsIgnoreCase("yes")) {

				getAdHelper().setupBannerAd(this,
						com.google.android.gms.ads.AdSize.LARGE_BANNER, null,
						findViewById(R.id.adHolder),
						null);
			} else {
				getAdHelper().setupBannerAd(this,
						com.google.android.gms.ads.AdSize.BANNER,
						null,
						findViewById(R.id.adHolder),
						null);
			}

			getAdHelper().loadAds();
		} catch (Exception ex) {

		}

		// Routes through onBackPressed so the transition hook there also runs for the on-screen
		// back button.
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryActivity.this.onBackPressed();
			}
		});

		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		// The header shows the selected category's title, or the top-level title when no category
		// has been chosen yet.
		if (ChapterStore.getInstance(this).getCurrentCategory() != null) {
			((TextView) findViewById(R.id.currentqtv)).setText(ChapterStore.getInstance(this).getCurrentCategory().title);
		} else
		{
			((TextView) findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
		}

		recyclerView = (RecyclerView) findViewById(R.id.rv);

		recyclerView.setHasFixedSize(true);

		// Two columns, scrolling vertically, not reversed.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(layoutManager);

		// Spacing 8 becomes 4 per side. Two neighbouring cells get 4+4 = 8 between them, and the 4
		// of padding the decoration puts on the list plus a cell's 4 also gives 8 at the outer
		// edges.
		recyclerView.addItemDecoration(new ItemSpacingDecoration(8));


		// Must run before the adapter is filled. The same list also backs the click handler's
		// lookups.
		chapters = DatabaseHelper.getInstance(this).getCategories(ChapterStore.getInstance(this).getParentId());

		ChapterAdapter adapter = new ChapterAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setItems(chapters);

		try {
			// A stored config value overrides the resource default. Only "yes" (any case) shows
			// the action buttons; otherwise they keep the visibility set in the layout.
			if (ConfigStore.getInstance(this).getString(PrefKeys.NEED_TOP50_FAV_MYVAULT, getString(R.string.need_top50_fav_myvault)).equalsIgnoreCase("yes")) {
				findViewById(R.id.actionbtns).setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}



		findViewById(R.id.toplist_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A synthetic category carrying TOP50_ID, so the next screen gets an id and a
				// title even though this category does not come from the categories table.
				Category chapter = new Category();
				chapter.id = Constants.TOP50_ID;
				chapter.title = getString(R.string.top50_bntext);

				ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(chapter);

				// The 50 top items from DatabaseHelper. The next screen can get them only through
				// ChapterStore, because the intent is empty.
				List<Item> chapters = DatabaseHelper.getInstance(CategoryActivity.this).getTopItems(50);

				ChapterStore.getInstance(CategoryActivity.this).setItems(chapters);

				Intent mIntent = new Intent();
				try {
					ChapterStore.getInstance(CategoryActivity.this).setItems(chapters);
					// Targets the activity by package and class name. An exception here, such as
					// an unresolvable component, shows the toast instead of crashing.
					mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
					startActivity(mIntent);

				} catch (Exception e) {

					Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.myfav_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				Category chapter = new Category();

				chapter.id = Constants.FAVORITES_ID;
				chapter.title = getString(R.string.topfav_bntext);

				ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(chapter);

				// Favorites go into ChapterStore the same way as the top-50 list before
				// CollectionActivity is started.
				List<Item> chapters = DatabaseHelper.getInstance(CategoryActivity.this).getFavoriteItems();

				Intent mIntent = new Intent();
				try {
					ChapterStore.getInstance(CategoryActivity.this).setItems(chapters);
					mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
					startActivity(mIntent);

				} catch (Exception e) {

					Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.myvault_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Category chapter = new Category();
				chapter.id = Constants.MY_VAULT_ID;
				chapter.title = getString(R.string.toplabel_myvaulttext);

				Intent mIntent = new Intent();
				try {

					// The vault path stores only the current category and no item list.
					ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(chapter);

					mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.MyVaultActivity"));
					startActivity(mIntent);

				} catch (Exception e) {

					Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
							Toast.LENGTH_SHORT).show();
				}


			}
		});
		AppUtils.init(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume with this app's Play Store page and request code 0. plusOneButton
		// is set in initViews from onCreate, which the lifecycle always runs before onResume.
		plusOneButton.initialize(
				"https://play.google.com/store/apps/details?id="
						+ getApplicationContext().getPackageName(), 0);
		AppUtils.onActivityResumed(this);
	}


	@Override
	public void onBackPressed() {
		// Runs the transition hook before super, which may finish the activity.
		AppUtils.onScreenTransition(this);
		super.onBackPressed();
	}

	class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
		List<Category> items;
		/**
		 * One handler instance is shared by every view holder this adapter creates.
		 */
		ItemClickHandler clickHandler = new ItemClickHandler();

		@Override
		public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return inflateChapterView(viewGroup, i);
		}

		@Override
		public void onBindViewHolder(ChapterViewHolder chapterViewHolder, int i) {
			bindChapter(chapterViewHolder, i);
		}

		public ChapterViewHolder inflateChapterView(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself. viewType is
			// ignored because every row uses the same layout.
			LinearLayout itemView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.chapter_item, parent, false);
			return new ChapterViewHolder(itemView, clickHandler);
		}

		void setItems(List<Category> items) {
			// Replaces the list reference and redraws every row. No per-item change is computed.
			this.items = items;
			notifyDataSetChanged();
		}

		public void bindChapter(ChapterViewHolder chapterViewHolder, int position) {
			chapterViewHolder.bind(items.get(position), position);
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so layout can happen before setItems is called.
			return null == items ? 0 : items.size();
		}
	}

	class ItemClickHandler implements OnItemClickListener {

		@Override
		public void onItemClick(int position) {

			Category chapter = chapters.get(position);

			// Stored before branching, so each branch's target screen and the later
			// getCurrentCategory() call see this category.
			ChapterStore.getInstance(CategoryActivity.this).setCurrentCategory(chapter);

			if (DatabaseHelper.getInstance(CategoryActivity.this).hasSubCategories(chapter)) {
				// With sub-categories, a new CategoryActivity starts with this id as the parent,
				// and its initViews loads the child list.
				ChapterStore.getInstance(CategoryActivity.this).setParentId(chapter.id);
				Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CategoryActivity.this.startActivity(intent);
			}

			else
			{
				// Loads the items for the category that was just stored, which is the same id as
				// chapter.id.
				List<Item> data = DatabaseHelper.getInstance(CategoryActivity.this).getItems(ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory().id);

				if (data != null && data.size() > 0)
				{
					Intent mIntent = new Intent();
					// A single item opens directly in the viewer matching its source
					if (data.size() == 1) 	{
						Item item = data.get(0);
						if (item != null &&
								item.source != null && item.source.length() > 0 && item.source.startsWith("tube-")) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						} else if (item != null &&
								item.source != null && item.source.length() > 0 && item.source.startsWith("video-")) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						} else if (item != null &&
								item.source != null && item.source.length() > 0 && (item.source.startsWith("nativevid-") || item.source.startsWith("fbvid-") || item.source.startsWith("tubevid-"))) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						}

						else if (item != null &&
								item.source != null && item.source.length() > 0 && item.source.toLowerCase().contains("pdf")) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						}

						else if (item != null &&
								item.source != null && item.source.length() > 0 && !AppUtils.isWebUrl(item.source) && (item.source.toLowerCase().endsWith(".mp3") || item.source.toLowerCase().endsWith(".wav") ||
								item.source.toLowerCase().endsWith(".ogg") || item.source.toLowerCase().endsWith(".mid") || item.source.toLowerCase().endsWith(".3gp")
								|| item.source.toLowerCase().endsWith(".m4a") || item.source.toLowerCase().endsWith(".webm") || item.source.toLowerCase().endsWith(".aac")
								|| item.source.toLowerCase().endsWith(".amr") ) ) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.AudioViewerActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						}

						else if (item != null  && item.source != null && item.source.length() > 0 && (AppUtils.isWebUrl(item.source) || item.source.startsWith("http://") || item.source.startsWith("https://"))) {

							try {
								ChapterStore.getInstance(CategoryActivity.this).setCurrentItem(item);

								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
								startActivity(mIntent);
							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						}
						else {
							// Any single item that matches no viewer, including a null item or an
							// empty source, is shown as a one-item collection.
							try {
								ChapterStore.getInstance(CategoryActivity.this).setItems(data);
								mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
								startActivity(mIntent);

							} catch (Exception e) {

								Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					else
					{
						try {
							// Two or more items always open the collection screen.
							ChapterStore.getInstance(CategoryActivity.this).setItems(data);

							mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
							startActivity(mIntent);

						} catch (Exception e) {

							Toast.makeText(CategoryActivity.this, "Something is wrong. Please Contact Developer.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					// With no items, a category that has an image opens the image viewer. Its
					// images for this parent/id pair are passed under the "cat_img_list" key of
					// ChapterStore's data map.
					if (chapter.image != null && chapter.image.length() > 0) {
						Intent mIntent = new Intent();
						ChapterStore.getInstance(CategoryActivity.this).getData().put("cat_img_list", DatabaseHelper.getInstance(CategoryActivity.this).getImages(chapter.parentId, chapter.id));

						mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CategeryImageViewerActivity"));
						startActivity(mIntent);
					}

					else {

						// Builds "title URL TAG" separated by single spaces, taking the URL and
						// tag from config with resource fallbacks. The text is copied to the
						// clipboard and a toast is shown before the dialog opens.
						final String strShareText = ChapterStore.getInstance(CategoryActivity.this).getCurrentCategory().title + " " + ConfigStore.getInstance(CategoryActivity.this).getString("GPLUS_URL", getResources().getString(R.string.apphttp_url))
								+ " " + ConfigStore.getInstance(CategoryActivity.this).getString("GPLUS_TAG", getResources().getString(R.string.defaulttag));
						ShareManager.getInstance().copyToClipboard(CategoryActivity.this, strShareText);
						ToastHelper.show(CategoryActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG);
						ShareDialogHelper.show(CategoryActivity.this, strShareText, new ResultCallback<String>() {
							@Override
							public void onResult(String param, String... params) {
								// A null result does nothing. Non-null text is copied again and
								// sent through a chooser as plain text, with the app title as
								// subject.
								if (param != null) {
									ShareManager.getInstance().copyToClipboard(CategoryActivity.this, param);

									Intent shareIntent = new Intent();
									shareIntent.setAction(Intent.ACTION_SEND);

									shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
											AppUtils.getAppTitle(CategoryActivity.this));
									shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, param);
									shareIntent.setType("text/plain");
									startActivity(Intent.createChooser(shareIntent, "Share using"));
								}
							}
						});
					}
				}
			}
		}


	}


	/**
	 * Gives every cell the same margin on all four sides and pads the list to match, so edges and
	 * gaps come out equal.
	 */
	public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public ItemSpacingDecoration(int spacing) {
			// Integer halving: 8 gives 4, and an odd 9 also gives 4.
			this.spacing = spacing/2;
		}

		@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			// This runs for every item, so the left-padding check keeps the padding from being set
			// again each time. clipToPadding false lets cells scroll through the padded area.
			if(parent.getPaddingLeft() != spacing){
				parent.setPadding(spacing,spacing, spacing, spacing);
				parent.setClipToPadding(false);
			}

			outRect.top = spacing;
			outRect.bottom = spacing;

			outRect.left = spacing;
			outRect.right = spacing;
		}
	}


	/**
	 * Reports a tapped row by position, which ItemClickHandler uses as an index into chapters.
	 */
	public interface OnItemClickListener {

		void onItemClick(int position);
	}

}
