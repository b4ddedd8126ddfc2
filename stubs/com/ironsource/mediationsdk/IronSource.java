// Stand-in for the ironSource SDK's entry point. State lasts for the process; callbacks are posted
// to the main looper and go to the listeners set at delivery time. An init with a key makes a
// rewarded video available and lets interstitials load.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    private static Application process;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean initialized;
    private static boolean interstitialReady;
    private static boolean videoAvailable;

    private IronSource() {
    }

    private static void newProcess() {
        if (process == ActivityThread.currentApplication()) return;
        process = ActivityThread.currentApplication();
        initialized = interstitialReady = videoAvailable = false;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Only checks that the key is non-empty and makes the video available at once, where the SDK
     * fetches its configuration and ads over the network.
     */
    public static void init(Activity activity, String appKey) {
        newProcess();
        initialized = appKey != null && !appKey.isEmpty();
        if (initialized) setVideoAvailable(true);
    }

    private static void setVideoAvailable(final boolean available) {
        post(new Runnable() {
            public void run() {
                videoAvailable = available;
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        });
    }

    public static void loadInterstitial() {
        newProcess();
        post(new Runnable() {
            public void run() {
                interstitialReady = initialized;
                if (interstitialListener == null) return;
                if (initialized) interstitialListener.onInterstitialAdReady();
                else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("init failed: no app key"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        newProcess();
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        newProcess();
        final boolean shown = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener == null) return;
                if (!shown) {
                    listener.onInterstitialAdShowFailed(new IronSourceError("no interstitial is ready"));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        newProcess();
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * Plays the whole video and grants a fixed 10 Coins without checking availability, whereas the
     * SDK takes the reward from the placement's settings.
     */
    public static void showRewardedVideo(final String placementName) {
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = rewardedVideoListener;
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName, "Coins", 10));
                listener.onRewardedVideoAdClosed();
            }
        });
        setVideoAvailable(false);
        setVideoAvailable(true);
    }

    /**
     * Does nothing here, unlike the SDK, which passes the activity's pause and resume on to its ad
     * networks.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
