/*
 * Shows the app's main menu: it builds the buttons, asks for storage write permission and, once
 * granted, starts SyncManager with this activity as its SyncListener. Sync callbacks drive a
 * progress dialog and ad layout: onSyncStarted and onSyncCompleted both call loadAdsBySize, which
 * measures the space below the menu after layout, picks a banner size, then calls initAds. initAds
 * falls back to a one-page carousel, or to a placeholder icon when the ad fails. The start button
 * opens content by first putting the chosen item, item list or root category into ChapterStore for
 * the next activity to read. Lifecycle callbacks are forwarded to SyncManager.
 */
package com.lanrovex;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.DeviceUtils;
import com.libwork.libcommon.SyncListener;
import com.libwork.libcommon.SyncManager;
import com.libwork.libcommon.ads.AdFailListener;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Item;
import com.libwork.libcommon.data.model.Category;
import com.sssoft_shawwal_masher_amol.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.ShareDialogHelper;
import com.lanrovex.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MenuActivity extends BaseActivity 
				implements SyncListener {
	
	private static final String TAG = MenuActivity.class.getSimpleName();
	/**
	 * Permissions checked in onCreate; only those not yet held are requested. The list holds one
	 * entry.
	 */
	private static final List<String> permissions;
	/**
	 * Shared image-loading options: cached in memory and on disk, EXIF orientation honoured,
	 * decoded as RGB_565 (2 bytes per pixel, no alpha) and faded in over 100 ms.
	 */
	public static DisplayImageOptions displayOptions;
	static {
		permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	
		displayOptions = new DisplayImageOptions.Builder()
		 			.cacheInMemory(true)
		 			.cacheOnDisk(true)
		   			.considerExifParams(true)
		   			.bitmapConfig(Bitmap.Config.RGB_565) 
		   			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
	   			.build();
	}
	/**
	 * Holds at most one dialog at a time; null when none is showing.
	 */
	private ProgressDialog progressDialog = null;
	private CarouselView carouselView;
	/**
	 * Screen height minus the menu height, in pixels, recomputed on each loadAdsBySize run.
	 */
	private int availableHeight = 0;
	/**
	 * Any earlier dialog is dismissed first, so repeated sync starts never stack dialogs.
	 */
	public void showProgressDialog(String message, boolean cancellable) {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDialog.setCancelable(cancellable);
		progressDialog.show();
	}
	
	/**
	 * Safe to call when nothing is showing. onDestroy calls it so the dialog's window does not
	 * outlive the activity.
	 */
	public void dismissProgressDialog() {
	   if(progressDialog != null) {
		   progressDialog.dismiss();
		   progressDialog = null;
	   }
	}
	
	private PlusOneButton plusOneButton;

	@Override
	protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent); 
		// Makes later getIntent calls return the newest intent rather than the one that created
		// the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in initViews, since window features can't be requested
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Sampling stops in onSyncCompleted, or in onDestroy when no sync completes.
        DeviceBandwidthSampler.getInstance().startSampling();
        // initViews sets the layout, so it must run before setupClickListeners, which looks up
        // views by id.
        initViews();
        
        setupClickListeners();
        
        // Collects only the permissions not already granted.
        List<String> writestorage = new ArrayList<String>();
		for (String permission : permissions) {
			if (!DeviceUtils.hasPermission(this, permission)) {
				writestorage.add(permission);
			}
		}
        requestMissingPermissions(writestorage, new BaseActivity.PermissionCallback(){

			@Override
			public void onPermissionsGranted() {
				try {
					// Passes this activity, which implements SyncListener, so the sync's start,
					// update and completion come back to the callbacks below.
					SyncManager.getInstance().start(MenuActivity.this);
				}catch(Exception e){}
			}

			@Override
			public void onPermissionsDenied() {
				// Without the storage permission the menu closes instead of running without sync.
				finish();
			}
        });
    }
   
    public void initViews() {
    	setContentView(R.layout.menu_screen);
    	carouselView = (CarouselView)findViewById(R.id.carouselView);
    	
        // Find the +1 button
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        
        // The current time is used, so each launch reschedules the daily notification for the hour
        // and minute the app was opened, e.g. 14 and 5 when opened at 14:05.
        Calendar cal = Calendar.getInstance();
        
        try {
        	String localNot = getString(R.string.allow_local_notification);
        	// Only runs when the resource reads "yes" in any letter case; any other value skips
        	// scheduling.
        	if(localNot.equalsIgnoreCase("yes")) {
        		ToastHelper.scheduleDailyNotification(MenuActivity.this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        	}
        }catch(Exception e){}
    }
    
    public void setupClickListeners() {
    	// Runs before every other AppUtils call in this activity.
    	AppUtils.init(this);
    	
    	try {
    		// A non-numeric resource value throws NumberFormatException, which is caught, so the
    		// setter is skipped.
    		AppUtils.setFullscreenAdFrequency(Integer.parseInt(getString(R.string.fullscreenad_frequency)));
    	}catch(Exception e){}
    	
    	findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Mode 1 opens the start entries directly; any other mode opens the category tree
				// at its root.
				if (DatabaseHelper.getInstance(MenuActivity.this).getStartMode() == 1) {
					List<Item> volChapEntries=
							DatabaseHelper.getInstance(MenuActivity.this).getStartEntries();
					//loadachapterfromvolume
					if(volChapEntries!=null && volChapEntries.size()>0) {
	                    Intent intent = new Intent();
	                    // A single entry is opened by its source type; two or more always go to
	                    // the collection screen. If the list is null or empty, the click does
	                    // nothing.
	                    if(volChapEntries.size()==1){
	                    	Item ce=volChapEntries.get(0);
	                    	// Prefix checks run in order and the first match wins. For example
	                    	// "tubevid-x" fails "tube-" (its fifth character is 'v') and lands in
	                    	// the player branch below, and "video-a.pdf" opens the video screen
	                    	// before the pdf check is reached.
	                    	if(ce!=null && ce.source!=null && ce.source.length() > 0
	                    			&& ce.source.startsWith("tube-")) {
	                    		try {
	                    			ChapterStore.getInstance(MenuActivity.this).setCurrentItem(ce);
	                    			// The target is named by class string, so a missing or
	                    			// misnamed activity fails only at click time, where the catch
	                    			// shows a toast.
	                    			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
	                    			startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	}else if(ce!=null && ce.source!=null && ce.source.length() > 0
	                    			&& ce.source.startsWith("video-")) {
	                    		try {
	                    			ChapterStore.getInstance(MenuActivity.this).setCurrentItem(ce);
	                    			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
	                    			startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	} else if(ce!=null && ce.source!=null && ce.source.length() > 0 
	                    			&& (ce.source.startsWith("nativevid-")
		                    		|| ce.source.startsWith("fbvid-")
		                    		|| ce.source.startsWith("tubevid-")
		                    		)) {
	                    		try {
	                    			ChapterStore.getInstance(MenuActivity.this).setCurrentItem(ce);
	                    			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
	                    			startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	} else if(ce!=null && ce.source!=null && ce.source.length() > 0 
	                    			&& ce.source.toLowerCase().contains("pdf")) {
	                    		try {
	                    			ChapterStore.getInstance(MenuActivity.this).setCurrentItem(ce);
	                    			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
	                    			startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	} else if(ce!=null && ce.source!=null && ce.source.length() > 0 
	                    			&& AppUtils.isWebUrl(ce.source)) {
	                    		try {
	                    			ChapterStore.getInstance(MenuActivity.this).setCurrentItem(ce);
	                    			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
	                    			startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	} else {
	                    		try {
		                    		// A single entry with an unrecognised source is still shown as
		                    		// a one-item collection.
		                    		ChapterStore.getInstance(MenuActivity.this)
		                    			.setItems(volChapEntries);
			                    	intent.setComponent(
			                    			new ComponentName(
			                    					getApplicationContext().getPackageName(), 
			                    					"com.lanrovex.CollectionActivity"));
			                    	startActivity(intent);
	                    		}catch(Exception e){
	                    			Toast.makeText(MenuActivity.this, 
	                    					"Something is wrong. Please Contact Developer.", 
	                    					Toast.LENGTH_SHORT).show();
	                    		}
	                    	}
	                    } else {
                    		try {
                    			ChapterStore.getInstance(MenuActivity.this)
                    				.setItems(volChapEntries);
	                    		intent.setComponent(
	                    				new ComponentName(
	                    						getApplicationContext().getPackageName(), 
	                    						"com.lanrovex.CollectionActivity"));
	                    		startActivity(intent);
                    		}catch(Exception e){
                    			Toast.makeText(MenuActivity.this, 
                    					"Something is wrong. Please Contact Developer.", 
                    					Toast.LENGTH_SHORT).show();
                    		}
	                    }
	        		} 
	            } else {
	            	//displaychapters
	            	Category newnode=new Category();
	    	    	// Id 0 with parent 0 marks the top of the category tree for CategoryActivity.
	    	    	newnode.id=0l;
	    	    	newnode.parentId=0l;
	    	    	newnode.title=getString(R.string.chapter_top_title);

	    	    	ChapterStore.getInstance(MenuActivity.this).setCurrentCategory(newnode);
	    	    	ChapterStore.getInstance(MenuActivity.this).
		        		setParentId(0l);
	    	    	startActivity(new Intent(MenuActivity.this, CategoryActivity.class));
	    	    }
			}
    		
    	});
    	
    	findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) { 
				 ShareDialogHelper.shareApp(MenuActivity.this);
			}
    		
    	});
    	
    	findViewById(R.id.newcontentbtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// When offline, the click does nothing: no ad and no update check.
				if(AppUtils.isNetworkAvailable(MenuActivity.this)) {
					try {
						AppUtils.showFullscreenAd(MenuActivity.this);
					}catch(Exception e){}
					try {
						// The true flag is passed on each user-triggered check; its effect lies
						// inside SyncManager.
						SyncManager.getInstance().checkForUpdates(MenuActivity.this, true);
					}catch(Exception e){}
				}
			}
    		
    	});
    	
    	findViewById(R.id.moreAppsBtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				try {
					AppUtils.openUrl(MenuActivity.this, 
							AppUtils.getStoreUrl(MenuActivity.this, getApplicationContext().getString(R.string.store_name)));
				}catch(Exception e){}
			}
    		
    	});
    	
    	findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				AppUtils.rateApp(MenuActivity.this);
			}
    		
    	});
    	
    	findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareDialogHelper.openLikePage(MenuActivity.this);
			}
    		
    	});
    	
    	findViewById(R.id.privacybtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				 // The policy text is the priv_policy format string with the support address
				 // filled in as its argument.
				 ShareDialogHelper.showPrivacyPolicy(MenuActivity.this, 
		    				MenuActivity.this.getString(R.string.priv_policy, getString(R.string.support_email)));
			}
    		
    	});
    	
    	findViewById(R.id.gplusbtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ToastHelper.openGooglePlusPage(MenuActivity.this, null);
			}
    	}); 
    	
    	
    	// The carousel shows first, so the ad area is not empty before any ad loads.
    	startCarousel();
    	AppUtils.showFullscreenAd(this);
    }
    
    public void startCarousel() {

    	try { 
    		// Pausing and clearing first lets this method be called again, from initAds, without
    		// leaving the old setup running.
    		carouselView.pauseCarousel();
			// Clears any view listener, so pages are built from the image listener set next.
			carouselView.setViewListener(null);
			carouselView.setImageListener(new ImageListener() {
			    @Override
			    public void setImageForPosition(int position, ImageView imageView) {
			        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			        int padding = AppUtils.dpToPx(MenuActivity.this, 30);
			        imageView.setPadding(padding, padding, padding, padding);
			        imageView
			        	.setImageDrawable( 
			        			ResourcesCompat.getDrawableForDensity(getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, getTheme()));
			        }
			    });
			// One page showing the launcher icon at the highest density bucket with 30 dp padding.
			// The indicator is hidden because one page needs no position dots.
			carouselView.setPageCount(1);
			carouselView.setIndicatorVisibility(View.INVISIBLE);
			carouselView.playCarousel();
    	}catch(Exception e){} 
    }
    
    /**
     * Called at the end of each loadAdsBySize run. Online it loads a native ad and falls back to
     * the placeholder only when that ad reports failure; offline, or on any exception, it restarts
     * the carousel.
     */
    private void initAds(){
    	try {
			getAdHelper().setAdFailListener(new AdFailListener(){

				@Override
				public void onAdFailed() { 
					addAdPlaceholder();
				}
			});
			
			if(AppUtils.isNetworkAvailable(this)) {
				getAdHelper().loadNativeAd();
			} else {
				startCarousel();
			}
		}catch(Exception e){
			startCarousel();
		}
    }
    
	/**
	 * Replaces everything in the ad holder with the same launcher icon the carousel uses, filling
	 * the holder.
	 */
	private void addAdPlaceholder(){
    	try {
    		ImageView placeHolderView = new ImageView(this);
    		placeHolderView
    			.setLayoutParams(
    					new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.MATCH_PARENT, 
    						LinearLayout.LayoutParams.MATCH_PARENT));
    		placeHolderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		int padding = AppUtils.dpToPx(this, 30);
    		placeHolderView.setPadding(padding, padding, padding, padding);
    		placeHolderView
    			.setImageDrawable( 
    					ResourcesCompat.getDrawableForDensity(getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, getTheme()));
    		
    		((ViewGroup)findViewById(R.id.adHolder)).removeAllViews();
    		((ViewGroup)findViewById(R.id.adHolder)).addView( placeHolderView );
    	}catch(Exception e){}
    }
    
    @Override
    public void onBackPressed() {
    	try {	
    		String fb_ad_id = "";
    		try {
    			String fb_ad_id_key = "fb_appexit_dialog_native_ad_id";
    			// The id is looked up by name at run time, so a build without this string yields
    			// 0. getString(0) then throws, which is caught, and fb_ad_id keeps its initial
    			// value.
    			int fb_ad_id_key_id = 
    					getResources()
    						.getIdentifier(
    								fb_ad_id_key, 
    								"string",
    								getApplicationContext().getPackageName());
    			fb_ad_id = getString(fb_ad_id_key_id);
    		}catch(Exception e1){}
    		// The back key never calls super, so leaving goes only through the exit dialog.
    		AppUtils.showExitDialog(this, fb_ad_id); 
    	}catch(Exception msge){}
	}

    @Override
	public void  onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    
    @Override
    protected void onPause() {
    	super.onPause();
    	try {
    	    SyncManager.getInstance().onPause();
    	}catch(Exception e){}
    }

    @Override
    protected void onStop() {
      super.onStop();
      try {
        SyncManager.getInstance().onStop();
      }catch(Exception e){}
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      dismissProgressDialog();
      // Guarded so onSyncCompleted and onDestroy can both reach this without stopping sampling
      // twice.
      if (DeviceBandwidthSampler.getInstance().isSampling()) {
    	  DeviceBandwidthSampler.getInstance().stopSampling();
      }
      try {
    	  // Passes this activity, matching start and onResume, so SyncManager can drop its
    	  // reference as the menu is destroyed.
    	  SyncManager.getInstance().release(this);
      }catch(Exception e){}
    }

    @Override
    protected void onStart() {
      super.onStart();
      try {
    	  SyncManager.getInstance().onStart();
      }catch(Exception e){}
    }
   
    @Override
    protected void onResume() {
    	super.onResume();
    	try {
	      // Runs on every resume with the app's own store page, built from the package name, and
	      // request code 0.
	      plusOneButton.initialize(
					"https://play.google.com/store/apps/details?id=" 
	    			+ getApplicationContext().getPackageName(), 
	    			0);
    	}catch(Exception e) {}
    	try {
    	    SyncManager.getInstance().onResume(this);
    	}catch(Exception e){}
    }

	@Override
	public void onSyncStarted() {
		showProgressDialog(getResources().getString(R.string.checkingnew), true);
		// Sizes ads at the start of a sync as well, so they appear while the dialog is up.
		onSyncUpdated();
	}

	@Override
	public void onSyncUpdated() {
		loadAdsBySize();
		
	}
	
    public void loadAdsBySize(){
    	// The menu's height is 0 until layout has run, so the measuring is deferred until after
    	// layout.
    	AppUtils.runAfterLayout(findViewById(R.id.menuHolder), new Runnable(){
    		
    		@Override
    		public void run() {
    			// For example, a 1920 px screen with a 1300 px menu leaves 620 px. If 260 dp is
    			// 780 px and 110 dp is 330 px, that picks LARGE_BANNER.
    			availableHeight = 
        				DeviceUtils.getScreenHeight(
        					getApplicationContext()) - 
        						findViewById(R.id.menuHolder).getHeight();
        			
        			View moreappsholderholder = findViewById(R.id.moreappsholderholder);
        			View adHolder = findViewById(R.id.adHolder);
        			
        			// Pick the ad size that fits the space left below the menu
        			if(availableHeight >= AppUtils.dpToPx(getApplicationContext(), 260)) {
        				try {
        					getAdHelper()
        						.setupBannerAd(
        							MenuActivity.this, 
        							com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, 
        							null, 
        							adHolder, 
        							moreappsholderholder);
        				}catch(Exception e){}
        			} else if(availableHeight >= AppUtils.dpToPx(getApplicationContext(), 110)) {
        				
        				try {
        					getAdHelper()
        						.setupBannerAd(
        							MenuActivity.this, 
        							com.google.android.gms.ads.AdSize.LARGE_BANNER, 
        							null, 
        							adHolder, 
        							moreappsholderholder);
        				}catch(Exception e){}
        			} else {
        				
        				try {
        					getAdHelper()
        						.setupBannerAd(
        							MenuActivity.this, 
        							com.google.android.gms.ads.AdSize.BANNER, 
        							null, 
        							adHolder, 
        							moreappsholderholder);
        				}catch(Exception e){}
        				
        			}
        			
        			try {
        				// Runs after the banner is set up, whichever size was chosen.
        				getAdHelper().loadAds();
        			}catch(Exception e){}
        			
        			//Load ads
        			initAds();
    		}
    	});	
    }

	@Override
	public void onSyncCompleted() { 
		dismissProgressDialog();
		try {
			// Shows up to four promo items in the more-apps area once the sync is done.
			if(getAdHelper() != null) 
				getAdHelper()
					.showPromoApps(
							findViewById(R.id.moreappsholderholder), 
							R.layout.promo_itemlayout,
							4);
		}catch(Exception e){}
		// Sampling ends with the first sync. Ads are then re-sized, since the menu height may have
		// changed.
		if (DeviceBandwidthSampler.getInstance().isSampling()) {
			DeviceBandwidthSampler.getInstance().stopSampling();
		}
		// Runs again after the promo apps were added, so the banner size is chosen from the
		// current menu height.
		loadAdsBySize();
	}
    
}
