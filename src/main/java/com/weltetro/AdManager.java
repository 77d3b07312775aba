/*
 * Coordinates ads for an activity across Facebook Audience Network, AdMob and Unity Ads through
 * one process-wide instance that getInstance rebinds to the current activity on every call.
 * Banners fill a caller's ViewGroup, trying the network picked by the providerOrder string first
 * and swapping in the other on failure. Per-action interstitials are built in resume from four
 * parallel string arrays and shown on every Nth performAction call. The exit path finishes the
 * activity, showing a Facebook interstitial or a Unity video first when one is ready. String
 * resources act as switches, "YES" turning a feature on and "0" turning a network or zone off, and
 * events reach a single AdEventListener.
 */
package com.weltetro;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RacingCarsLiveWallpaper.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;

public class AdManager {
    /**
     * The shared manager, created lazily by getInstance; the Unity callbacks reach manager state
     * through this field.
     */
    private static AdManager instance;
    
    /**
     * The only receiver of ad events; while it is null, every event is dropped.
     */
    AdEventListener listener;
    
    Activity activity;
    
    /**
     * Banner views rebuilt on each showBanner call and released and nulled by destroy.
     */
    com.google.android.gms.ads.AdView admobBannerView;
    AdView fbBannerView;
    
    /**
     * Exit interstitial, created once in resume and kept across later resumes so a loaded ad
     * survives.
     */
    InterstitialAd exitAd;
    /**
     * Set when an app-start ad is requested and cleared by pause, so an app-start ad that finishes
     * loading after the activity pauses is not shown.
     */
    boolean showingAppStart = false;
    
    private NativeExpressAdView nativeAdView;
    
    /**
     * Both load flags mean an attempt has ended, whether it loaded or failed; notifyAdsLoaded
     * reads them to decide when to report.
     */
    private static boolean bannerLoaded = false;
    private static boolean appStartLoaded = false;
    
    /**
     * Mirrors the Unity fetch callbacks; every Unity show path checks it first and falls through
     * when it is false.
     */
    static boolean unityReady = false;
    
    /**
     * Counts exit-ad load errors to cap the automatic reloads in the exit ad's onError.
     */
    int exitAdFailures = 0;
    
    /**
     * Per-action interstitial slots, filled once by resume and searched by name in performAction.
     */
    ArrayList<ActionAdSlot> actions = new ArrayList<AdManager.ActionAdSlot>();
    
    /**
     * Tag of the Unity video on screen ("exit" or "reward"), passed to the listener on show and
     * hide.
     */
    public String adPlacement = "";
    /**
     * When true, the next Unity hide finishes the activity; only the exit path sets it.
     */
    public boolean finishOnHide = false;
    /**
     * Armed by showRewardAd and consumed by the next onVideoCompleted.
     */
    boolean rewardPending = false;
    boolean adsEnabled = false;
    
    /**
     * Stores the activity only; SDK setup happens in getInstance, so an instance built here
     * directly has no SDKs initialized.
     */
    public AdManager(Activity activ) {
        activity = activ;
    }
    
