/*
 * Checks the Like it? and Rate buttons of the measurement screen. The first tap on Like it? counts
 * OPENTIMES in the RATE preferences and shows LikeAlertDialog; once that count is stored, either
 * button shows a Thank you alert. Opening the store page needs an activity that resolves
 * STORE_PAGE, and the second test registers one with the package manager shadow.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * The store page that the app's own package name leads to.
     */
    private static final Intent STORE_PAGE = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.peltetor.bloodpressurehistory"));
    private FurtherTipsActivity screen;

    @Before
    public void openMeasurementScreen() {
        Container.stats_ok = true;
        screen = Robolectric.buildActivity(FurtherTipsActivity.class).setup().get();
    }

    private void click(String button) {
        TestViews.withText(screen, button, Button.class).performClick();
    }

    /**
     * Checks that the latest alert is showing, with the title Thank you and the message
     * app_info3msg.
     */
    private void assertInfoAlertShows() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Thank you", shadowOf(alert).getTitle().toString());
        assertEquals(screen.getString(R.string.app_info3msg), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void firstLikeShowsTheDialogAndLaterTapsTheInfoAlert() {
        click("Like it?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LikeAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, screen.getSharedPreferences("RATE", Context.MODE_PRIVATE).getInt("OPENTIMES", 0));
        // like_later only closes the dialog, and nothing is started.
        dialog.findViewById(R.id.like_later).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        click("Like it?");
        assertInfoAlertShows();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click("Rate");
        assertInfoAlertShows();
    }

    @Test
    public void rateOpensTheStorePageOnlyWhenSomethingCanOpenIt() {
        // No activity resolves the store page yet, so Rate starts nothing.
        click("Rate");
        assertNull(shadowOf(screen).getNextStartedActivity());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(STORE_PAGE, store);

        click("Rate");
        // filterEquals compares action and data but ignores extras.
        assertTrue(STORE_PAGE.filterEquals(shadowOf(screen).getNextStartedActivity()));

        click("Like it?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Like it? still shows the dialog here; its like_rate button opens the store page and then
        // closes the dialog.
        dialog.findViewById(R.id.like_rate).performClick();
        assertTrue(STORE_PAGE.filterEquals(shadowOf(screen).getNextStartedActivity()));
        assertFalse(dialog.isShowing());
    }
}
