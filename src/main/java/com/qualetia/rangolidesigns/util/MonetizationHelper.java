/*
 * Holds the ad identifiers, plus the static counters and thresholds that screens share to decide
 * when an interstitial ad interrupts a user action.
 */
package com.qualetia.rangolidesigns.util;

public class MonetizationHelper {
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String INTERSTITIAL_AD_UNIT = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static int viewFullAdScrollCounter = 0;
    public static final int viewFullAdScrollThreshold = 5;

    public static int viewFullAdClickCounter = 0;
    // Show ad after 4 clicks in Fav's view
    public static final int viewFullAdClickThreshold = 4;
}
