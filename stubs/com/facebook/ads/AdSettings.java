// Stand-in for the Facebook Audience Network SDK, which cannot be had here: a network that always
// fills, with no network of its own. Only the members that the app calls.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
