/*
 * Stand-in for the Facebook Audience Network SDK's interstitial (not served here): with no ad
 * server, it never reports an ad as loaded, and show() shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
