// Stand-in for the Unity Ads SDK's shared state: whether either API initialized it, for the
// process's lifetime.
package com.unity3d.services.core.properties;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class SdkProperties {
    private static Application initializedIn;

    private SdkProperties() {
    }

    public static boolean isInitialized() {
        return initializedIn != null && initializedIn == ActivityThread.currentApplication();
    }

    /** Initializes the SDK for a non-empty game id; false for an empty one. */
    public static boolean initialize(String gameId) {
        if (gameId == null || gameId.isEmpty()) return false;
        initializedIn = ActivityThread.currentApplication();
        return true;
    }

    public static boolean isReady(String placementId) {
        return isInitialized() && placementId != null && !placementId.isEmpty();
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
