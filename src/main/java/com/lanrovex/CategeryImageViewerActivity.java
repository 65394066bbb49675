/*
 * Shows a category's images in a swipeable pager and shares the image on screen. onCreate reads
 * the image list and start index from the map ChapterStore holds, closes the screen if there is
 * nothing to show, then wires the title, buttons, pager and banner ad. Each page change updates
 * the title text and currentImageUrl. A share button first asks for write-storage permission, then
 * starts SaveImageTask. The task decodes currentImageUrl off the UI thread, may add a watermark,
 * writes tmp.png to a hidden app folder and opens a send chooser, aimed at one app when that app's
 * button was used.
 */
package com.lanrovex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.AppUtils;
import com.libwork.libcommon.KPFileProvider;
import com.libwork.libcommon.DeviceUtils;
import com.libwork.libcommon.data.model.ImageItem;
import com.sssoft_shawwal_masher_amol.R;
import com.lanrovex.utils.ChapterStore;
import com.lanrovex.utils.StorageHelper;
import com.lanrovex.utils.ToastHelper;
import com.lanrovex.views.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * currentImageUrl is shared state: the UI thread writes it on page changes and SaveImageTask reads
 * it on a worker thread.
 */
public class CategeryImageViewerActivity extends BaseActivity {

    private PlusOneButton plusOneButton;
    /**
     * Taken as-is from the ChapterStore map; the adapter's page count and every title lookup index
     * into this list.
     */
    private List<ImageItem> imageList;

    private ExtendedViewPager viewPager;
    /**
     * Stays 0 when the store map has no "cat_img_pos" entry.
     */
    private int startPosition = 0;
    /**
     * URL or file path of the page on screen, written in onCreate and onPageSelected and read once
     * per save in prepareBitmap.
     */
    private String currentImageUrl = "";

    private StorageHelper storageHelper;
    private String hiddenFolderName;
    private String mimeType = "image/*";
    /**
     * Volatile because onCreate sets it on the UI thread and prepareBitmap reads it on the
     * AsyncTask worker thread.
     */
    private volatile boolean useWatermark = false;

    /**
     * Only the latest task is kept here.
     */
    private SaveImageTask saveTask;
    private LinearLayout shareHolder;
    /**
     * Filled once in onCreate with the entries of REQUIRED_PERMISSIONS not yet held, and passed to
     * requestMissingPermissions on every share click.
     */
    private List<String> missingPermissions;
    private static final List<String> REQUIRED_PERMISSIONS = new ArrayList<>();

    private ImagePagerAdapter pagerAdapter;

