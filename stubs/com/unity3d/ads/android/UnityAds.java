// Stand-in for the Unity Ads 1.x SDK, which cannot be had here: videos that are always ready and
// always watched to the end, with no network of its own. Only the members that the app calls.
// Every callback comes on the main thread after the call returns.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    static IUnityAdsListener listener;
    static Activity activity;
    static String zone;
    static boolean fetched = false;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        fetched = false;
        zone = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched = true;
                UnityAds.listener.onFetchCompleted();
            }
        });
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static boolean setZone(String zoneId) {
        if (zoneId == null || zoneId.length() == 0) {
            return false;
        }
        zone = zoneId;
        return true;
    }

    public static boolean canShow() {
        return fetched && zone != null;
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        final String shownZone = zone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted(shownZone, false);
                listener.onHide();
            }
        });
        return true;
    }
}
