/*
 * Checks that the launcher intent opens SecondFrameActivity and that its Diary button starts
 * HistoryActivity. The test reads the started intent from Robolectric's record instead of running
 * it.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensAndItsButtonOpensTheDiary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SecondFrameActivity.class.getName(), intent.getComponent().getClassName());

        // The launch intent is passed in, so the screen receives the same intent the launcher
        // would give it.
        Activity launcher = Robolectric.buildActivity(SecondFrameActivity.class, intent).setup().get();
        Button diary = TestViews.withText(launcher, "Diary", Button.class);
        diary.performClick();

        assertEquals(HistoryActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
