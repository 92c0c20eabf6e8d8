/*
 * Drives the measurement screen, FurtherTipsActivity, by touching its imageView box and moving the
 * main looper's clock forward. A long enough hold finishes the screen, stores three values in
 * Container and restarts the screen to show them; an early release cancels the measurement. The
 * static Container fields outlive each screen, so every test resets them first. The media player
 * shadow is given a length for every sound so that playback can start.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    @Before
    public void freshState() {
        Container.stats_ok = true;
        Container.soundOff = false;
        Container.xfgSound = null;
        Container.systolic = Container.diastolic = Container.pulse = 0;
        // Every sound source gets a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static FurtherTipsActivity open() {
        return Robolectric.buildActivity(FurtherTipsActivity.class).setup().get();
    }

    /**
     * Sends one touch event of the given action at the centre of the box.
     */
    private static void touch(FurtherTipsActivity screen, int action) {
        View box = screen.findViewById(R.id.imageView);
        box.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, box.getWidth() / 2f, box.getHeight() / 2f, 0));
    }

    private static void hold(Duration duration) {
        // Moves the looper clock forward by the duration and runs each task that falls due along
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static boolean vibrated() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A press on the box with sound on is expected to vibrate for exactly 100 ms.
        return shadowOf(vibrator).getMilliseconds() == 100;
    }

    private static String text(FurtherTipsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aFullHoldRestartsTheScreenWithTheThreeValues() {
        FurtherTipsActivity screen = open();
        View bar = screen.findViewById(R.id.imageView12);

        touch(screen, MotionEvent.ACTION_DOWN);
        assertTrue(Container.xfgSound.sound.isPlaying());
        assertTrue(vibrated());
        // After 1 s the bar is shown and has moved below its layout top, but the measurement is
        // not over yet.
        hold(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getY() > bar.getTop());
        assertFalse(screen.isFinishing());

        // A hold of 11 s in total ends the measurement: the screen finishes, the sound stops, and
        // each value falls in its range, e.g. systolic from 124 to 134.
        hold(Duration.ofSeconds(10));
        assertTrue(screen.isFinishing());
        assertFalse(Container.xfgSound.sound.isPlaying());
        assertTrue(Container.systolic >= 124 && Container.systolic <= 134);
        assertTrue(Container.diastolic >= 70 && Container.diastolic <= 80);
        assertTrue(Container.pulse >= 68 && Container.pulse <= 78);

        // The finished screen starts itself again, and the restarted copy shows the values from
        // Container, each followed by a space.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        FurtherTipsActivity restarted = Robolectric.buildActivity(FurtherTipsActivity.class, restart).setup().get();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.rlbp).getVisibility());
        assertEquals(Container.systolic + " ", text(restarted, R.id.sys));
        assertEquals(Container.diastolic + " ", text(restarted, R.id.dia));
        assertEquals(Container.pulse + " ", text(restarted, R.id.pul));
    }

    @Test
    public void anEarlyReleaseCancelsAndYieldsNoValues() {
        FurtherTipsActivity screen = open();
        View bar = screen.findViewById(R.id.imageView12);

        touch(screen, MotionEvent.ACTION_DOWN);
        hold(Duration.ofMillis(500));
        // Releasing at 500 ms must cancel everything that is still scheduled, so 10 s later no
        // restart has happened.
        touch(screen, MotionEvent.ACTION_UP);
        hold(Duration.ofSeconds(10));

        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(Container.xfgSound.sound.isPlaying());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // The bar is hidden and back at its layout top, and systolic keeps the 0 that freshState
        // set.
        assertEquals(bar.getTop(), bar.getY(), 0);
        assertEquals(0, Container.systolic);
    }

    @Test
    public void soundSwitchTurnsSoundAndVibrationOff() {
        FurtherTipsActivity screen = open();
        assertEquals(R.drawable.sksoundp, shadowOf(((ImageView) screen.findViewById(R.id.soundOn)).getDrawable()).getCreatedFromResId());

        // The switch sets soundOff and restarts the screen, which then shows the other icon.
        screen.findViewById(R.id.soundOn).performClick();
        assertTrue(Container.soundOff);
        FurtherTipsActivity restarted = Robolectric.buildActivity(FurtherTipsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.sksounds, shadowOf(((ImageView) restarted.findViewById(R.id.soundOn)).getDrawable()).getCreatedFromResId());

        // With sound off, a press neither plays a sound nor vibrates.
        touch(restarted, MotionEvent.ACTION_DOWN);
        assertFalse(Container.xfgSound.sound.isPlaying());
        assertFalse(vibrated());
    }

    @Test
    public void savedTimeIsShownAfterTheRestart() {
        // With stats_ok false, the values panel rlbp is hidden.
        Container.stats_ok = false;
        FurtherTipsActivity screen = open();
        assertEquals("No time saved yet", text(screen, R.id.textView4));
        assertEquals(View.GONE, screen.findViewById(R.id.rlbp).getVisibility());

        screen.findViewById(R.id.btn_save).performClick();
        FurtherTipsActivity restarted = Robolectric.buildActivity(FurtherTipsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The saved time shows as a date line, then a time, then one more token.
        assertTrue(text(restarted, R.id.textView4), text(restarted, R.id.textView4).matches("\\d\\d/\\d\\d/\\d{4}\n\\d\\d:\\d\\d:\\d\\d \\S+"));
    }

    @Test
    public void arcsComeFromTheStoredColour() {
        List<CircleInformation> arcs = new Circle().getAngleList("FF8000");
        assertEquals(3, arcs.size());
        // For "FF8000": red 255 sweeps 120 degrees from 0, green 128 sweeps 128/255 × 120 ≈ 60.2
        // degrees from 120, and blue 0 sweeps nothing from 240.
        float[][] expected = {{0, 120}, {120, 128 / 255f * 120}, {240, 0}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], arcs.get(i).startAngle, 0.001);
            assertEquals(expected[i][1], arcs.get(i).sweep, 0.001);
        }

        assertEquals(View.GONE, open().findViewById(R.id.eqweqeqeqwer).getVisibility());
        Context app = RuntimeEnvironment.getApplication();
        // eqweqeqeqwer becomes visible once "uk_str" is stored in the preferences named after the
        // package.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("uk_str", "FF8000AA").commit();
        assertEquals(View.VISIBLE, open().findViewById(R.id.eqweqeqeqwer).getVisibility());
    }
}
