// Stand-in for the Fyber SDK's banner view: it loads once the SDK is started, else it fails.
package com.fyber.ads.banners;

import android.app.Activity;
import android.view.View;

import com.fyber.Fyber;

public class BannerAdView extends View {
    private BannerAdListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public BannerAdView withListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        Fyber.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (Fyber.isStarted()) listener.onAdLoaded(new BannerAd());
                else listener.onAdError(new BannerAd(), "The SDK was not started");
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
