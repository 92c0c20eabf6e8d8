/*
 * Stand-in for the Facebook Audience Network SDK's banner view (not served here): an empty layout,
 * since there is no ad server to load a banner from.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
