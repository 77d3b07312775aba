/*
 * Opens WallpaperSettings the way the live wallpaper picker would and checks its layout, the
 * background dialog and the speed choice. The dialog, a PartSelectableList, shows one row per
 * background with a radio button and a lock icon: unlocked rows store the choice, locked rows
 * offer a reward video, and alarm unlocks update the dialog while it is open. Settings and
 * wallpaper share the WallpaperActivity.prefsName file, which is how a stored choice reaches a
 * running wallpaper.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.RacingCarsLiveWallpaper.R;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    WallpaperSettings settings;
    SharedPreferences prefs;

    @Before
    public void open() throws Exception {
        // Done first so unityReady and the ad loads start false in each test; a test may then set
        // a flag before it opens the dialog.
        AdState.reset();
        // the wallpaper picker finds the service by its action and opens the settings its XML names
        Context app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for WallpaperInfo to read the wallpaper's XML; get(0) takes the
        // first service that answers the action.
        ResolveInfo service = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        String settingsActivity = new WallpaperInfo(app, service).getSettingsActivity();
        assertEquals(WallpaperSettings.class.getName(), settingsActivity);
        // setup() runs create, start, resume and visible; the idle that follows lets the posted ad
        // loads report.
        settings = Robolectric.buildActivity(WallpaperSettings.class,
                new Intent().setClassName(app, settingsActivity)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prefs = settings.getSharedPreferences(WallpaperActivity.prefsName, 0);
    }

    /** Clicks the settings row of the preference with that key, as a user does. */
    void clickPreference(String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the preference object; a key with no preference
            // matches no row, so nothing is clicked.
            if (settings.findPreference(key) == list.getAdapter().getItem(i)) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    PartSelectableList openBackgrounds() {
        clickPreference("optionBackground");
        // The field is read only after the click has opened the dialog.
        return settings.backgroundList;
    }

    @Test
    public void settingsUseWallpaperFileShowNativeAdAndBackFinishes() {
        assertEquals(WallpaperActivity.prefsName, settings.getPreferenceManager().getSharedPreferencesName());
        RelativeLayout slot = (RelativeLayout) settings.findViewById(R.id.adView);
        // The settings screen shows a native express ad rather than a banner.
        assertTrue(slot.getChildAt(0) instanceof NativeExpressAdView);
        // laid out at the screen's size, the preference rows show under the 255 dp ad slot
        float density = settings.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(255 * density), slot.getHeight());
        ListView list = settings.getListView();
        assertEquals(slot.getBottom(), list.getTop());
        assertTrue(list.getHeight() > 0);
        // Two preference rows are laid out below the ad slot.
        assertEquals(2, list.getChildCount());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unlockedRowIsStoredAndClosesDialog() {
        PartSelectableList backgrounds = openBackgrounds();
        Dialog dialog = backgrounds.getDialog();
        assertTrue(dialog.isShowing());
        // Ten rows, one per background: row i stands for bg(i+1), and bg1 is checked by default.
        assertEquals(10, backgrounds.container.getChildCount());
        assertEquals("Background 10", backgrounds.titleViews[9].getText().toString());
        assertTrue(backgrounds.radioButtons[0].isChecked());

        // Clicking row 2, which is unlocked, stores "bg3" and closes the dialog.
        backgrounds.rows[2].performClick();
        assertEquals("bg3", prefs.getString("optionBackground", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lockedRowUnlocksThroughRewardVideo() {
        PartSelectableList backgrounds = openBackgrounds();
        // Row 6 is bg7, locked since the first start.
        assertEquals(View.VISIBLE, backgrounds.lockIcons[6].getVisibility());
        backgrounds.rows[6].performClick();
        AlertDialog watch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.alert_watch_video_to_unlock_message), shadowOf(watch).getMessage());
        // Accepting starts the reward video; the idle plays it through to its end callbacks.
        watch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the video plays to its end

        // A finished video unlocks bg7, selects it, checks its radio button, hides its lock and
        // reports the unlock in a toast.
        assertFalse(prefs.getBoolean("backgrounds_bg7", true));
        assertEquals("bg7", prefs.getString("optionBackground", null));
        assertTrue(backgrounds.radioButtons[6].isChecked());
        assertEquals(View.INVISIBLE, backgrounds.lockIcons[6].getVisibility());
        assertEquals(settings.getString(R.string.background_unlocked_by_watching_video), ShadowToast.getTextOfLatestToast());

        // a later Unity video watched to its end (the exit one) grants no second reward
        backgrounds.rows[0].performClick();
        AdManager ads = AdManager.getInstance(settings);
        ads.exitAd = null; // as before the first resume: the exit ad goes to Unity
        ads.showExitAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bg1", prefs.getString("optionBackground", null));
    }

    @Test
    public void lockedRowWithoutVideoOnlyTellsItIsLocked() {
        // With no Unity video ready, the locked row only shows the locked message, and bg7 stays
        // locked.
        AdManager.unityReady = false; // as after a failed fetch
        PartSelectableList backgrounds = openBackgrounds();
        backgrounds.rows[6].performClick();
        assertEquals(settings.getString(R.string.alert_background_locked_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(prefs.getBoolean("backgrounds_bg7", false));
    }

    @Test
    public void alarmUnlockReachesOpenDialog() {
        PartSelectableList backgrounds = openBackgrounds();
        // The alarm's unlock must reach the open dialog: afterwards bg6's lock (row 5) is hidden
        // while bg7's still shows, so one alarm unlocks one background.
        new AlarmReceiver().onReceive(settings.getApplicationContext(), new Intent(settings.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, backgrounds.lockIcons[5].getVisibility());
        assertEquals(View.VISIBLE, backgrounds.lockIcons[6].getVisibility());
    }

    @Test
    public void chosenSpeedBecomesWallpaperSpeed() {
        // The wallpaper service and its engine are created first, so the speed change has a
        // running wallpaper to reach.
        WallpaperActivity wallpaper = Robolectric.setupService(WallpaperActivity.class);
        wallpaper.onCreateEngine();
        clickPreference("optionTwo");
        ListPreference speed = (ListPreference) settings.findPreference("optionTwo");
        AlertDialog choices = (AlertDialog) speed.getDialog();
        // Position 2 of the speed choices stores "0.04", which the wallpaper then takes as its
        // speed.
        choices.getListView().performItemClick(null, 2, 2);
        choices.dismiss(); // Android dismisses through a post to the dialog's window, which Robolectric never attaches
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.04", prefs.getString("optionTwo", null));
        assertEquals(0.04f, wallpaper.speed, 0f);
    }
}
