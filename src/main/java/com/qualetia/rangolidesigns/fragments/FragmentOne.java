/*
 * Fills a grid with a fixed set of design drawables and, on a tap, opens FullViewImage at the
 * tapped position along with the whole ID list, so the full view can swipe through the same
 * designs in the same order. Each tap bumps the static click counter in MonetizationHelper, and
 * when the threshold is reached and the interstitial has loaded, the tap shows the ad instead of
 * opening the design. The grid adapter and the click handler both read handImageIds, so grid
 * positions and pager positions line up.
 */
package com.qualetia.rangolidesigns.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentOne extends Fragment {
    GridView androidGridView;
    /**
     * Grid order is pager order: an ID's index here is the position sent as selected to
     * FullViewImage.
     */
    ArrayList<Integer> handImageIds = new ArrayList<>();
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reassigned before addAll so that a second onCreateView, when the fragment's view is
        // rebuilt, does not append the IDs again and double the list.
        handImageIds = new ArrayList<>();

        //Ad Code
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is requested each time the view is created, so it may still be loading on early
        // taps; isLoaded() is then false, and those taps simply open the design.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The IDs run from ra1 through ra141 in ascending order, and this order sets both the grid
        // layout and the swipe order in the full view.
        handImageIds.addAll(Arrays.asList(R.drawable.ra1, R.drawable.ra2, R.drawable.ra3, R.drawable.ra4, R.drawable.ra5, R.drawable.ra6, R.drawable.ra7, R.drawable.ra8,
                R.drawable.ra9, R.drawable.ra10, R.drawable.ra11, R.drawable.ra12, R.drawable.ra13, R.drawable.ra14, R.drawable.ra15, R.drawable.ra16, R.drawable.ra17, R.drawable.ra18, R.drawable.ra19, R.drawable.ra20,
                R.drawable.ra21, R.drawable.ra22, R.drawable.ra23, R.drawable.ra24, R.drawable.ra25, R.drawable.ra26, R.drawable.ra27, R.drawable.ra28, R.drawable.ra29, R.drawable.ra30, R.drawable.ra31, R.drawable.ra32,
                R.drawable.ra33, R.drawable.ra34, R.drawable.ra35, R.drawable.ra36, R.drawable.ra37, R.drawable.ra38, R.drawable.ra39, R.drawable.ra40, R.drawable.ra41, R.drawable.ra42, R.drawable.ra43, R.drawable.ra44,
                R.drawable.ra45, R.drawable.ra46, R.drawable.ra47, R.drawable.ra48, R.drawable.ra49, R.drawable.ra50, R.drawable.ra51, R.drawable.ra52, R.drawable.ra53, R.drawable.ra54, R.drawable.ra55, R.drawable.ra56,
                R.drawable.ra57, R.drawable.ra58, R.drawable.ra59, R.drawable.ra60, R.drawable.ra61, R.drawable.ra62, R.drawable.ra63, R.drawable.ra64, R.drawable.ra65, R.drawable.ra66, R.drawable.ra67, R.drawable.ra68,
                R.drawable.ra69, R.drawable.ra70, R.drawable.ra71, R.drawable.ra72, R.drawable.ra73, R.drawable.ra74, R.drawable.ra75, R.drawable.ra76, R.drawable.ra77, R.drawable.ra78, R.drawable.ra79, R.drawable.ra80,
                R.drawable.ra81, R.drawable.ra82, R.drawable.ra83, R.drawable.ra84, R.drawable.ra85, R.drawable.ra86, R.drawable.ra87, R.drawable.ra88, R.drawable.ra89, R.drawable.ra90, R.drawable.ra91, R.drawable.ra92,
                R.drawable.ra93, R.drawable.ra94, R.drawable.ra95, R.drawable.ra96, R.drawable.ra97, R.drawable.ra98, R.drawable.ra99, R.drawable.ra100, R.drawable.ra101, R.drawable.ra102, R.drawable.ra103, R.drawable.ra104,
                R.drawable.ra105, R.drawable.ra106, R.drawable.ra107, R.drawable.ra108, R.drawable.ra109, R.drawable.ra110, R.drawable.ra111, R.drawable.ra112, R.drawable.ra113, R.drawable.ra114, R.drawable.ra115, R.drawable.ra116,
                R.drawable.ra117, R.drawable.ra118, R.drawable.ra119, R.drawable.ra120, R.drawable.ra121, R.drawable.ra122, R.drawable.ra123, R.drawable.ra124, R.drawable.ra125, R.drawable.ra126, R.drawable.ra127, R.drawable.ra128,
                R.drawable.ra129, R.drawable.ra130, R.drawable.ra131, R.drawable.ra132, R.drawable.ra133, R.drawable.ra134, R.drawable.ra135, R.drawable.ra136, R.drawable.ra137, R.drawable.ra138, R.drawable.ra139, R.drawable.ra140, R.drawable.ra141));


        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_one, container, false);
        androidGridView = view.findViewById(R.id.hand_designs);
        androidGridView.setAdapter(new ImageAdapterGridView(view.getContext()));
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //Ad Code
                MonetizationHelper.viewFullAdClickCounter++;
                // The counter is also bumped by favourite taps in FullViewImage. With a threshold
                // of 5, the fifth counted tap shows a loaded ad instead of opening the design, the
                // counter drops to 0, and later taps open designs again until the count builds
                // back up.
                if (mInterstitialAd.isLoaded() && MonetizationHelper.viewFullAdClickCounter >= MonetizationHelper.viewFullAdClickThreshold) {
                    mInterstitialAd.show();

                    // The shown ad is replaced by a new instance that starts loading at once,
                    // ready for the next time the threshold is reached.
                    mInterstitialAd = new InterstitialAd(getActivity());
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    MonetizationHelper.viewFullAdClickCounter = 0;
                } else {
                    Intent viewIntent = new Intent(view.getContext(), FullViewImage.class);
                    viewIntent.putExtra("selected", position);
                    // The whole list goes along with the position, so the full view can page
                    // across every design starting at the tapped one.
                    viewIntent.putIntegerArrayListExtra("list", handImageIds);
                    startActivity(viewIntent);
                }
            }
        });

        return view;
    }

    /**
     * Backs the grid with handImageIds; getItem and getItemId return null and 0 because the click
     * handler uses only the position.
     */
    public class ImageAdapterGridView extends BaseAdapter {
        private Context mContext;

        public ImageAdapterGridView(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return handImageIds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only a newly created cell is set up here; a recycled convertView already has its
            // size, crop and border and just needs its image reloaded.
            if (convertView == null) {
                imageView = new SquareImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
            } else {
                imageView = (ImageView) convertView;
            }
            // Glide is tied to the parent view, and loading into a recycled view replaces that
            // view's earlier request, so fast scrolling does not leave a stale design in a cell.
            Glide.with(parent)
                    .load(handImageIds.get(position))
                    .into(imageView);

            return imageView;
        }


    }
}
