package com.um.bustransitstudent.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.um.iot.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import standin.BusServer;

/**
 * Runs the app for each test as the phone would: MainActivity under Robolectric, against the bus
 * server stand-in, which starts here unless -DportletUrl points at a running one.
 */
class AppRun extends ExternalResource {
    static final String DATA = "stubs/server/standin/bus-data.txt";

    static {
        if (System.getProperty("portletUrl") == null) {
            try {
                String base = "http://127.0.0.1:" + BusServer.start(0, DATA).getAddress().getPort() + "/";
                System.setProperty("portletUrl", base);
                System.setProperty("directionsUrl", base + "maps/api/directions/xml?");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private ActivityController<MainActivity> controller;
    MainActivity activity;

    @Override
    protected void before() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's part: the permissions granted and the app's alarm sound known to the player.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.um.iot/" + R.raw.alarm)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Lets the answers still coming arrive, then closes the app, so the next run starts afresh
     * with the screens that it keeps.
     */
    @Override
    protected void after() {
        try {
            settle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        controller.pause().stop().destroy();
    }

    /** The phone turns the screen off and on again. */
    void pauseAndResume() {
        controller.pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the fake clock run on, so timers and polls fire. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Idles until the condition holds, while the stand-ins answer on their own threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Idles a while, for answers that change nothing on screen. */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The map that the screen shows. */
    GoogleMap map() {
        return ((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    <T extends View> T find(int id) {
        return screen().getView().findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    /** The header's view with that id, in the action bar. */
    void clickHeader(int id) {
        activity.getSupportActionBar().getCustomView().findViewById(id).performClick();
        idle();
    }

    /** Taps a shown row of the list. */
    static void tapRow(ListView list, int position) {
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }
}
