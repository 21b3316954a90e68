/*
 * Tests the route information list: its entries in route order with only shown stops, stop rows
 * that do nothing when tapped, and a tapped route name that opens the route screen with that route
 * and its stops.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Rule
    public final AppRun app = new AppRun();

    static ListView openInfo(AppRun app) throws Exception {
        app.click(R.id.llinfo);
        final ListView list = app.find(R.id.listView);
        // The adapter is set only after every route's stops have arrived, so a non-null adapter
        // means the list is complete.
        AppRun.waitUntil(() -> list.getAdapter() != null);
        AppRun.idle();
        return list;
    }

    @Test
    public void listShowsEachRouteFollowedByItsShownStops() throws Exception {
        ListView list = openInfo(app);
        // The empty strings are the separator rows before each route and are skipped in the text
        // check.
        List<String> expected = List.of("", "Route A", "Main Gate", "Library", "Engineering", "Science Block",
                "", "Route B", "Sports Centre", "Library", "Medical Centre");
        assertEquals(expected.size(), list.getAdapter().getCount());
        // Only rows drawn on screen can be read, so the check stops at the last visible one.
        for (int i = 1; i <= list.getLastVisiblePosition(); i++) {
            if (!expected.get(i).isEmpty()) {
                assertEquals(expected.get(i), AppRun.text(list.getChildAt(i - list.getFirstVisiblePosition()), R.id.tv));
            }
        }
        // A stop's row does nothing.
        AppRun.tapRow(list, 2);
        assertTrue(app.screen() instanceof FragmentInfo);
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void tappingTheSecondRouteOpensTheRouteScreenWithIt() throws Exception {
        ListView list = openInfo(app);
        // On a small screen, rows drawn again after scrolling down and up keep their route's number.
        for (int i = 0; i < 2; i++) {
            list.setSelection(10);
            AppRun.idle();
            list.setSelection(0);
            AppRun.idle();
        }
        // Row 7 is Route B's name, after Route A's block of six entries.
        AppRun.tapRow(list, 7);

        assertTrue(app.screen() instanceof FragmentMainRoute);
        assertEquals("Route B", ((Spinner) app.find(R.id.spinnerRouteNo)).getSelectedItem());
        RouteTest.waitForRoute(app);
        assertEquals(List.of("Sports Centre", "Library", "Medical Centre"), RouteTest.items(app.find(R.id.spinnerBusStop)));
        // Its one bus stands still: no minutes.
        AppRun.idleFor(11000);
        AppRun.waitUntil(() -> app.find(R.id.ll30).getVisibility() == View.VISIBLE);
        assertEquals("|     Arriving in -- min", AppRun.text(app.screen().getView(), R.id.tv3));
    }
}
