/*
 * Tests the alert lead time. On a bus screen, the menu item opens a panel whose hour and minute
 * lists pick the time, and the alarm plays while a shown bus's arrival minutes equal it. The tests
 * also check the bell toggle, pausing and resuming, clearing the time, and the timer screen opened
 * from other screens. Each test runs on a fresh app from the AppRun rule.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    @Rule
    public final AppRun app = new AppRun();

    /** Opens the sliding menu from the header and picks "Set Alert Time". */
    static void setAlertTimeFromMenu(AppRun app) {
        app.clickHeader(R.id.btnSett);
        MainActivity.menu.findViewById(R.id.tvSetAlert).performClick();
        // Lets the menu click's screen changes finish before the test looks at them.
        AppRun.idle();
    }

    /** Scrolls the hour and minute lists so that the rows shown are the values. */
    static void pick(AppRun app, int hours, int minutes) {
        ((ListView) app.find(R.id.lv1)).setSelection(hours);
        ((ListView) app.find(R.id.lv2)).setSelection(minutes);
        // Idling lets the lists settle on those rows before Set reads them.
        AppRun.idle();
        app.click(R.id.btnSet);
    }

    @Test
    public void alarmPlaysWhenABusArrivesInTheLeadTimeUnlessTheBellIsOff() throws Exception {
        BusesTest.goFrom(app, "Library", "Science Block");
        AppRun.waitUntil(() -> app.find(R.id.ll30).getVisibility() == View.VISIBLE);
        FragmentMain screen = (FragmentMain) app.screen();

        setAlertTimeFromMenu(app);
        assertEquals(View.VISIBLE, app.find(R.id.layoutNew).getVisibility());
        assertEquals(View.GONE, app.find(R.id.rl).getVisibility());
        // BUS 11 arrives at Library in 2 min.
        pick(app, 0, 2);
        assertEquals(View.GONE, app.find(R.id.layoutNew).getVisibility());
        // 0 h 2 min is 2 × 60 000 = 120 000 ms.
        assertEquals(120000L, Constant.leadTimeMillis);

        // Two seconds on the fake clock give the screen's check time to start the alarm for BUS 11
        // at 2 min.
        AppRun.idleFor(2000);
        assertTrue(screen.mMediaPlayer.isPlaying());

        app.click(R.id.alaert);
        assertFalse(screen.mMediaPlayer.isPlaying());
        // The bell state lives in the "Alert" preferences under "Data", read here with YES as the
        // default; one tap sets it to NO.
        assertEquals("NO", app.activity.getSharedPreferences("Alert", Context.MODE_PRIVATE).getString("Data", "YES"));
        AppRun.idleFor(2000);
        assertFalse(screen.mMediaPlayer.isPlaying());

        app.click(R.id.alaert);
        AppRun.idleFor(2000);
        assertTrue(screen.mMediaPlayer.isPlaying());

        // The screen turned off stops the alarm; turned on again, it rings again.
        app.pauseAndResume();
        assertFalse(screen.mMediaPlayer.isPlaying());
        AppRun.idleFor(2000);
        assertTrue(screen.mMediaPlayer.isPlaying());

        // A lead time that no shown bus equals stops it.
        setAlertTimeFromMenu(app);
        // 3 min matches none of the shown buses at 2, 6 and 8 min, so the alarm stops.
        pick(app, 0, 3);
        AppRun.idleFor(2000);
        assertFalse(screen.mMediaPlayer.isPlaying());
    }

    @Test
    public void clearedLeadTimeStaysClearedOnTheNextVisit() {
        // Opens the start/destination screen without choosing ends, so the lead time is set and
        // cleared there.
        app.click(R.id.llStartDest);
        setAlertTimeFromMenu(app);
        pick(app, 0, 2);
        setAlertTimeFromMenu(app);
        app.click(R.id.btnClear);

        app.clickHeader(R.id.btnHome);
        app.click(R.id.llStartDest);
        // Cleared means zero, and going home and back doesn't restore the earlier 2 minutes.
        assertEquals(0L, Constant.leadTimeMillis);
    }

    @Test
    public void timerScreenStoresThePickedLeadTime() {
        // This screen is neither bus screen, so the menu item opens the timer screen instead of a
        // panel.
        app.click(R.id.llinfo);
        setAlertTimeFromMenu(app);
        assertTrue(app.screen() instanceof TimerFragmentMain);

        pick(app, 1, 30);
        assertEquals(1, Constant.leadHours);
        assertEquals(30, Constant.leadMinutes);
        assertEquals("Successfully Set.", ShadowToast.getTextOfLatestToast());
        // Set returns through the back stack to the screen the timer was opened from.
        assertTrue(app.screen() instanceof FragmentInfo);
    }
}
