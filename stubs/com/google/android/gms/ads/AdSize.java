// Stand-in for the Google Mobile Ads SDK (an old version with NativeExpressAdView), which cannot be
// had here: a network that always fills, with no network of its own. Only the members that the app calls.
package com.google.android.gms.ads;

public class AdSize {
    /** A width that takes the whole width of the screen. */
    public static final int FULL_WIDTH = -1;
    /** A height chosen to suit the screen. */
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
