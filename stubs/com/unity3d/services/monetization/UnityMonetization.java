// Stand-in for the Unity Ads SDK's UnityMonetization API: once initialized, with a game id, every
// non-empty placement is ready with content that shows an ad.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.UnityServices;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityMonetization {
    public enum PlacementContentState { }

    private UnityMonetization() {
    }

    public static void initialize(Activity activity, String gameId, final IUnityMonetizationListener listener, boolean testMode) {
        if (SdkProperties.initialize(gameId)) return;
        SdkProperties.post(new Runnable() {
            public void run() {
                listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "empty game id");
            }
        });
    }

    public static boolean isReady(String placementId) {
        return SdkProperties.isReady(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return isReady(placementId) ? new ShowAdPlacementContent(placementId) : null;
    }
}
