/*
 * Robolectric tests of choosing a start and a destination stop. Each test opens the picker from
 * llStartDest and one field, picks by tapping a row or by typing and pressing GO, then checks the
 * field labels, the static Constant fields that keep the chosen names and coordinates, the search
 * filter, the refusal toast, or the nearest-stop list after a simulated GPS fix. The helpers need
 * that order: llStartDest clicked before openPicker, and the picker open before typeAndGo, because
 * each looks up views of the screen shown at that moment.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartDestinationTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppRun.
     */
    @Rule
    public final AppRun app = new AppRun();

    /** Opens the stop picker from FragmentMain's field and waits for the stops. */
    static ListView openPicker(AppRun app, int field) throws Exception {
        app.click(field);
        final ListView all = app.find(R.id.listView2);
        // Polls until the adapter exists and holds more than one row, so a list with no adapter
        // yet is waited on rather than read.
        AppRun.waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() > 1);
        return all;
    }

    static String row(ListView list, int position) {
        // Builds the row with getView and no recycled view, then reads its tv text, so the row
        // layout must hold that id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv)).getText().toString();
    }

    static void typeAndGo(AppRun app, String text) {
        EditText search = app.find(R.id.edSearch);
        search.setText(text);
        // This hands IME_ACTION_GO to the field's editor-action listener as a keyboard GO would;
        // idle() then runs queued work before any check.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppRun.idle();
    }

    /** Start and destination as a user sets them: the start tapped in the list, the destination by GO. */
    static void chooseStartAndDestination(AppRun app, String start, String destination) throws Exception {
        app.click(R.id.llStartDest);
        ListView all = openPicker(app, R.id.tv);
        // Taps every row whose text equals start exactly, case included; if no row matches,
        // nothing is tapped.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (row(all, i).equals(start)) {
                AppRun.tapRow(all, i);
            }
        }
        openPicker(app, R.id.tv2);
        typeAndGo(app, destination);
    }

    @Test
    public void startFromListAndDestinationByGoShowOnBusScreen() throws Exception {
        // The destination is typed in lowercase, yet the label below expects the listed spelling
        // "Engineering".
        chooseStartAndDestination(app, "Library", "engineering");

        assertTrue(app.screen() instanceof FragmentMain);
        assertEquals("My Starting Point: Library", ((TextView) app.find(R.id.tv)).getText().toString());
        assertEquals("My Destination: Engineering", ((TextView) app.find(R.id.tv2)).getText().toString());
        assertEquals(3.1215, Constant.allStartLAT, 1e-9);
        assertEquals(101.6560, Constant.allStartLANG, 1e-9);
    }

    @Test
    public void aKnownNameByGoIsStoredAsListedWithItsCoordinates() throws Exception {
        app.click(R.id.llStartDest);
        openPicker(app, R.id.tv);
        typeAndGo(app, "library");

        assertEquals("Library", Constant.strStrat);
        assertEquals(3.1215, Constant.allStartLAT, 1e-9);
        assertEquals(101.6560, Constant.allStartLANG, 1e-9);
    }

    @Test
    public void typingFiltersAndAnUnknownNameIsRefused() throws Exception {
        app.click(R.id.llStartDest);
        openPicker(app, R.id.tv2);

        ((EditText) app.find(R.id.edSearch)).setText("sc");
        ListView matches = app.find(R.id.listView);
        assertEquals(1, matches.getAdapter().getCount());
        assertEquals("Science Block", row(matches, 0));

        typeAndGo(app, "Nowhere");
        assertTrue(app.screen() instanceof DestinationFragmentMain);
        assertEquals("", Constant.strDest);
        assertEquals("Location Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearestListHoldsTheThreeNearestStopsInOrder() throws Exception {
        app.click(R.id.llStartDest);
        LocationManager locations = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Taking the stops at the route's points, the fix is 0.0003 and 0.0004 degrees off Science
        // Block (3.1290, 101.6620), 0.0017 and 0.0011 off Hostel Gate (3.1270, 101.6605), and
        // 0.0037 and 0.0026 off Engineering (3.1250, 101.6590), which gives the expected order.
        here.setLatitude(3.1287);
        here.setLongitude(101.6616);
        shadowOf(locations).simulateLocation(here);
        // Idling lets the simulated fix be handled before the picker opens.
        AppRun.idle();

        openPicker(app, R.id.tv);
        ListView nearest = app.find(R.id.listView1);
        // Only three rows, though more stops exist, and the stop hidden on the route spinner is
        // among them.
        assertEquals(3, nearest.getAdapter().getCount());
        assertEquals("Science Block", row(nearest, 0));
        assertEquals("Hostel Gate", row(nearest, 1));
        assertEquals("Engineering", row(nearest, 2));
    }
}
