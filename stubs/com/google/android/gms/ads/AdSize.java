// Stand-in for the Google Mobile Ads SDK (an old version with NativeExpressAdView), which cannot be
// had here: a network that always fills, with no network of its own. Only the members that the app calls.
package com.google.android.gms.ads;

import android.view.View;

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

    /** Measures a view that shows an ad of this size: the full width, or the width in dp, and the height in dp (a banner's 50 dp for AUTO_HEIGHT). */
    int[] measure(View view, int widthMeasureSpec, int heightMeasureSpec) {
        float density = view.getResources().getDisplayMetrics().density;
        int w = width == FULL_WIDTH ? View.MeasureSpec.getSize(widthMeasureSpec) : Math.round(width * density);
        int h = Math.round((height == AUTO_HEIGHT ? 50 : height) * density);
        return new int[] {View.resolveSize(w, widthMeasureSpec), View.resolveSize(h, heightMeasureSpec)};
    }
}
