/*
 * Builds the launcher screen: it starts the ads SDK, then gives a ViewPager an adapter whose page
 * count and titles come from TITLES and whose pages are a new FragmentOne at position 0 and a new
 * FragmentThree otherwise. Each time the activity resumes, it looks through the fragments the
 * support manager holds and tells any FragmentThree to refresh, so a change made while another
 * activity was in front shows up.
 */
package com.qualetia.rangolidesigns;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.qualetia.rangolidesigns.fragments.FragmentOne;
import com.qualetia.rangolidesigns.fragments.FragmentThree;
import com.qualetia.rangolidesigns.util.MonetizationHelper;

/**
 * The launcher: a pager with the designs grid and the favourites grid.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Its length alone sets the page count, so adding a page means adding a title here and a
     * matching branch in getItem.
     */
    private static final String[] TITLES = {"Designs", "Favourites"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, MonetizationHelper.ADMOB_APP_ID);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields FragmentThree. FragmentPagerAdapter calls
                // getItem only when it holds no fragment for that position, so a new instance is
                // not made on every swipe.
                return position == 0 ? new FragmentOne() : new FragmentThree();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites may have changed in the full view.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // getFragments lists only fragments currently added to the manager, so a favourites
            // page that was never created is simply skipped.
            if (fragment instanceof FragmentThree) {
                ((FragmentThree) fragment).refresh();
            }
        }
    }
}
