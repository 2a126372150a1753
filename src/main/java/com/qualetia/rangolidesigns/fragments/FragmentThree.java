/*
 * Shows the user's favourite designs in a grid, loading their ids from StorageHelper in
 * onCreateView and again in refresh. The inner adapter reads the fragment's favImageIds field
 * directly, so the grid is updated by replacing that list and notifying the adapter. A tap either
 * opens FullViewImage with the tapped position and the same id list, or shows a loaded
 * interstitial ad instead once the shared click counter in MonetizationHelper reaches its
 * threshold.
 */
package com.qualetia.rangolidesigns.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.qualetia.rangolidesigns.FullViewImage;
import com.qualetia.rangolidesigns.R;
import com.qualetia.rangolidesigns.util.MonetizationHelper;
import com.qualetia.rangolidesigns.util.SquareImageView;
import com.qualetia.rangolidesigns.util.StorageHelper;

import java.util.ArrayList;

public class FragmentThree extends Fragment {
    ImageAdapterGridView adapter;
    GridView androidGridView;
    private InterstitialAd mInterstitialAd;
    ArrayList<Integer> favImageIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favImageIds = StorageHelper.getFavs(getActivity().getApplicationContext());
        // The interstitial is requested as soon as the view is built, so it has time to load
        // before the click threshold is reached.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(MonetizationHelper.INTERSTITIAL_AD_UNIT);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        final View rootView = inflater.inflate(R.layout.fragment_three, container, false);

        androidGridView = rootView.findViewById(R.id.fav_designs);
        adapter = new ImageAdapterGridView(rootView.getContext());
        androidGridView.setAdapter(adapter);

        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The counter is static, so clicks are counted across fragment instances. With a
                // threshold of 4, clicks one to three open the image and the fourth shows the ad
                // if one is loaded. If no ad has loaded yet, the counter keeps rising and the
                // first click after the ad loads shows it.
                MonetizationHelper.viewFullAdClickCounter++;
                if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdClickCounter >= MonetizationHelper.viewFullAdClickThreshold) {
                    // The tapped image is not opened on this click. A new ad is built and
                    // requested so one is loading for the next threshold, and the count restarts
                    // from zero.
                    mInterstitialAd.show();
                    mInterstitialAd = new InterstitialAd(getActivity());
                    mInterstitialAd.setAdUnitId(MonetizationHelper.INTERSTITIAL_AD_UNIT);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    MonetizationHelper.viewFullAdClickCounter = 0;
                } else {
                    Intent intent = new Intent(rootView.getContext(), FullViewImage.class);
                    intent.putExtra("selected", position);
                    // FullViewImage gets the whole list, so the position indexes the same order
                    // the grid shows.
                    intent.putIntegerArrayListExtra("list", favImageIds);
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    /**
     * Does nothing until onCreateView has created the adapter. After that it rereads the stored
     * favourites so that additions or removals made elsewhere appear in the grid.
     */
    public void refresh() {
        if (adapter != null) {
            favImageIds = StorageHelper.getFavs(getActivity().getApplicationContext());
            adapter.notifyDataSetChanged();
        }
    }

    public class ImageAdapterGridView extends BaseAdapter {
        private Context mContext;

        public ImageAdapterGridView(Context c) {
            mContext = c;
        }

        /**
         * Reads the outer field on every call, so the count follows whichever list refresh last
         * assigned.
         */
        public int getCount() {
            return favImageIds.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // provide an ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycled views already carry the square shape, the crop and the border, so only new
            // views are set up here.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new SquareImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
            } else {
                imageView = (ImageView) convertView;
            }

            // Each stored id is an Integer, which Glide loads as a drawable resource id.
            Glide.with(parent).load(favImageIds.get(position)).into(imageView);
            return imageView;
        }
    }
}
