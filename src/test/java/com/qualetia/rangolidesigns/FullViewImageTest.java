/*
 * Robolectric tests of FullViewImage. Each test opens it with the extras FragmentOne sends: a
 * "selected" index and a "list" of drawable ids. The tests then check the favourite icon and
 * storage, the share chooser, gallery saves, the storage-permission path before Android 10 and the
 * ad counters. Favourites are keyed by the drawable id as a decimal string. Saves run on a real
 * single-thread executor, so those tests poll for the toast instead of relying only on idling the
 * main looper.
 */
package com.qualetia.rangolidesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.qualetia.rangolidesigns.util.MonetizationHelper;
import com.qualetia.rangolidesigns.util.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FullViewImageTest {
    /**
     * Indexes 0, 1 and 2 map to ra1, ra2 and ra3, so an open at index 1 shows ra2.
     */
    static final ArrayList<Integer> LIST = new ArrayList<>(Arrays.asList(R.drawable.ra1, R.drawable.ra2, R.drawable.ra3));

    FullViewImage activity;

    @Before
    public void resetCounters() {
        // The counters are static, so a value left by an earlier test could make a click here show
        // the interstitial instead of acting.
        MonetizationHelper.viewFullAdClickCounter = 0;
        MonetizationHelper.viewFullAdScrollCounter = 0;
    }

    /** Starts the full view with the Intent that FragmentOne sends. */
    void open(ArrayList<Integer> list, int selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullViewImage.class);
        intent.putExtra("selected", selected);
        intent.putIntegerArrayListExtra("list", list);
        // setup() drives the activity through create, start, resume and making it visible, so its
        // views are laid out and its listeners are set before any test touches them.
        activity = Robolectric.buildActivity(FullViewImage.class, intent).setup().get();
    }

    int favIcon() {
        // Compares the resource the icon was built from, which avoids comparing bitmaps.
        return shadowOf(((ImageView) activity.findViewById(R.id.fav_button)).getDrawable()).getCreatedFromResId();
    }

    ViewPager pager() {
        return activity.findViewById(R.id.view_pager);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so its effects are complete before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeMovesTheFavouriteIconWithThePage() {
        // Only ra3, at index 2, is a favourite, so the icon must change from not_fav to favo and
        // back purely from page changes, with no click.
        StorageHelper.addFav(RuntimeEnvironment.getApplication(), String.valueOf(R.drawable.ra3));
        open(LIST, 1);
        assertEquals(1, pager().getCurrentItem());
        assertEquals(R.drawable.not_fav, favIcon());
        pager().setCurrentItem(2);
        assertEquals(R.drawable.favo, favIcon());
        pager().setCurrentItem(1);
        assertEquals(R.drawable.not_fav, favIcon());
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheShownDesign() {
        // Index 2 is ra3, so both clicks act on the id built on the next line.
        open(LIST, 2);
        String id = String.valueOf(R.drawable.ra3);
        click(R.id.fav_button);
        assertTrue(StorageHelper.isFav(id, activity));
        assertEquals(R.drawable.favo, favIcon());
        click(R.id.fav_button);
        assertFalse(StorageHelper.isFav(id, activity));
        assertEquals(R.drawable.not_fav, favIcon());
    }

    @Test
    public void shareStartsTheChooserWithTheImageAndText() {
        open(LIST, 0);
        click(R.id.share_button);
        // Pops the earliest activity start that Robolectric recorded, or gives null if nothing was
        // started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image has to be shared as a content URI, not as a file path.
        assertEquals("content", uri.getScheme());
        // The text must end with the app's package as an id query parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.qualetia.rangolidesigns"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedShareMakesTheCameraFolder() {
        // A shape drawable decodes to no bitmap, so nothing can be put in MediaStore.
        open(new ArrayList<>(Arrays.asList(R.drawable.border)), 0);
        // Checking that the folder is absent first proves that the failed share itself created
        // DCIM/Camera.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertFalse(camera.exists());
        click(R.id.share_button);
        // When no image can be stored, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(camera.isDirectory());
    }

    @Test
    public void saveInsertsTheDesignIntoTheGallery() {
        // The save's background work then runs on a real thread, so its toast arrives later and
        // waitForToast has to poll for it.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        open(LIST, 1);
        activity.findViewById(R.id.save_button).performClick();
        // The progress dialog is up straight after the click, before the background save finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast();
        assertEquals("Successfully saved to gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one insert, named "Mehndi_" followed by ra2's id, which is the design at index
        // 1.
        assertEquals(Arrays.asList("Mehndi_" + R.drawable.ra2), insertedTitles());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedSaveIsNotReportedAsSaved() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // The border shape gives no bitmap, so the save has to report failure.
        open(new ArrayList<>(Arrays.asList(R.drawable.border)), 0);
        click(R.id.save_button);
        waitForToast();
        assertEquals("Could not save to gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeAndroid10ShareAndSaveWaitForTheStoragePermission() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // SDK_INT is a static field, so the finally block restores it; otherwise later tests would
        // also run as if on API 28.
        int sdk = Build.VERSION.SDK_INT;
        // API 28 (P) is the last level before Android 10, so the storage permission is still
        // requested there.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int[] granted = {PackageManager.PERMISSION_GRANTED};
            open(LIST, 0);
            click(R.id.share_button);
            // Only the permission request is started; the chooser waits for the answer.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            // The test delivers the system's answer directly: request code 1 belongs to share, and
            // granting it must start the chooser that was held back.
            activity.onRequestPermissionsResult(1, storage, granted);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

            // Denying first makes the second open ask again instead of relying on the grant from
            // the share part.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
            open(LIST, 1);
            click(R.id.save_button);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            // No progress dialog appears until the permission is granted.
            assertNull(ShadowDialog.getLatestDialog());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            // Request code 2 belongs to save; the grant alone must carry the save through to its
            // success toast.
            activity.onRequestPermissionsResult(2, storage, granted);
            waitForToast();
            assertEquals("Successfully saved to gallery", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void countedTapsAndSwipesShowTheInterstitial() {
        open(LIST, 0);
        // Starting at 3 makes the next click the 4th counted tap.
        MonetizationHelper.viewFullAdClickCounter = 3;
        click(R.id.fav_button);
        // The 4th tap shows the ad and still toggles the favourite.
        assertEquals(0, MonetizationHelper.viewFullAdClickCounter);
        assertTrue(StorageHelper.isFav(String.valueOf(R.drawable.ra1), activity));

        // A count of 4 also ends in the ad and a reset, but for save the click then does nothing
        // else.
        MonetizationHelper.viewFullAdClickCounter = 4;
        click(R.id.save_button);
        // For save, the ad shows instead of saving.
        assertEquals(0, MonetizationHelper.viewFullAdClickCounter);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(insertedTitles().isEmpty());

        // Four page changes raise the scroll counter to 4 without resetting it; the next change,
        // below, shows the ad and sets it back to 0.
        for (int page : new int[]{1, 2, 1, 0}) {
            pager().setCurrentItem(page);
        }
        assertEquals(4, MonetizationHelper.viewFullAdScrollCounter);
        pager().setCurrentItem(1);
        assertEquals(0, MonetizationHelper.viewFullAdScrollCounter);
    }

    /**
     * Gathers DISPLAY_NAME from every insert that the shadow content resolver recorded for this
     * activity, in order.
     */
    List<String> insertedTitles() {
        List<String> titles = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            titles.add(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        }
        return titles;
    }

    void waitForToast() {
        // Polls at most 100 times, 50 ms apart, so about 5 s. On timeout it returns quietly and
        // the following assertion reports the failure.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
