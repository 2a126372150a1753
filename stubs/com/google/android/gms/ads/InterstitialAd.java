// Stand-in for the Mobile Ads SDK's interstitial, which no registry here serves. It uses no
// network: it counts as loaded once loadAd was called, and no longer after show, which displays
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the id, whereas the SDK loads ads for that unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
