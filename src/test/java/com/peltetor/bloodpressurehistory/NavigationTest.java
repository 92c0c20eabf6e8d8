/*
 * Checks three things: the menu bar that links the three screens, the way the Measure button
 * depends on Container.stats_ok, and the two tabs of the tips screen. assertOpens reads the intent
 * Robolectric records instead of running it, and it requires the old screen to finish, so each
 * screen replaces the last one instead of stacking on it. stats_ok is static, so it is set to true
 * before each test.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Before
    public void measurementReady() {
        Container.stats_ok = true;
    }

    /**
     * Taps the button with the given label, then checks that the screen finished and that the next
     * started activity is to.
     */
    private static void assertOpens(Activity from, String button, Class<? extends Activity> to) {
        TestViews.withText(from, button, Button.class).performClick();
        assertTrue(from.isFinishing());
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuBarMovesBetweenTheScreens() {
        assertOpens(Robolectric.buildActivity(HistoryActivity.class).setup().get(), "Tips", TipsActivity.class);
        // Measure leads to FurtherTipsActivity, the measurement screen, from every other screen.
        assertOpens(Robolectric.buildActivity(HistoryActivity.class).setup().get(), "Measure", FurtherTipsActivity.class);
        assertOpens(Robolectric.buildActivity(TipsActivity.class).setup().get(), "Diary", HistoryActivity.class);
        assertOpens(Robolectric.buildActivity(TipsActivity.class).setup().get(), "Measure", FurtherTipsActivity.class);
        assertOpens(Robolectric.buildActivity(FurtherTipsActivity.class).setup().get(), "Diary", HistoryActivity.class);
        assertOpens(Robolectric.buildActivity(FurtherTipsActivity.class).setup().get(), "Tips", TipsActivity.class);
    }

    @Test
    public void measureButtonShowsOnlyWhileStatsAreReady() {
        assertEquals(View.VISIBLE, Robolectric.buildActivity(TipsActivity.class).setup().get().findViewById(R.id.simulb).getVisibility());
        // With stats_ok false, simulb is gone on all three screens built after this point.
        Container.stats_ok = false;
        assertEquals(View.GONE, Robolectric.buildActivity(TipsActivity.class).setup().get().findViewById(R.id.simulb).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.simulb).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(FurtherTipsActivity.class).setup().get().findViewById(R.id.simulb).getVisibility());
    }

    @Test
    public void tipsTabsSwitchTheirTexts() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        View general = tips.findViewById(R.id.containerGeneral);
        View optimal = tips.findViewById(R.id.containerOptimal);

        // Tapping a tab shows its own container, hides the other one, and moves d_border_bottom2
        // to the tapped tab.
        tips.findViewById(R.id.optimal).performClick();
        assertEquals(View.GONE, general.getVisibility());
        assertEquals(View.VISIBLE, optimal.getVisibility());
        assertEquals(R.drawable.d_border_bottom2, shadowOf(tips.findViewById(R.id.optimal).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.d_border_bottom_none2, shadowOf(tips.findViewById(R.id.general).getBackground()).getCreatedFromResId());

        // Tapping general switches everything back.
        tips.findViewById(R.id.general).performClick();
        assertEquals(View.VISIBLE, general.getVisibility());
        assertEquals(View.GONE, optimal.getVisibility());
        assertEquals(R.drawable.d_border_bottom2, shadowOf(tips.findViewById(R.id.general).getBackground()).getCreatedFromResId());
    }
}
