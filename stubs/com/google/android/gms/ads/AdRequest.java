// Stand-in for the Google Mobile Ads SDK (an old version with NativeExpressAdView), which cannot be
// had here: a network that always fills, with no network of its own. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
