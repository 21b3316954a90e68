/*
 * Tests the bus screen reached by choosing a start and destination and pressing Go. They cover
 * running buses with their arrival minutes and map markers, the sign after repeated polls, a
 * stationary bus, no bus, and Go refused without both ends or a network. Answers come from the
 * server at portletUrl, which the AppRun rule sets up with bus-data.txt.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusesTest {

    @Rule
    public final AppRun app = new AppRun();

    /** Chooses the two ends as a user does and presses Go. */
    static void goFrom(AppRun app, String start, String destination) throws Exception {
        // Both ends are chosen through the screens, as in StartDestinationTest.
        StartDestinationTest.chooseStartAndDestination(app, start, destination);
        app.click(R.id.btnGo);
    }

    @Test
    public void goShowsRunningBusesWithTheirMinutesAndMarkers() throws Exception {
        goFrom(app, "Library", "Science Block");
        // Answers arrive on other threads, so the test waits for all three markers before reading
        // the screen.
        AppRun.waitUntil(() -> app.map().getMarkers().size() == 3);

        View screen = app.screen().getView();
        // Minutes to Library from each bus's last two fixes in bus-data.txt: the speed over the
        // seconds between them, then the distance from the last fix to the start.
        assertEquals(" BUS 11", AppRun.text(screen, R.id.tv30));
        assertEquals("|     Arriving in 2 min", AppRun.text(screen, R.id.tv3));
        assertEquals(" BUS 12", AppRun.text(screen, R.id.tv40));
        assertEquals("|     Arriving in 6 min", AppRun.text(screen, R.id.tv4));
        assertEquals(" BUS 13", AppRun.text(screen, R.id.tv50));
        assertEquals("|     Arriving in 8 min", AppRun.text(screen, R.id.tv5));
        // With buses shown, the no-bus text stays hidden.
        assertEquals(View.GONE, app.find(R.id.tvNOBUS).getVisibility());

        List<Marker> markers = app.map().getMarkers();
        // Markers follow the list order, so the first is BUS 11 at its last fix.
        assertEquals(" BUS 11", markers.get(0).getTitle());
        assertEquals(3.1175, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(101.6525, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void busStalledForMoreThanTenPollsShowsTheSign() throws Exception {
        goFrom(app, "Library", "Science Block");
        final FragmentMain screen = (FragmentMain) app.screen();
        AppRun.waitUntil(() -> app.find(R.id.ll30).getVisibility() == View.VISIBLE);
        // Eleven polls: the sign must stay hidden before each of them and show only after the
        // eleventh, i.e. after more than ten.
        for (int poll = 1; poll <= 11; poll++) {
            assertEquals(View.GONE, app.find(R.id.im3).getVisibility());
            if (poll == 6) {
                // Polling goes on after the screen was turned off and on.
                app.pauseAndResume();
            }
            // Eleven seconds on the fake clock let the next poll fire.
            AppRun.idleFor(11000);
            final int polls = poll;
            // The screen's counter for the first bus must equal the number of polls so far before
            // the next round.
            AppRun.waitUntil(() -> screen.stallCount1 == polls);
        }
        assertEquals(View.VISIBLE, app.find(R.id.im3).getVisibility());
    }

    @Test
    public void aStationaryBusHasNoArrivalMinutes() throws Exception {
        // BUS 21's last two fixes are the same.
        goFrom(app, "Sports Centre", "Medical Centre");
        AppRun.waitUntil(() -> app.find(R.id.ll30).getVisibility() == View.VISIBLE);
        assertEquals(" BUS 21", AppRun.text(app.screen().getView(), R.id.tv30));
        assertEquals("|     Arriving in -- min", AppRun.text(app.screen().getView(), R.id.tv3));
    }

    @Test
    public void noRunningBusShowsNoBus() throws Exception {
        // For this pair the screen shows no bus.
        goFrom(app, "Science Block", "Library");
        AppRun.settle();

        assertEquals(View.VISIBLE, app.find(R.id.tvNOBUS).getVisibility());
        assertEquals(View.GONE, app.find(R.id.ll30).getVisibility());
        assertEquals(0, app.map().getMarkers().size());
    }

    @Test
    public void goIsRefusedWithAnEndMissingOrOffline() {
        app.click(R.id.llStartDest);
        app.click(R.id.btnGo);
        assertEquals("Enter Starting Point and Destination", ShadowToast.getTextOfLatestToast());
        // Go stays visible since nothing started.
        assertEquals(View.VISIBLE, app.find(R.id.btnGo).getVisibility());

        app.clickHeader(R.id.btnHome);
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtil reports "Not connected to Internet".
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click(R.id.llStartDest);
        // The offline notice shows when the screen opens while offline.
        assertEquals(View.VISIBLE, app.find(R.id.tvINTalert).getVisibility());
        app.click(R.id.btnGo);
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
    }
}
