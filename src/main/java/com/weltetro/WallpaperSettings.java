/*
 * Shows the wallpaper's settings from the wp_settings preference layout inside a layout that also
 * hosts a native ad, writing to the preferences file the wallpaper reads through
 * WallpaperActivity.prefsName. It listens for an app-internal broadcast that names an unlocked
 * background and unlocks the matching row while the background list's dialog is open. A granted
 * reward also unlocks through that list. Entering and leaving run AdManager actions, and leaving
 * finishes the screen either at once or when the exit ad is hidden.
 */
package com.weltetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RacingCarsLiveWallpaper.R;

public class WallpaperSettings extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, AdManager.AdEventListener {

    public boolean selected;

    RelativeLayout adView;
    RelativeLayout footer;

    private BroadcastReceiver unlockReceiver;
    PartSelectableList backgroundList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baner);

        AdManager.getInstance(this).setAdsEnabled(true);

        adView = findViewById(R.id.adView);
        footer = findViewById(R.id.footer);

        AdManager.getInstance(this).showNativeAd(adView);

        // Set base orientation
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Diagonal in inches is the pixel diagonal over dpi: 1080 by 1920 at 480 dpi gives
        // sqrt(4852800) ≈ 2203, and 2203 / 480 ≈ 4.6, which is under 6, so the screen is locked to
        // portrait.
        double screenInches = Math.sqrt(
                displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels) / displayMetrics.densityDpi;

        if (screenInches < 6)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        selected = prefs.getBoolean("Selektovano", false);

        // Must precede addPreferencesFromResource so the preferences bind to the wallpaper's file
        // instead of the default one.
        getPreferenceManager().setSharedPreferencesName(
                WallpaperActivity.prefsName);
        addPreferencesFromResource(R.xml.wp_settings);

        PreferenceManager prefsMgr = getPreferenceManager();
        SharedPreferences sp = prefsMgr.getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);


        // The same optionBackground key that the wallpaper resolves to a drawable name; the unlock
        // paths check it for null.
        backgroundList = (PartSelectableList) findPreference("optionBackground");


        // The action string is the package name directly followed by the suffix.
        IntentFilter filter = new IntentFilter(getPackageName() + "custom_intent_action");

        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String unlockedBackground = intent.getStringExtra("bd_unlock_index");
                if (unlockedBackground == null) {
                    return;
                }
                // The digits after the first bg are a 1-based background number, so bg3 unlocks
                // row 2. An empty or non-numeric tail ends the handler.
                int bgIndex = unlockedBackground.indexOf("bg");
                if (bgIndex != -1) {
                    int backgroundNumber;
                    try {
                        backgroundNumber = Integer.parseInt(unlockedBackground.substring(bgIndex + 2));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (backgroundList != null && backgroundList.isDialogShowing()) {
                        backgroundList.unlockRow(backgroundNumber - 1);
                    }
                }
            }
        };
        // The flag form exists from API 33; RECEIVER_NOT_EXPORTED keeps out broadcasts from other
        // apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(unlockReceiver, filter);
        }
        AdManager.getInstance(this).performAction("UlazSettings");
    }

    @Override
    protected void onDestroy() {
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        sp.unregisterOnSharedPreferenceChangeListener(this);

        // Registered in onCreate, so removed here, however the activity ends.
        unregisterReceiver(unlockReceiver);

        AdManager.getInstance(this).destroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        AdManager.getInstance(this).pause();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume so ad events keep arriving here.
        AdManager.getInstance(this).setListener(this);
        AdManager.getInstance(this).resume();
        AdManager.getInstance(this).setAdsEnabled(true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

    @Override
    public void onBackPressed() {

        // Commit the preferences

        SharedPreferences prefs = getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);


        selected = prefs.getBoolean("Selektovano", false);

        PreferenceManager prefsMgr = getPreferenceManager();
        SharedPreferences sp = prefsMgr.getSharedPreferences();
        SharedPreferences.Editor spe = sp.edit();
        spe.apply();
        // Back does not call super. The screen closes at once only when performAction returns
        // false; otherwise onAdHidden closes it when the IzlazSettings ad is hidden.
        if (!AdManager.getInstance(this).performAction("IzlazSettings"))
            this.finish();
    }

    @Override
    public void onAdShown(String key) {

    }

    @Override
    public void onAdHidden(String key) {
        if (key.equalsIgnoreCase("IzlazSettings"))
            finish();
        if (key.equalsIgnoreCase("reward"))
            Toast.makeText(this, getString(R.string.background_unlocked_by_watching_video), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardGranted() {
        if (backgroundList != null)
            backgroundList.applyUnlock();
    }

    @Override
    public void onAdsLoaded() {

    }
}
