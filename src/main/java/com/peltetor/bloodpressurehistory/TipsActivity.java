/*
 * Tips screen with two tabs, general and optimal, that pageGeneral and pageOptimal toggle by
 * swapping underline drawables and container visibility. Its navigation buttons finish this screen
 * before opening HistoryActivity or FurtherTipsActivity. The further-tips button is shown only
 * when Container.stats_ok is set. Ads and hit counting follow the same lifecycle pattern as the
 * other screens, sharing Container.currentActivity and Container.lastActivity.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;

public class TipsActivity extends AppCompatActivity {

    /**
     * The selected tab is 0 for general and 1 for optimal. It starts at 0, so a first tap on
     * General does nothing until Optimal has been chosen.
     */
    private int menuSelected = 0;
    private Button menuGeneral;
    private Button menuOptimal;
    private RelativeLayout layoutGeneral;
    private RelativeLayout layoutOptimal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tips);
        AudienceNetworkAds.initialize(this);
        Container.currentActivity = this;
        Ads.showInterstitial(this);
        Ads.showBanner(this);
        // Views are looked up only after setContentView, since findViewById returns null before
        // the layout is inflated.
        layoutGeneral = findViewById(R.id.containerGeneral);
        layoutOptimal = findViewById(R.id.containerOptimal);
        menuGeneral = findViewById(R.id.general);
        menuOptimal = findViewById(R.id.optimal);
        // Without stats_ok, simulb keeps the visibility the layout gives it.
        if (Container.stats_ok){
            findViewById(R.id.simulb).setVisibility(View.VISIBLE);
        }
    }

    public void pageHistory(View v)
    {
        // finish runs before the new screen starts, so this screen leaves the back stack and Back
        // from History does not return here.
        finish();
        startActivity(new Intent(this,HistoryActivity.class));
    }

    public void pageTips(View v)
    {
        // already on the tips page
    }

    public void pageSimulb(View v)
    {
        finish();
        startActivity(new Intent(this,FurtherTipsActivity.class));
    }

    public void pageGeneral(View v)
    {
        // The guard skips work when the tab is already active. From 1, tapping General underlines
        // General, shows its container, hides the optimal one with GONE so it takes no space, and
        // sets 0.
        if(menuSelected != 0) {
            menuGeneral.setBackgroundResource(R.drawable.d_border_bottom2);
            menuOptimal.setBackgroundResource(R.drawable.d_border_bottom_none2);
            layoutGeneral.setVisibility(View.VISIBLE);
            layoutOptimal.setVisibility(View.GONE);
            menuSelected = 0;
        }
    }
    public void pageOptimal(View v) {
        if(menuSelected != 1) {
            menuGeneral.setBackgroundResource(R.drawable.d_border_bottom_none2);
            menuOptimal.setBackgroundResource(R.drawable.d_border_bottom2);
            layoutGeneral.setVisibility(View.GONE);
            layoutOptimal.setVisibility(View.VISIBLE);
            menuSelected = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
        try {
            // Same rule as the other screens: the hit counts only on a change of screen, and
            // errors are ignored.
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
