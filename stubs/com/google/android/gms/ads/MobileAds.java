// Stand-in for the Google Mobile Ads SDK's MobileAds: one rewarded video instance per process.
package com.google.android.gms.ads;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static Application process;
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * The context argument is ignored here, unlike the real SDK.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || process != ActivityThread.currentApplication()) {
            process = ActivityThread.currentApplication();
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
