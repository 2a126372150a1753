/*
 * Shows a swipeable full-screen pager over drawable resource IDs passed in the launching intent,
 * starting at the chosen index, with favourite, share and save buttons. The pager adapter builds a
 * zoomable PhotoView for each page and loads the drawable into it with Glide, and each page change
 * re-reads the favourite state from StorageHelper so the icon matches the visible design. Swipes
 * and favourite taps bump static counters in MonetizationHelper, and once a threshold is reached a
 * loaded interstitial is shown and replaced by a freshly loading one. Save inserts the current
 * drawable into MediaStore off the main thread through ImageSaver, while share inserts it on the
 * main thread and hands the returned URI to a chooser.
 */
package com.qualetia.rangolidesigns;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qualetia.rangolidesigns.util.MonetizationHelper;
import com.qualetia.rangolidesigns.util.StorageHelper;

import java.io.File;
import java.util.List;

public class FullViewImage extends AppCompatActivity {
    /**
     * Drawable resource IDs, one per page, in pager order; a page's favourite key is its ID
     * written as a decimal string.
     */
    List<Integer> list;
    /**
     * Kept so the anonymous listeners and inner classes can pass this activity wherever a Context
     * is needed.
     */
    Context thisContext;
    private ProgressDialog simpleWaitDialog;
    /**
     * Each listener checks isLoaded() on whatever instance this field holds, so a shown ad is
     * swapped here for a new instance that is already loading.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_image);
        this.thisContext = this;

        // Ad Code

        //Interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // selected falls back to 0 when the extra is absent; if the list extra is missing, list is
        // null and the get below throws.
        int selected = getIntent().getIntExtra("selected", 0);
        this.list = getIntent().getIntegerArrayListExtra("list");
        final ViewPager viewPager = findViewById(R.id.view_pager);

        final ImageView favView = findViewById(R.id.fav_button);

        // The page-change listener is added only after setCurrentItem, so the icon for the first
        // page shown has to be set here.
        if (StorageHelper.isFav(String.valueOf(this.list.get(selected)), this.thisContext)) {
            favView.setImageResource(R.drawable.favo);
        } else {
            favView.setImageResource(R.drawable.not_fav);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(selected);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //Ad Code
                MonetizationHelper.viewFullAdScrollCounter++;
                // The counter is static, so it is shared with other screens and lasts as long as
                // the process; it is reset only when an ad is actually shown. With a threshold of
                // 3, the third swipe shows a loaded ad, and if none is loaded yet the count keeps
                // rising until a later swipe finds one.
                if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdScrollCounter >= MonetizationHelper.viewFullAdScrollThreshold) {
                    mInterstitialAd.show();

                    // A shown InterstitialAd is not reused; a new instance is created and starts
                    // loading for the next time the threshold is reached.
                    mInterstitialAd = new InterstitialAd(thisContext);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    MonetizationHelper.viewFullAdScrollCounter = 0;
                }


                // position is the newly selected page, so the icon follows whichever design is now
                // in view.
                if (StorageHelper.isFav(String.valueOf(list.get(position)), thisContext)) {
                    favView.setImageResource(R.drawable.favo);
                } else {
                    favView.setImageResource(R.drawable.not_fav);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Ad Code
                MonetizationHelper.viewFullAdClickCounter++;
                // Favourite taps share this click counter and threshold with the grid taps in
                // FragmentOne, and the share and save buttons read the same counter.
                if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdClickCounter >= MonetizationHelper.viewFullAdClickThreshold) {
                    mInterstitialAd.show();

                    mInterstitialAd = new InterstitialAd(thisContext);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    MonetizationHelper.viewFullAdClickCounter = 0;
                }


                // The toggle reads the pager's current page rather than a stored index, so it
                // always acts on the visible design, and the icon is flipped to the newly stored
                // state.
                Integer currentIndex = viewPager.getCurrentItem();
                if (!StorageHelper.isFav(String.valueOf(list.get(currentIndex)), thisContext)) {
                    StorageHelper.addFav(thisContext, String.valueOf(list.get(currentIndex)));
                    favView.setImageResource(R.drawable.favo);
                } else {
                    StorageHelper.removeFav(thisContext, String.valueOf(list.get(currentIndex)));
                    favView.setImageResource(R.drawable.not_fav);
                }
            }
        });

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android 10 the MediaStore insert needs the storage permission, so a tap
                // without it only asks, and onRequestPermissionsResult repeats the tap once granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FullViewImage.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }

                //Ad Code
                if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdClickCounter >= MonetizationHelper.viewFullAdClickThreshold) {
                    // Share reads the click counter but does not increment it, so it shows an ad
                    // only after favourite or grid taps have reached the threshold; the share
                    // itself still goes ahead after the ad.
                    mInterstitialAd.show();

                    mInterstitialAd = new InterstitialAd(thisContext);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    MonetizationHelper.viewFullAdClickCounter = 0;
                }

                try {
                    Integer currentIndex = viewPager.getCurrentItem();
                    // The full drawable is decoded to a bitmap on the main thread and added to the
                    // shared image store. If insertImage returns null, Uri.parse throws and the
                    // catch below takes over.
                    String path = MediaStore.Images.Media.insertImage(thisContext.getContentResolver(), BitmapFactory.decodeResource(getResources(), list.get(currentIndex)), "test", "test");
                    Uri uri = Uri.parse(path);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/*");
                    String packageName = getPackageName();
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The store link is built from this app's own package name, so it points at
                    // whichever package is installed.
                    share.putExtra(Intent.EXTRA_TEXT, "Check out this Mehndi Design. See loads of other Mehndi designs in this awesome app: https://play.google.com/store/apps/details?id=" + packageName);
                    startActivity(Intent.createChooser(share, "Share Design"));
                } catch (Exception e) {
                    // Any failure in inserting or sharing lands here. The share is not repeated on
                    // this tap; the user is told, and the DCIM/Camera folder is created if it is absent.
                    Toast.makeText(thisContext, "Could not share this design", Toast.LENGTH_LONG).show();
                    fixMediaDir();
                }
            }
        });

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the share button, but with request code 2, so the permission result
                // re-clicks this button instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FullViewImage.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                    return;
                }
                try {
                    //Ad Code
                    if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdClickCounter >= MonetizationHelper.viewFullAdClickThreshold) {
                        // When the threshold is met, this tap only shows the ad and saves nothing;
                        // the save happens on a tap that does not show an ad.
                        mInterstitialAd.show();
                        mInterstitialAd = new InterstitialAd(thisContext);
                        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        MonetizationHelper.viewFullAdClickCounter = 0;
                    } else {
                        Integer currentIndex = viewPager.getCurrentItem();
                        // The drawable ID is the task's single parameter; the progress dialog, the
                        // insert and the result toast all happen in ImageSaver.
                        new ImageSaver().execute(list.get(currentIndex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 came from the share button and 2 from the save button.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Simulating the tap runs the whole click path again, including the permission check,
            // which now passes.
            findViewById(requestCode == 1 ? R.id.share_button : R.id.save_button).performClick();
        }
    }

    /**
     * Makes sure a DCIM/Camera folder exists under the external storage root, creating parent
     * folders as needed, and does nothing when the root is null or the folder is already there.
     */
    void fixMediaDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File mediaStorageDir = new File(sdcard, "DCIM/Camera");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
    }

    /**
     * One page per list entry; the PhotoView built for a page also serves as the key object that
     * ViewPager tracks for it.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as its key, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(FullViewImage.this);

            Glide.with(thisContext)
                    .load(list.get(position))
                    .into(photoView);
            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the PhotoView added in instantiateItem, and PhotoView is an ImageView, so
            // the cast holds.
            container.removeView((ImageView) object);
        }
    }

    /**
     * Takes one drawable resource ID and returns the inserted image's URI string, or null on
     * failure, with a progress dialog shown while the work runs.
     */
    private class ImageSaver extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            // Stored in the activity field so that onPostExecute, back on the main thread, can
            // dismiss it.
            simpleWaitDialog = ProgressDialog.show(FullViewImage.this,
                    "Please Wait", "Preparing..");
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), params[0]);
                // The title includes the resource ID, so saved copies of different designs get
                // different titles.
                return MediaStore.Images.Media.insertImage(thisContext.getContentResolver(), bitmap, "Mehndi_" + params[0], "Mehndi Design");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            simpleWaitDialog.dismiss();
            // insertImage gives no URI, or throws, when the image could not be stored.
            Toast.makeText(thisContext, path != null ? "Successfully saved to gallery" : "Could not save to gallery", Toast.LENGTH_LONG).show();
        }
    }
}