    /**
     * Caches in memory and on disk and applies EXIF rotation. RGB_565 stores 2 bytes per pixel
     * instead of ARGB_8888's 4, so a 1000x1000 image takes about 2 MB rather than 4 MB. Each image
     * fades in over 100 ms.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)).build();

    static {
        // The only permission requested; the temporary share file is written to external storage.
        REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_img_viewer);

        storageHelper = new StorageHelper();
        // The leading dot gives the folder a hidden name, and SaveImageTask writes tmp.png into
        // it.
        hiddenFolderName = "." + storageHelper.toFolderName(getApplicationContext().getPackageName());

        // The previous screen leaves the list under "cat_img_list" and the tapped index under
        // "cat_img_pos".
        SimpleArrayMap<String, Object> data = ChapterStore.getInstance(CategeryImageViewerActivity.this).getData();
        if (data != null) {
            if (data.containsKey("cat_img_list")) {
                imageList = (List<ImageItem>) data.get("cat_img_list");
            }

            if (data.containsKey("cat_img_pos")) {
                startPosition = (Integer) data.get("cat_img_pos");
            }

        }
        // After the process is recreated the store no longer holds the list, and a category may
        // have no images; either way there is no page to show.
        if (imageList == null || startPosition >= imageList.size()) {
            finish();
            return;
        }

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CategeryImageViewerActivity.this.onBackPressed();
            }
        });

        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        // Falls back to the chapter_top_title string when the item is null or its title is null or
        // empty.
        if (imageList.size() > startPosition && imageList.get(startPosition) != null && imageList.get(startPosition).title != null && imageList.get(startPosition).title.length() > 0) {
            currentImageUrl = imageList.get(startPosition).url;
            ((TextView) this.findViewById(R.id.currentqtv)).setText(imageList.get(startPosition).title);
        } else {
            ((TextView) this.findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
        }

        // Collects the required permissions this app does not hold yet, so the request only asks
        // for those.
        missingPermissions = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!DeviceUtils.hasPermission(CategeryImageViewerActivity.this, permission)) {
                missingPermissions.add(permission);
            }
        }

        shareHolder = (LinearLayout) findViewById(R.id.socialImgShareHolder);

        viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        // One listener serves all seven buttons and dispatches on view id: next and prev move the
        // pager with a smooth scroll, and any other id counts as a share button whose view later
        // picks the target app.
        final View.OnClickListener shareClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                if (view.getId() == R.id.next_btn) {
                    // Go Next Image
                    if (pagerAdapter.getCount() > viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                } else if (view.getId() == R.id.prev_btn) {
                    if (viewPager.getCurrentItem() >= 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    }
                } else {
                    // The save and share only run after every missing permission is granted; a
                    // denial does nothing.
                    requestMissingPermissions(missingPermissions, new BaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            try {
                                if (currentImageUrl != null) {
                                    //prevent wrong clicks during loading
                                    saveTask = new SaveImageTask(CategeryImageViewerActivity.this, (ProgressBar) findViewById(R.id.saveImageProgress), view);
                                    // Stays hidden until onPostExecute makes it visible again, so
                                    // a second tap cannot start another task on the same tmp.png.
                                    shareHolder.setVisibility(View.INVISIBLE);
                                    saveTask.execute();
                                }
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onPermissionsDenied() {
                        }
                    });
                }
            }
        };


        findViewById(R.id.fbshareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.instashareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.pinshareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.twtshareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.commonshareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.prev_btn).setOnClickListener(shareClickListener);
        findViewById(R.id.next_btn).setOnClickListener(shareClickListener);

        // Only the resource value "yes", in any letter case, turns the watermark on; any other
        // value leaves it off.
        if (getString(R.string.image_water_mark).equalsIgnoreCase("yes")) {
            useWatermark = true;
        } else {
            useWatermark = false;
        }

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added after this jump, so onPageSelected does not fire for the
        // start page; that is why the title and URL are set directly above and on the next line.
        viewPager.setCurrentItem(startPosition);
        currentImageUrl = imageList.get(startPosition).url;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (imageList.size() > position && imageList.get(position) != null && imageList.get(position).title != null && imageList.get(position).title.length() > 0) {
                    ((TextView) CategeryImageViewerActivity.this.findViewById(R.id.currentqtv)).setText(imageList.get(position).title);
                } else {
                    ((TextView) CategeryImageViewerActivity.this.findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
                }

                // Guards the index before reading the URL; an out-of-range position keeps the
                // previous URL.
                if (imageList.size() > position) {
                    currentImageUrl = imageList.get(position).url;
                }
                AppUtils.onScreenTransition(CategeryImageViewerActivity.this);
            }
        });


        try {
            // The string resource picks LARGE_BANNER for "yes" and BANNER otherwise. Any exception
            // during ad setup is swallowed so the viewer still opens.
            if (this.getString(R.string.category_image_big_banner).equalsIgnoreCase("yes")) {
                getAdHelper().setupBannerAd(CategeryImageViewerActivity.this, com.google.android.gms.ads.AdSize.LARGE_BANNER, null, this.findViewById(R.id.adHolder), null);
            } else {
                getAdHelper().setupBannerAd(CategeryImageViewerActivity.this, com.google.android.gms.ads.AdSize.BANNER, null, this.findViewById(R.id.adHolder), null);
            }
            this.getAdHelper().loadAds();
        } catch (Exception ex) { }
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
        // Refresh the state of the +1 button each time the activity receives focus.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
        AppUtils.onActivityResumed(CategeryImageViewerActivity.this);
    }

    @Override
    public void onBackPressed() {
        AppUtils.onScreenTransition(CategeryImageViewerActivity.this);
        super.onBackPressed();
    }

    /**
     * Saves the current image to a temporary file and opens the share chooser for it.
     */
    class SaveImageTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private ProgressBar progressBar;
        /**
         * The same path is reused for every share, so each run overwrites the previous run's file.
         */
        private File imageFile;
        private String fileUri;
        private View shareButton;

