/*
 * Checks what UIApplication does on start: it counts ten background drawables and five
 * notifications, names the preferences file after the package, and stores bg6 to bg10 as locked
 * only the first time, so a later onCreate keeps the flags the user has changed.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCountsBackgroundsAndLocksTheLastFiveOnce() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        assertEquals(10, UIApplication.backgroundCount);
        assertEquals(5, UIApplication.notificationCount);
        assertEquals(app.getPackageName(), WallpaperActivity.prefsName);
        SharedPreferences prefs = app.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);
        for (int i = 1; i <= 10; i++) {
            // Each default is the opposite of the expected value, so a missing key fails too: for
            // bg3 the default true must be overridden by a stored false.
            assertEquals("bg" + i, i > 5, prefs.getBoolean("backgrounds_bg" + i, i <= 5));
        }
        // The active background is the first one still locked: bg6 here, bg7 once bg6 is unlocked.
        assertEquals("bg6", UIApplication.getActiveBackground(app));

        // a later start leaves the stored flags alone
        prefs.edit().putBoolean("backgrounds_bg6", false).commit();
        app.onCreate();
        assertFalse(prefs.getBoolean("backgrounds_bg6", true));
        assertTrue(prefs.getBoolean("backgrounds_bg7", false));
        assertEquals("bg7", UIApplication.getActiveBackground(app));
    }

    @Test
    public void backgroundsSortInNumericOrder() {
        // Numeric order puts bg10 last; plain string order would put it right after bg1.
        assertEquals("[bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg8, bg9, bg10]",
                UIApplication.sortBackgrounds(UIApplication.findBackgroundNames()).toString());
    }
}
