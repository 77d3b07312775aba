// Stand-in for the Facebook Audience Network SDK, which cannot be had here: a network that always
// fills, with no network of its own. Only the members that the app calls.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
