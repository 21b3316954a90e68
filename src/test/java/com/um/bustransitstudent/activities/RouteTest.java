/*
 * Robolectric tests of the route screen, run through the AppRun rule. Each test clicks llRoute,
 * waits for the route spinner to fill, picks the route, waits again, and only then reads the stop
 * spinner, the on-screen texts and the lines and markers the map has recorded. Every check on
 * loaded data follows an AppRun.waitUntil poll on a condition that data must meet. The last test
 * calls GMapV2Direction.decodePoly directly, with no screen.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * JUnit builds a new RouteTest for each test method, so each test gets its own AppRun.
     */
    @Rule
    public final AppRun app = new AppRun();

    /**
     * Copies the adapter's entries in adapter order; each must be a String or the cast throws
     * ClassCastException.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    /** Waits for the route's stops and its line. */
    static void waitForRoute(AppRun app) throws Exception {
        final Spinner stops = app.find(R.id.spinnerBusStop);
        // Waits for both at once: more than one stop listed and exactly one line on the map, so a
        // run that drew a second line would keep waiting.
        AppRun.waitUntil(() -> stops.getAdapter().getCount() > 1 && app.map().getPolylines().size() == 1);
    }

    @Test
    public void pickingARouteListsItsShownStopsDrawsItsLineAndShowsItsBuses() throws Exception {
        app.click(R.id.llRoute);
        final Spinner routes = app.find(R.id.spinnerRouteNo);
        AppRun.waitUntil(() -> routes.getAdapter().getCount() == 2);
        assertEquals("Select Route", routes.getSelectedItem());

        routes.setSelection(0);
        waitForRoute(app);
        Spinner stops = app.find(R.id.spinnerBusStop);
        assertEquals(List.of("Main Gate", "Library", "Engineering", "Science Block"), items(stops));
        assertEquals("Select Bus Stop", stops.getSelectedItem());

        // The line runs through every stop, the hidden Hostel Gate too: each leg is one step
        // from stop to stop, its start, polyline (the two stops) and end.
        PolylineOptions line = app.map().getPolylines().get(0);
        assertEquals(Color.RED, line.getColor());
        // Five route points, one more than the four listed stops, because the hidden stop lies on
        // the line too.
        double[][] route = {{3.1180, 101.6530}, {3.1215, 101.6560}, {3.1250, 101.6590}, {3.1270, 101.6605}, {3.1290, 101.6620}};
        // Four legs of four points each give 16.
        assertEquals(16, line.getPoints().size());
        for (int leg = 0; leg < 4; leg++) {
            for (int k = 0; k < 4; k++) {
                // k / 2 runs 0, 0, 1, 1, so a leg's points are its own stop twice, then the next
                // stop twice; for leg 1, points 4 to 7 have latitudes 3.1215, 3.1215, 3.1250,
                // 3.1250.
                double[] stop = route[leg + k / 2];
                LatLng point = line.getPoints().get(leg * 4 + k);
                assertEquals(stop[0], point.latitude, 1e-9);
                assertEquals(stop[1], point.longitude, 1e-9);
            }
        }
        List<Marker> markers = app.map().getMarkers();
        // One marker per listed stop, in the order added, so index 3 is the last one.
        assertEquals(4, markers.size());
        assertEquals("Science Block", markers.get(3).getTitle());

        app.pauseAndResume();
        // After the pause, resume and 11000 ms of idle clock, the map must reach seven markers,
        // three beyond the four stop markers.
        AppRun.idleFor(11000);
        AppRun.waitUntil(() -> app.map().getMarkers().size() == 7);
        assertEquals(View.VISIBLE, app.find(R.id.ll50).getVisibility());
        assertEquals(" BUS 13", AppRun.text(app.screen().getView(), R.id.tv50));
    }

    @Test
    public void pickingAStopCountsTheMinutesToIt() throws Exception {
        app.click(R.id.llRoute);
        final Spinner routes = app.find(R.id.spinnerRouteNo);
        AppRun.waitUntil(() -> routes.getAdapter().getCount() == 2);
        routes.setSelection(0);
        waitForRoute(app);

        ((Spinner) app.find(R.id.spinnerBusStop)).setSelection(2);
        final View screen = app.screen().getView();
        // Only tv3 is waited on; tv4 and tv5 are read right after, expecting 8 and 11, three
        // minutes apart.
        AppRun.waitUntil(() -> AppRun.text(screen, R.id.tv3).endsWith(" 5 min"));
        assertEquals("|     Arriving in 5 min", AppRun.text(screen, R.id.tv3));
        assertEquals("|     Arriving in 8 min", AppRun.text(screen, R.id.tv4));
        assertEquals("|     Arriving in 11 min", AppRun.text(screen, R.id.tv5));
    }

    @Test
    public void directionsPolylineIsDecoded() {
        List<LatLng> points = new GMapV2Direction().decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        // Exactly three points, each within 1e-9 degrees of its expected latitude and longitude.
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
        }
    }
}
