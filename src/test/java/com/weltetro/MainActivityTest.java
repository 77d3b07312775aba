/*
 * Starts MainActivity from the launcher intent the manifest declares and checks its first-run
 * work, the loading overlay, the banner and its three buttons. Each test starts from cleared
 * AdManager statics; ad loads, shows and closes are posted to the main looper, so a test advances
 * them with adsReport(). The activity is only created in setup, and tests that need loaded ads or
 * a laid-out screen call resume() first.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.RacingCarsLiveWallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Cleared before the activity is built, so its onCreate sees no ad state left by an
        // earlier test.
        AdState.reset();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any other activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        activity = controller.get();
    }

    /** The stand-ins report loads and shows on the main thread. */
    static void adsReport() {
        // Idling runs every posted callback, including ones they post in turn, so a single call
        // completes a load or a whole show and close.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void resume() {
        // visible() attaches and lays out the window, which the height checks below rely on.
        controller.start().resume().visible();
        adsReport();
    }

    @Test
    public void startScreenSchedulesUnlockAndHidesOverlayWhenAdsLoad() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        SharedPreferences prefs = activity.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);
        // onCreate stores "PrviPut" as false and the version code 75, and schedules the unlock
        // alarm.
        assertFalse(prefs.getBoolean("PrviPut", true));
        assertEquals(75, prefs.getInt("versionCode", 0));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        View overlay = activity.findViewById(R.id.loadingContainerR);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        resume(); // the ads report loaded long before the overlay's 3 s
        assertEquals(View.GONE, overlay.getVisibility());
        // Once loaded, the banner slot holds exactly one Google AdView.
        RelativeLayout slot = (RelativeLayout) activity.findViewById(R.id.adView);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // the banner slot lies at the bottom with a banner's 50 dp, not the screen's height
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), slot.getHeight());
        // Its bottom equals its parent's height, so it sits against the parent's bottom edge.
        assertEquals(((View) slot.getParent()).getHeight(), slot.getBottom());
    }

    @Test
    public void takeMeThereOpensChooserAtOnceOrAfterEverySecondCallsAd() {
        resume();
        View button = activity.findViewById(R.id.takeMeThereI);
        // The first click opens the live wallpaper chooser at once.
        button.performClick();
        assertChooser(shadowOf(activity).getNextStartedActivity());

        button.performClick();
        // The second click shows an interstitial instead; the chooser opens only when the ad's
        // close callback runs.
        assertNull(shadowOf(activity).getNextStartedActivity());
        adsReport(); // the interstitial closes
        assertChooser(shadowOf(activity).getNextStartedActivity());

        button.performClick();
        // The third click opens the chooser at once again, so the ad comes on every second click.
        assertChooser(shadowOf(activity).getNextStartedActivity());
    }

    void assertChooser(Intent intent) {
        // The chooser must name this app's WallpaperActivity as the wallpaper to preview.
        assertNotNull(intent);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, WallpaperActivity.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void moreWallpapersSearchesThePublisher() {
        // Needs no resume: the click opens a store search for the publisher's name.
        activity.findViewById(R.id.moreLiveWallI).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:Live Wallpaper Apps", intent.getDataString());
    }

    @Test
    public void backShowsLoadedExitAdThatFinishes() {
        resume();
        // Back shows the loaded exit ad instead of finishing; the activity finishes only once the
        // ad's close callback has run.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        adsReport();
        assertTrue(activity.isFinishing());
    }
}
