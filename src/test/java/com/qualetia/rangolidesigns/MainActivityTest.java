/*
 * Robolectric tests of MainActivity, started from the launch intent the manifest declares. They
 * check both pager pages and the designs grid and its cells. They also check the Intents each grid
 * sends to FullViewImage and the interstitial on a counted tap. The controller is kept so that a
 * test can stop the activity and later restart and resume it, which runs the favourites refresh in
 * onResume.
 */
package com.qualetia.rangolidesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualetia.rangolidesigns.util.MonetizationHelper;
import com.qualetia.rangolidesigns.util.SquareImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // The click counter is static; a leftover value would turn a tap into an ad and make tap
        // return null.
        MonetizationHelper.viewFullAdClickCounter = 0;
        // Glide is a singleton that would keep an earlier test's application.
        Glide.tearDown();
        // Started the way a device starts the launcher activity.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest names another launcher activity, before any test runs against
        // MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    GridView grid(int id) {
        return activity.findViewById(id);
    }

    Intent tap(int gridId, int position) {
        // performItemClick calls the grid's item-click listener directly; the result is null when
        // the tap started no activity.
        grid(gridId).performItemClick(grid(gridId), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsBothPages() {
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Designs", pager.getAdapter().getPageTitle(0));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(1));
        assertNotNull(grid(R.id.hand_designs));
        assertNotNull(grid(R.id.fav_designs));
    }

    @Test
    public void designsGridShowsAllDesignsInBorderedSquares() throws InterruptedException {
        GridView designs = grid(R.id.hand_designs);
        // The test expects 141 designs in the grid.
        assertEquals(141, designs.getAdapter().getCount());
        // The cast fails if the cell is not a SquareImageView.
        ImageView cell = (SquareImageView) designs.getChildAt(0);
        assertEquals(cell.getWidth(), cell.getHeight());
        assertEquals(R.drawable.border, shadowOf(cell.getBackground()).getCreatedFromResId());
        // Glide loads off the main thread, so this idles and sleeps for up to about 5 s until the
        // cell has a drawable.
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("Glide loaded the design", cell.getDrawable());
    }

    @Test
    public void tapOnDesignOpensFullViewOverAllDesigns() {
        Intent intent = tap(R.id.hand_designs, 5);
        assertEquals(FullViewImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("selected", -1));
        List<Integer> list = intent.getIntegerArrayListExtra("list");
        assertEquals(141, list.size());
        // Position 5 is ra6, so the list starts at ra1 in order.
        assertEquals(R.drawable.ra6, (int) list.get(5));
    }

    @Test
    public void favouritesGridFollowsTheFullView() {
        assertEquals(0, grid(R.id.fav_designs).getAdapter().getCount());
        // Stopping MainActivity while the full view runs matches a real return, and makes the
        // later restart call onResume.
        controller.pause().stop();
        // Position 2 is ra3; the click makes it a favourite while MainActivity is stopped.
        FullViewImage full = Robolectric.buildActivity(FullViewImage.class, tap(R.id.hand_designs, 2)).setup().get();
        full.findViewById(R.id.fav_button).performClick();
        full.finish();
        // Resuming calls refresh on FragmentThree, which is what makes the favourites grid count
        // 1.
        controller.restart().start().resume();
        assertEquals(1, grid(R.id.fav_designs).getAdapter().getCount());

        Intent intent = tap(R.id.fav_designs, 0);
        assertEquals(FullViewImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("selected", -1));
        // The favourites grid sends only its own list, so index 0 refers to ra3 alone.
        assertEquals(Collections.singletonList(R.drawable.ra3), intent.getIntegerArrayListExtra("list"));
    }

    @Test
    public void fourthCountedTapShowsTheInterstitialInsteadOfOpening() {
        MonetizationHelper.viewFullAdClickCounter = 3;
        // The 4th counted tap opens nothing and resets the counter, so the tap after it opens the
        // full view.
        assertNull(tap(R.id.hand_designs, 0));
        assertEquals(0, MonetizationHelper.viewFullAdClickCounter);
        assertEquals(FullViewImage.class.getName(), tap(R.id.hand_designs, 0).getComponent().getClassName());
    }
}
