package com.peltetor.bloodpressurehistory;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * State shared by the screens: the current screen, the measurement values and switches, and the
 * screen-change call.
 */
public class Container {
    public static Activity currentActivity;
    // Nothing in the app sets this, so the measurement screen and its button are on from the start.
    public static boolean stats_ok = true;
    // Address prefix of the hit counter that the screen-change call requests; empty means no call.
    public static String hitCounterUrl = "";
    public static String lastActivity;
    public static XFGSound xfgSound;
    // true means sound and vibration are off.
    public static boolean soundOff = false;
    public static int pulse;
    public static int diastolic;
    public static int systolic;
    // 0 keeps the saved time under "shandmale", anything else under "shandfemale".
    public static int gender = 0;

    /**
     * Requests hitCounterUrl + screen with a plain HTTP GET on a background thread. The answer and
     * any failure are ignored.
     */
    public static void countHit(String screen) {
        final String address = hitCounterUrl + screen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) { }
            }
        }).start();
    }
}
