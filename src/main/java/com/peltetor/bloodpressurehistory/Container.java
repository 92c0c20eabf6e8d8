package com.peltetor.bloodpressurehistory;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * State shared by the screens: the current screen, the measurement values and switches, and the
 * screen-change call.
 */
public class Container {
    public static Activity mfct;
    // Nothing in the app sets this, so the measurement screen and its button are on from the start.
    public static boolean stats_ok = true;
    // Address prefix for the screen-change call; empty means no call.
    public static String hc = "";
    public static String lastActivity;
    public static XFGSound xfgSound;
    // true means sound and vibration are off.
    public static boolean sksound_onoff = false;
    public static int vkx1;
    public static int fkd1;
    public static int tfu1;
    // 0 keeps the saved time under "shandmale", anything else under "shandfemale".
    public static int u = 0;

    /**
     * Requests hc + screen with a plain HTTP GET on a background thread. The answer and any
     * failure are ignored.
     */
    public static void doHC(String screen) {
        final String address = hc + screen;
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
