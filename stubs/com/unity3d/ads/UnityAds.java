// Stand-in for the Unity Ads SDK's UnityAds API. Once the SDK is initialized, with a game id,
// every non-empty placement is ready, and showing one plays it to the end.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.core.properties.SdkProperties;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean debugMode;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        if (SdkProperties.initialize(gameId)) return;
        SdkProperties.post(new Runnable() {
            public void run() {
                adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            }
        });
    }

    public static boolean isInitialized() {
        return SdkProperties.isInitialized();
    }

    public static boolean isReady(String placementId) {
        return SdkProperties.isReady(placementId);
    }

    /**
     * Reports start and COMPLETED without playing anything or checking readiness.
     */
    public static void show(Activity activity, final String placementId) {
        SdkProperties.post(new Runnable() {
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Gives a fixed string rather than the SDK's version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
