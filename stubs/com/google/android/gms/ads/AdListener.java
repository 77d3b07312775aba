// Stand-in for the Google Mobile Ads SDK (an old version with NativeExpressAdView), which cannot be
// had here: a network that always fills, with no network of its own. Only the members that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
