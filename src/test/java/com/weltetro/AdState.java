package com.weltetro;

import java.lang.reflect.Field;

/** AdManager keeps its state in statics, which outlive one test's application: each test starts clean. */
final class AdState {
    static void reset() throws Exception {
        for (String name : new String[] {"instance", "bannerLoaded", "appStartLoaded", "unityReady"}) {
            Field field = AdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : Boolean.FALSE);
        }
    }
}