        public SaveImageTask(Context ctx, ProgressBar pb, View btn) {
            context = ctx;
            progressBar = pb;
            shareButton = btn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            /*get path*/
            final String path = AppUtils.getAppFolder(hiddenFolderName) + File.separator + "tmp.png";
            imageFile = new File(path);

            try {
                // Deleting the old copy first means the exists() check in onPostExecute only sees
                // a file written by this run.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            } catch (Exception e) {
            }

            fileUri = "file://" + imageFile.getPath();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        private void prepareBitmap() {

            try {
                Bitmap imgBitmap;
                // Read once: the UI thread moves currentImageUrl when the page changes.
                String imageUrl = currentImageUrl;
                if (imageUrl.contains("http://") || imageUrl.contains("https://") || imageUrl.contains("assets://") || imageUrl.contains("file:///android_asset/")) {
                    if(imageUrl.contains("file:///android_asset/")){
                        imageUrl = imageUrl.replace("file:///android_asset/", "assets://");
                    }
                    imgBitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
                } else {
                    File imgPath = new File(imageUrl);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Default options decode the file at full resolution with no sampling.
                    imgBitmap = BitmapFactory.decodeFile(imgPath.getAbsolutePath(), options);
                }

                Bitmap finalImg;
                if (useWatermark) {
                    // Overlays the launcher icon onto the loaded bitmap through
                    // ToastHelper.addWatermark.
                    finalImg = ToastHelper.addWatermark(imgBitmap, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                } else {
                    finalImg = imgBitmap;
                }
                // Any exception is only logged; with no image saved, onPostExecute opens no chooser.
                saveToFile(finalImg);
            } catch (Exception e) {
                Log.d("SaveImageTask", "Error accessing file: " + e.getMessage());
            }
        }

        /**
         * Writes the bitmap as PNG, which is lossless, so the quality value 100 has no effect.
         * Try-with-resources closes the stream before the media scan reads the file. A null bitmap
         * or any write error is logged and the partial file is deleted, so onPostExecute opens no
         * chooser.
         */
        private void saveToFile(Bitmap img) {
            try {
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    img.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }

                // add the image to the media store
                MediaScannerConnection.scanFile(GlobalApplication.getAppContext(), new String[]{imageFile.getPath()}, new String[]{GlobalApplication.getAppContext().getString(R.string.image_type)}, null);
            } catch (Exception e) {
                Log.d("SaveImageTask", "Error accessing file: " + e.getMessage());
                imageFile.delete();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The whole decode, watermark and write runs here, off the UI thread; the returned
            // value is not used.
            prepareBitmap();
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        /*On Image processed share image*/
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress bar is hidden and the share buttons come back whether the save worked
            // or not.
            progressBar.setVisibility(View.INVISIBLE);
            shareHolder.setVisibility(View.VISIBLE);
            if (!imageFile.exists()) {
                return;
            }

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = KPFileProvider.getUriForFile(CategeryImageViewerActivity.this.getApplicationContext(), CategeryImageViewerActivity.this.getApplicationContext().getPackageName() + ".provider", imageFile);
            } else {
                imageUri = Uri.parse(fileUri);
            }
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Needed when the chooser is started from a non-activity context; here the context is
            // the activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(GlobalApplication.getAppContext().getString(R.string.image_type));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The text is the app_link resource followed by this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, GlobalApplication.getAppContext().getString(R.string.app_link) + GlobalApplication.getAppContext().getPackageName());
            // The four app-specific buttons map to their apps' package names; the common share
            // button leaves this empty, giving an unrestricted chooser.
            String sourcePackage = "";
            if (shareButton.getId() == R.id.instashareBtn) {
                sourcePackage = "com.instagram.android";
            } else if (shareButton.getId() == R.id.twtshareBtn) {
                sourcePackage = "com.twitter.android";
            } else if (shareButton.getId() == R.id.fbshareBtn) {
                sourcePackage = "com.facebook.katana";
            } else if (shareButton.getId() == R.id.pinshareBtn) {
                sourcePackage = "com.pinterest";
            }

            if (sourcePackage.length() > 0) { //means use 3rd party
                // If the chosen app cannot take the intent, a toast says so and the chooser opens
                // without a target package.
                if (ToastHelper.isPackageAvailable(getApplicationContext(), shareIntent, sourcePackage)) {
                    shareIntent.setPackage(sourcePackage);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.selected_notfound), Toast.LENGTH_LONG).show();
                }
            }
            // With a package set, the chooser lists only that app.
            context.startActivity(Intent.createChooser(shareIntent, GlobalApplication.getAppContext().getString(R.string.share_via)));
        }
    }

    /**
     * Builds a fresh zoomable image view for each page it instantiates and removes it in
     * destroyItem; no views are reused.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        public View createItemView(final ViewGroup container, final int position) {
            final TouchImageView imageView  = new TouchImageView(container.getContext());
            // 6 dp of padding on every side, converted to pixels for the screen density.
            final int padding = AppUtils.dpToPx(container.getContext(), 6);

            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            final String imgUrl = imageList.get(position).url;

            String displayUrl = imgUrl;
            // Same asset URL rewrite as prepareBitmap, so the pager and the share task load an
            // asset the same way.
            if (imgUrl.contains("file:///android_asset/")) {
                displayUrl = imgUrl.replace("file:///android_asset/", "assets://");
            }

            // Loads asynchronously with the shared caching options; every listener callback is
            // empty, so a failed load leaves the page blank.
            ImageLoader.getInstance().displayImage(displayUrl, imageView, imageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });

            // The page view must be attached to the container here, since PagerAdapter expects
            // instantiateItem to add the view itself.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The view itself serves as the page key object, so a reference comparison is enough.
            return view == o;
        }
    }
}
