package com.peltetor.bloodpressurehistory;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

/**
 * The screens' ads: a banner in each screen's banner_container, and interstitials shown when a
 * screen opens or goes back.
 */
public class Ads {
    private static InterstitialAd interstitial;
    private static InterstitialAd returnInterstitial;

    public static void showBanner(Activity activity) {
        AdView adView = new AdView(activity, activity.getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) activity.findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    public static void destroyBanner(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.banner_container);
        if (container.getChildCount() > 0) {
            ((AdView) container.getChildAt(0)).destroy();
            container.removeAllViews();
        }
    }

    public static void showInterstitial(Activity activity) {
        interstitial = showAndLoadNext(interstitial, activity, R.string.interstitial_placement);
    }

    public static void showReturnInterstitial(Activity activity) {
        returnInterstitial = showAndLoadNext(returnInterstitial, activity, R.string.return_interstitial_placement);
    }

    /**
     * Shows the ad loaded earlier, if it has loaded, and starts loading the next one.
     */
    private static InterstitialAd showAndLoadNext(InterstitialAd earlier, Activity activity, int placementId) {
        if (earlier != null && earlier.isAdLoaded()) {
            earlier.show();
        }
        InterstitialAd next = new InterstitialAd(activity, activity.getString(placementId));
        next.loadAd();
        return next;
    }
}
