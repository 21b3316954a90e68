/*
 * Checks that the app opens on home and that each of its three entries opens its screen, where the
 * header's settings button toggles the sliding menu and the home button returns to home.
 */
package com.um.bustransitstudent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.um.iot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void startsOnHomeAndEachEntryOpensItsScreen() {
        assertTrue(app.screen() instanceof NewFragmentMain);

        int[] entries = {R.id.llRoute, R.id.llStartDest, R.id.llinfo};
        Class<?>[] screens = {FragmentMainRoute.class, FragmentMain.class, FragmentInfo.class};
        // Each round ends back on home, so the next entry is clicked from the home screen.
        for (int i = 0; i < entries.length; i++) {
            app.click(entries[i]);
            assertEquals(screens[i], app.screen().getClass());

            app.clickHeader(R.id.btnSett);
            assertTrue(MainActivity.menu.isMenuShowing());
            // A second click closes the menu, so the home button next runs with it closed.
            app.clickHeader(R.id.btnSett);
            assertFalse(MainActivity.menu.isMenuShowing());

            app.clickHeader(R.id.btnHome);
            assertTrue(app.screen() instanceof NewFragmentMain);
        }
    }
}
