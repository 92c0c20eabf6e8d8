/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and is not rebuilt:
 * only the members that the app calls. There is no ad server, so no ad is ever served.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
