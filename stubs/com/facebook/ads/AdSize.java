// Stand-in for the Facebook Audience Network SDK, which cannot be had here: a network that always
// fills, with no network of its own. Only the members that the app calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_90(90);

    /** The banner's height in dp; it takes the full width. */
    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
