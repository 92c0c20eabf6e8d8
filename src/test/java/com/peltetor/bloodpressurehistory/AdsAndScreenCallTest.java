/*
 * Checks two effects that every screen has under Robolectric: the ad banner placed in the screen's
 * banner_container, and the hit-counter request sent when a screen opens. A local HTTP server
 * records the path of each request it gets, and awaitRequests lets the test thread wait for the
 * request threads running in the background. Static Container fields carry over from one test to
 * the next, so each test starts with an empty hitCounterUrl and a null lastActivity.
 */
package com.peltetor.bloodpressurehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsAndScreenCallTest {
    /**
     * The server's handler thread writes to this list while the test thread reads it, so it has to
     * be a concurrent list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually used is read back later
        // through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // Status 204 with a length of -1 sends the answer with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        Container.hitCounterUrl = "";
        Container.lastActivity = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        Container.hitCounterUrl = "";
    }

    /**
     * Polls for up to 100 × 20 ms = 2 s until count requests have arrived, then waits 200 ms more
     * so that a late extra request is still counted and the exact check fails. With count 0 the
     * loop never runs, and only the 200 ms wait remains.
     */
    private void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 100 && requests.size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(count, requests.size());
    }

    @Test
    public void bannerStandsInItsContainerUntilTheScreenCloses() {
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        ViewGroup banner = (ViewGroup) controller.get().findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Going back must finish the screen, but the banner is removed only once the lifecycle's
        // destroy step runs.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void eachNewScreenIsReportedOnce() throws Exception {
        Robolectric.buildActivity(HistoryActivity.class).setup();
        assertNull(Container.lastActivity);
        awaitRequests(0);

        // Each request goes to this prefix plus the screen class's simple name, e.g.
        // /screen/HistoryActivity.
        Container.hitCounterUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/screen/";
        HistoryActivity diary = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        awaitRequests(1);
        TestViews.withText(diary, "Tips", Button.class).performClick();
        ActivityController<TipsActivity> tips = Robolectric.buildActivity(TipsActivity.class, shadowOf(diary).getNextStartedActivity()).setup();
        awaitRequests(2);
        // Pausing and resuming the same screen must not report it a second time.
        tips.pause().resume();
        awaitRequests(2);

        assertEquals(List.of("/screen/HistoryActivity", "/screen/TipsActivity"), requests);
    }
}
