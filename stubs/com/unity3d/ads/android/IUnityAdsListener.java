// Stand-in for the Unity Ads 1.x SDK, which cannot be had here: videos that are always ready and
// always watched to the end, with no network of its own. Only the members that the app calls.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