    /**
     * The first call creates the instance and initializes AdMob and Unity Ads, each skipped when
     * its app id resource is "0". Every call then rebinds the activity, so each activity should
     * call this before using the manager.
     */
    public static synchronized AdManager getInstance(Activity act) {
        if (instance == null) {
            instance = new AdManager(act);
            
            AdSettings.addTestDevice("bd4549ed15ad3ba817741964d0d344b6");
            
            // The compare ignores case, so only the literal "0" skips AdMob initialization.
            if (!act.getString(R.string.admob_app_id).equalsIgnoreCase("0")) {
                MobileAds.initialize(act.getApplicationContext(), act.getString(R.string.admob_app_id));
            }
            
            if (!act.getString(R.string.unityAd_appID).equalsIgnoreCase("0")) {
                // The Unity listener touches only the static instance field, so it keeps working
                // after the manager is rebound to another activity.
                UnityAds.init(act, act.getString(R.string.unityAd_appID), new IUnityAdsListener() {
                    @Override
                    public void onHide() {
                        if (instance != null) {
                            if (instance.listener != null) {
                                instance.listener.onAdHidden(instance.adPlacement);
                            }
                        }
                        
                        // Only the exit path arms finishOnHide. Clearing it before finishing stops
                        // a later hide, such as a reward video's, from closing the activity.
                        if (instance != null) {
                            if (instance.activity != null) {
                                if (!instance.activity.isFinishing()) {
                                    if (instance.finishOnHide == true) {
                                        instance.finishOnHide = false;
                                        instance.activity.finish();
                                    }
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void onVideoStarted() {
                    }
                    
                    @Override
                    public void onVideoCompleted(String arg0, boolean skipped) {
                        if (instance != null) {
                            if (instance.rewardPending == true) {
                                // The reward is granted only for a video that was not skipped,
                                // and only if showRewardAd armed rewardPending; the video that
                                // armed it disarms it, so later videos grant nothing.
                                instance.rewardPending = false;
                                if (skipped == false) {
                                    if (instance.listener != null) {
                                        instance.listener.onRewardGranted();
                                    }
                                }
                            }
                        }
                    }
                    
                    @Override
                    public void onShow() {
                        if (instance != null) {
                            if (instance.listener != null) {
                                instance.listener.onAdShown(instance.adPlacement);
                            }
                        }
                    }
                    
                    @Override
                    public void onFetchFailed() {
                        // Clearing readiness makes showExitAd, showRewardAd and isRewardReady skip
                        // Unity until a later fetch completes.
                        unityReady = false;
                    }
                    
                    @Override
                    public void onFetchCompleted() {
                        unityReady = true;
                    }
                });
            }
        }
        // Runs on every call, not only the first, so the manager always holds the activity that
        // asked last.
        instance.activity = act;
        
        if (!instance.activity.getString(R.string.unityAd_appID).equalsIgnoreCase("0")) {
            // Unity Ads is given the new activity as well, for presenting its videos.
            UnityAds.changeActivity(instance.activity);
        }
        
        return instance;
    }
    
    public void setListener(AdEventListener lis) {
        listener = lis;
    }
    
    /**
     * Also pauses the native ad view if one exists.
     */
    public void pause() {
        showingAppStart = false;
        
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
    }
    
    /**
     * Releases and nulls the Facebook banner, AdMob banner and native ad views; the exit and
     * action interstitials are kept. showBanner also calls this before building new banners.
     */
    public void destroy() {
        
        if (fbBannerView != null) {
            fbBannerView.destroy();
            fbBannerView = null;
        }
        
        if (admobBannerView != null) {
            admobBannerView.destroy();
            admobBannerView = null;
        }
        
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }
    
    /**
     * Builds the exit interstitial once, reloads it if it is not ready, builds the action slots on
     * the first resume, and resumes the native view. showExitAd and performAction depend on this
     * running first: before it, exitAd is null and actions is empty.
     */
    public void resume() {
        if (exitAd == null) {
            exitAd = new InterstitialAd(activity, activity.getString(R.string.appExit_facebook));
            exitAd.setAdListener(new InterstitialAdListener() {
                
                @Override
                public void onInterstitialDisplayed(Ad arg0) {
                    if (activity != null && !activity.isFinishing()) {
                        // The exit ad finishes the activity as soon as it is displayed, so
                        // dismissing the ad does not return to this activity.
                        activity.finish();
                    }
                }
                
                @Override
                public void onInterstitialDismissed(Ad arg0) {
                }
                
                @Override
                public void onError(Ad arg0, AdError arg1) {
                    exitAdFailures++;
                    
                    // With the check below four, errors one to three each trigger a reload; after
                    // the fourth error loading stops.
                    if (exitAdFailures < 4) {
                        if (exitAd != null) {
                            exitAd.loadAd();
                        }
                    }
                    
                }
                
                @Override
                public void onAdLoaded(Ad arg0) {
                }
                
                @Override
                public void onAdClicked(Ad arg0) {
                }
            });
        }
        
        if (exitAd != null) {
            // Loads only when no ad is ready, so repeated resumes do not throw away a loaded ad.
            if (!exitAd.isAdLoaded()) {
                exitAd.loadAd();
            }
        }
        
        // Built only while the list is empty. If the arrays disagree in length, the list stays
        // empty and the toast appears again on every resume.
        if (actions.size() == 0) {
            String[] actionNames = activity.getResources().getStringArray(R.array.actionNames);
            String[] facebookNames = activity.getResources().getStringArray(R.array.actionFacebook);
            String[] admobNames = activity.getResources().getStringArray(R.array.actionAdMob);
            String[] fireNames = activity.getResources().getStringArray(R.array.actionFire);
            
            // The four arrays are parallel: index i of each describes one action. Integer.valueOf
            // throws NumberFormatException on a non-numeric frequency entry.
            if (actionNames.length == facebookNames.length && actionNames.length == admobNames.length && actionNames.length == fireNames.length) {
                for (int i = 0; i < actionNames.length; i++) {
                    actions.add(new ActionAdSlot(actionNames[i], facebookNames[i], admobNames[i], Integer.valueOf(fireNames[i])));
                }
            } else {
                Toast.makeText(activity, "Podesavanja za akcije nisu ispravna!", Toast.LENGTH_LONG).show();
            }
            
        }
        
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
        
    }
    
    /**
     * Each branch either shows an ad whose callback later finishes the activity, or finishes it
     * directly. Resource showAppExit other than "YES" finishes at once.
     */
    public void showExitAd() {
        if (activity.getString(R.string.showAppExit).equalsIgnoreCase("YES")) {
            if (exitAd != null) {
                if (exitAd.isAdLoaded()) {
                    try {
                        exitAd.show();
                    } catch (Exception e) {
                        if (activity != null) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                    
                } else {
                    // Unity fallback for an unloaded exit ad. It needs a configured Unity app id,
                    // a completed fetch, a successful setZone and canShow; any miss falls through
                    // to finishing.
                    if (!activity.getString(R.string.unityAd_appID).equalsIgnoreCase("0")) {
                        if (unityReady) {
                            boolean res = UnityAds.setZone(activity.getString(R.string.unityAd_zone_interstitial));
                            
                            if (res) {
                                if (UnityAds.canShow()) {
                                    adPlacement = "exit";
                                    // Finishing is deferred to the Unity onHide callback, so the
                                    // video plays before the activity closes.
                                    finishOnHide = true;
                                    UnityAds.show();
                                    return;
                                }
                                
                            }
                        }
                    }
                    
                    if (activity != null) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    
                }
                
            } else {
                // Same Unity fallback for when exitAd was never created because resume has not
                // run.
                if (!activity.getString(R.string.unityAd_appID).equalsIgnoreCase("0")) {
                    if (unityReady) {
                        boolean res = UnityAds.setZone(activity.getString(R.string.unityAd_zone_interstitial));
                        
                        if (res) {
                            if (UnityAds.canShow()) {
                                adPlacement = "exit";
                                finishOnHide = true;
                                UnityAds.show();
                                return;
                            }
                            
                        }
                    }
                }
                
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            
            return;
        } else {
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * Builds a fresh, unstored interstitial on each call. It is shown only if loading ends while
     * showingAppStart is still true, meaning no pause came in between.
     */
    public void showAppStartAd() {
        if (activity.getString(R.string.showAppStart).equalsIgnoreCase("YES")) {
            showingAppStart = true;
            final InterstitialAd appStartAd = new InterstitialAd(activity, activity.getString(R.string.appStart_facebook));
            appStartAd.setAdListener(new InterstitialAdListener() {
                
                @Override
                public void onInterstitialDisplayed(Ad arg0) {
                }
                
                @Override
                public void onInterstitialDismissed(Ad arg0) {
                    
                }
                
                @Override
                public void onError(Ad arg0, AdError arg1) {
                    
                    // A failed load still marks the app-start attempt as done, so the loaded
                    // signal is not held back by an ad that will never arrive.
                    appStartLoaded = true;
                    notifyAdsLoaded();
                    
                    if (showingAppStart == true) {
                        
                        showingAppStart = false;
                    }
                    
                }
                
                @Override
                public void onAdLoaded(Ad arg0) {
                    appStartLoaded = true;
                    notifyAdsLoaded();
                    
                    if (showingAppStart == true) {
                        if (appStartAd != null) {
                            try {
                                appStartAd.show();
                            } catch (Exception e) {
                                
                            }
                        }
                        
                        // Cleared after the attempt so a later callback cannot show it again.
                        showingAppStart = false;
                    }
                }
                
                @Override
                public void onAdClicked(Ad arg0) {
                    
                }
            });
            appStartAd.loadAd();
        }
    }
    
    /**
     * Uses the first slot whose name matches case-insensitively and returns whether an
     * interstitial was shown. An unknown name shows a toast and returns false.
     */
    public boolean performAction(String actionName) {
        boolean shown = false;
        boolean found = false;
        
        for (int i = 0; i < actions.size(); i++) {
            ActionAdSlot ac = actions.get(i);
            
            if (ac.name.equalsIgnoreCase(actionName)) {
                found = true;
                shown = ac.showIfDue();
                break;
            }
        }
        
        if (found == false) {
            Toast.makeText(activity, "Akcija ne postoji!", Toast.LENGTH_LONG).show();
        }
        
        return shown;
    }
    
    public void showBanner(final ViewGroup group) {
        // Resets the banner flag and destroys existing views, the native ad view included, before
        // the new banners are built.
        bannerLoaded = false;
        destroy();
        
        if (activity != null) {
            // Resource providerOrder "1" puts AdMob first; any other value puts Facebook first.
            if (activity.getString(R.string.providerOrder).equalsIgnoreCase("1")) {
                showBannerAdMobFirst(group);
            } else {
                showBannerFacebookFirst(group);
            }
        } else {
            showBannerFacebookFirst(group);
        }
    }
    
    /**
     * Adds the AdMob banner to the group and loads it at once. A Facebook banner is built
     * alongside it and is loaded only if the AdMob load fails.
     */
    private void showBannerAdMobFirst(final ViewGroup group) {
        if (group != null) {
            if (activity.getString(R.string.showBanner).equalsIgnoreCase("YES")) {
                group.removeAllViews();
                
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Diagonal in inches from pixels and dpi: 1080x1920 at 480 dpi gives sqrt(1166400
                // + 3686400) ≈ 2203, and 2203 / 480 ≈ 4.6, which picks the 50-high Facebook
                // banner.
                double diagonalInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
                
                admobBannerView = new com.google.android.gms.ads.AdView(activity);
                admobBannerView.setAdUnitId(activity.getString(R.string.banner_adMob));
                admobBannerView.setAdSize(AdSize.SMART_BANNER);
                
                // Devices over 6 inches get the 90-high Facebook banner.
                if (diagonalInches > 6) {
                    fbBannerView = new AdView(activity, activity.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                } else {
                    fbBannerView = new AdView(activity, activity.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                }
                
                admobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        
                        bannerLoaded = true;
                        notifyAdsLoaded();
                        
                        if (group != null) {
                            // Re-adds the AdMob view only when the group holds exactly one child
                            // and that child is a Facebook AdView.
                            if (group.getChildCount() == 1 && group.getChildAt(0) instanceof AdView) {
                                if (admobBannerView == null) {
                                    return;
                                }
                                
                                group.removeAllViews();
                                group.addView(admobBannerView);
                                
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        
                        // A failed AdMob load still marks the banner attempt as done for
                        // notifyAdsLoaded.
                        bannerLoaded = true;
                        notifyAdsLoaded();
                        
                        if (group != null) {
                            // Falls back to Facebook only while the group still holds just the
                            // AdMob view.
                            if (group.getChildCount() == 1 && group.getChildAt(0) instanceof com.google.android.gms.ads.AdView) {
                                if (fbBannerView == null) {
                                    return;
                                }
                                
                                fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
                                    
                                    @Override
                                    public void onError(Ad arg0, AdError arg1) {
                                        bannerLoaded = true;
                                        notifyAdsLoaded();
                                        
                                        if (group != null) {
                                            // Both networks failed, so the group is emptied rather
                                            // than left with an unfilled AdMob view.
                                            group.removeAllViews();
                                        }
                                    }
                                    
                                    @Override
                                    public void onAdLoaded(Ad arg0) {
                                        bannerLoaded = true;
                                        notifyAdsLoaded();
                                        
                                        if (group != null) {
                                            if (group.getChildCount() == 1 && group.getChildAt(0) instanceof com.google.android.gms.ads.AdView) {
                                                if (fbBannerView == null) {
                                                    return;
                                                }
                                                
                                                group.removeAllViews();
                                                // The Facebook banner replaces the AdMob one, and
                                                // the AdMob view is destroyed.
                                                group.addView(fbBannerView);
                                                
                                                if (admobBannerView != null) {
                                                    admobBannerView.destroy();
                                                }
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                    @Override
                                    public void onAdClicked(Ad arg0) {
                                    }
                                });
                                
                                fbBannerView.loadAd();
                            }
                        }
                        
                    }
                });
                
                if (group != null) {
                    // The AdMob view goes in before loading because the swap checks in the
                    // callbacks expect it to be the group's only child.
                    group.addView(admobBannerView);
                }
                
                AdRequest adRequest = new AdRequest.Builder().build();
                admobBannerView.loadAd(adRequest);
            }
        }
    }
    
    /**
     * Mirror of the AdMob-first path: the Facebook banner is added and loaded, and on each error
     * the AdMob view is loaded as a fallback.
     */
    private void showBannerFacebookFirst(final ViewGroup group) {
        if (group != null) {
            if (activity.getString(R.string.showBanner).equalsIgnoreCase("YES")) {
                group.removeAllViews();
                
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double diagonalInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
                
                admobBannerView = new com.google.android.gms.ads.AdView(activity);
                admobBannerView.setAdUnitId(activity.getString(R.string.banner_adMob));
                admobBannerView.setAdSize(AdSize.SMART_BANNER);
                
                if (diagonalInches > 6) {
                    fbBannerView = new AdView(activity, activity.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                } else {
                    fbBannerView = new AdView(activity, activity.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                }
                
                fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
                    // Consecutive Facebook errors for this banner, reset to zero on every
                    // successful load.
                    int failureCount = 0;
                    
                    @Override
                    public void onError(Ad ad, AdError error) {
                        bannerLoaded = true;
                        notifyAdsLoaded();
                        
                        if (error != null) {
                            if (group != null) {
                                // The AdMob fallback starts only while the group's single child is
                                // the Facebook view.
                                if (group.getChildCount() == 1 && group.getChildAt(0) instanceof AdView) {
                                    if (admobBannerView != null) {
                                        admobBannerView.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                                super.onAdLoaded();
                                                
                                                bannerLoaded = true;
                                                notifyAdsLoaded();
                                                
                                                if (group != null) {
                                                    if (group.getChildCount() == 1 && group.getChildAt(0) instanceof AdView) {
                                                        if (admobBannerView == null) {
                                                            return;
                                                        }
                                                        
                                                        group.removeAllViews();
                                                        group.addView(admobBannerView);
                                                        
                                                    }
                                                }
                                            }
                                            
                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                super.onAdFailedToLoad(errorCode);
                                                
                                                bannerLoaded = true;
                                                notifyAdsLoaded();
                                            }
                                        });
                                        
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        admobBannerView.loadAd(adRequest);
                                    }
                                }
                            }
                            
                            failureCount++;
                            
                            // Errors one to three leave the Facebook view refreshing. On the
                            // fourth error in a row, auto refresh is turned off and the view is
                            // destroyed.
                            if (failureCount > 3) {
                                if (fbBannerView != null) {
                                    fbBannerView.disableAutoRefresh();
                                    fbBannerView.destroy();
                                }
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onAdLoaded(Ad arg0) {
                        bannerLoaded = true;
                        notifyAdsLoaded();
                        failureCount = 0;
                        
                        if (group != null) {
                            // A later Facebook success replaces an AdMob fallback that is the
                            // group's only child and destroys the AdMob view.
                            if (group.getChildCount() == 1 && group.getChildAt(0) instanceof com.google.android.gms.ads.AdView) {
                                if (fbBannerView == null) {
                                    return;
                                }
                                
                                group.removeAllViews();
                                group.addView(fbBannerView);
                                
                                if (admobBannerView != null) {
                                    admobBannerView.destroy();
                                }
                            }
                            
                        }
                        
                    }
                    
                    @Override
                    public void onAdClicked(Ad arg0) {
                    }
                });
                
                if (group != null) {
                    group.addView(fbBannerView);
                }
                
                fbBannerView.loadAd();
            }
        }
    }
    
    public void showNativeAd(RelativeLayout group) {
        
        
        // Skipped when the native ad unit resource is "0". The view is kept in nativeAdView so
        // pause, resume and destroy can reach it.
        if (activity != null && group != null && !activity.getString(R.string.admob_native_ad).equalsIgnoreCase("0")) {
            nativeAdView = new NativeExpressAdView(activity);
            // Full width of the parent, 255 dp high.
            nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 255));
            nativeAdView.setAdUnitId(activity.getString(R.string.admob_native_ad));
            
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("2F0AA1DFD35F043205F50E503D712E8C");
            group.addView(nativeAdView);
            nativeAdView.loadAd(adRequestBuilder.build());
            
        }
        
    }
    
    /**
     * Returns true only when a Unity reward video was actually started. rewardPending is armed so
     * onVideoCompleted can grant the reward.
     */
    public boolean showRewardAd() {
        
        if (activity != null && !activity.getString(R.string.unityAd_zone_reward).equalsIgnoreCase("0")) {
            if (unityReady) {
                boolean res = UnityAds.setZone(activity.getString(R.string.unityAd_zone_reward));
                
                if (res) {
                    if (UnityAds.canShow()) {
                        adPlacement = "reward";
                        rewardPending = true;
                        UnityAds.show();
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Runs the same checks as showRewardAd without showing anything. setZone still switches the
     * Unity zone to the reward zone.
     */
    public boolean isRewardReady() {
        boolean res = false;
        
        if (activity != null && !activity.getString(R.string.unityAd_zone_reward).equalsIgnoreCase("0")) {
            if (unityReady) {
                res = UnityAds.setZone(activity.getString(R.string.unityAd_zone_reward));
                
                if (res) {
                    if (UnityAds.canShow()) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * One named action with its own Facebook and AdMob interstitials. Both are preloaded at
     * construction and reloaded after each close, so the next due turn can show at once.
     */
    public class ActionAdSlot {
        String name;
        InterstitialAd fbInterstitial;
        com.google.android.gms.ads.InterstitialAd adMobInterstitial;
        /**
         * Show every Nth call; 0 disables the slot.
         */
        int frequency = 0;
        int showCount = 0;
        /**
         * Failure counters cap reloads at three retries and are reset after an ad closes.
         */
        int fbFailures = 0;
        int adMobFailures = 0;
        
        public ActionAdSlot(String actionName, String facebookId, String adMobId, int frequency) {
            name = actionName;
            this.frequency = frequency;
            
            fbInterstitial = new InterstitialAd(activity, facebookId);
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                
                @Override
                public void onInterstitialDisplayed(Ad arg0) {
                }
                
                @Override
                public void onInterstitialDismissed(Ad arg0) {
                    if (listener != null) {
                        listener.onAdHidden(name);
                    }
                    
                    // After a dismissal the failure count resets and the next ad is preloaded.
                    fbFailures = 0;
                    
                    if (fbInterstitial != null) {
                        fbInterstitial.loadAd();
                    }
                    
                }
                
                @Override
                public void onError(Ad arg0, AdError arg1) {
                    fbFailures++;
                    
                    // Up to three reloads after consecutive errors, like the exit ad.
                    if (fbFailures < 4) {
                        if (fbInterstitial != null) {
                            fbInterstitial.loadAd();
                        }
                    }
                }
                
                @Override
                public void onAdLoaded(Ad arg0) {
                }
                
                @Override
                public void onAdClicked(Ad arg0) {
                }
            });
            
            fbInterstitial.loadAd();
            
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            adMobInterstitial.setAdUnitId(adMobId);
            
            adMobInterstitial.setAdListener(new AdListener() {
                
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    
                    if (listener != null) {
                        listener.onAdHidden(name);
                    }
                    adMobFailures = 0;
                    
                    AdRequest adRequest = new AdRequest.Builder().build();
                    if (adMobInterstitial != null) {
                        adMobInterstitial.loadAd(adRequest);
                    }
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    
                    adMobFailures++;
                    
                    if (adMobFailures < 4) {
                        if (adMobInterstitial != null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adMobInterstitial.loadAd(adRequest);
                        }
                    }
                }
                
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
                
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                
            });
            
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
            
            
        }
        
        /**
         * Counts each call and shows only on multiples of frequency. With frequency 3, calls 1 and
         * 2 show nothing and call 3 tries to show. If no ad is loaded on a due call the turn is
         * lost until call 6.
         */
        public boolean showIfDue() {
            boolean res = false;
            
            if (frequency != 0) {
                showCount++;
                
                if (showCount % frequency == 0) {
                    // Show
                    if (activity != null) {
                        // Uses the same provider order resource as the banners.
                        if (activity.getString(R.string.providerOrder).equalsIgnoreCase("1")) {
                            // AdMob first
                            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                adMobInterstitial.show();
                                res = true;
                                
                                if (listener != null) {
                                    listener.onAdShown(name);
                                }
                                
                            } else if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                try {
                                    fbInterstitial.show();
                                    res = true;
                                    
                                    if (listener != null) {
                                        listener.onAdShown(name);
                                    }
                                    
                                } catch (Exception e) {
                                    // A Facebook show exception returns false without trying
                                    // AdMob.
                                    return false;
                                }
                            }
                        } else {
                            // Facebook first
                            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                try {
                                    fbInterstitial.show();
                                    res = true;
                                    
                                    if (listener != null) {
                                        listener.onAdShown(name);
                                    }
                                    
                                } catch (Exception e) {
                                    return false;
                                }
                            } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                adMobInterstitial.show();
                                res = true;
                                
                                if (listener != null) {
                                    listener.onAdShown(name);
                                }
                                
                            }
                        }
                        
                        
                    }
                    
                }
            }
            
            return res;
        }
    }
    
    
    public void setAdsEnabled(boolean value) {
        adsEnabled = value;
    }
    
    /**
     * When app-start ads are on, only the app-start outcome counts and the banner is ignored;
     * otherwise a finished banner attempt reports, if banners are on. The flags stay set, so each
     * later callback reports again.
     */
    private void notifyAdsLoaded() {
        if (activity.getString(R.string.showAppStart).equalsIgnoreCase("YES") && appStartLoaded == true) {
            if (instance != null) {
                if (instance.listener != null) {
                    instance.listener.onAdsLoaded();
                }
            }
        } else {
            if (activity.getString(R.string.showBanner).equalsIgnoreCase("YES") && bannerLoaded == true) {
                if (instance != null) {
                    if (instance.listener != null) {
                        instance.listener.onAdsLoaded();
                    }
                }
            }
        }
    }
    
    /**
     * The placement is an action slot's name, "exit" or "reward".
     */
    public interface AdEventListener {
        void onAdsLoaded();
        void onAdHidden(String placement);
        void onAdShown(String placement);
        void onRewardGranted();
    }
}
