// Stand-in for the Google Mobile Ads SDK's InterstitialAd: an empty unit id fails as an invalid
// request, any other loads; showing a loaded ad opens it, the user closes it, and it is used up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Ads.post(new Runnable() {
            public void run() {
                loaded = !adUnitId.isEmpty();
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Ads.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
        Ads.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
