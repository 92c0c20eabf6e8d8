/*
 * Shows a screen whose button opens HistoryActivity and ties the ad helpers to the activity
 * lifecycle: interstitial and banner on create, a return interstitial on back, and banner teardown
 * on destroy. It stores itself in Container.currentActivity and, on resume, reports a hit through
 * Container.countHit.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

public class SecondFrameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws when the content is
        // added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_second_frame);
        AudienceNetworkAds.initialize(this);
        Container.currentActivity = this;
        Ads.showInterstitial(this);
        Ads.showBanner(this);

    }

    public void btn_diary(View v) {
        startActivity(new Intent(this,HistoryActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A hit counts only when a counter URL is set and the last counted screen differs.
            // Resuming after the screen was off does not count again. Any exception is swallowed,
            // so counting cannot break onResume.
            if (!Container.hitCounterUrl.equals("") && !this.getClass().getSimpleName().equals(Container.lastActivity)) {
                Container.lastActivity = this.getClass().getSimpleName();
                Container.countHit(Container.lastActivity);
            }
        }catch(Exception e){

        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Ads.showReturnInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Ads.destroyBanner(this);
        super.onDestroy();
    }
}
