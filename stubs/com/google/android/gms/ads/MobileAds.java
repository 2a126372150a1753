// Stand-in for the Mobile Ads SDK's entry point, which no registry here serves: initialize
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
