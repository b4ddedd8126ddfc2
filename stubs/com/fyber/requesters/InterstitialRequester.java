// Stand-in for the Fyber SDK's interstitial requester.
package com.fyber.requesters;

public final class InterstitialRequester extends Requester {
    private InterstitialRequester(RequestCallback callback) {
        super(callback, com.fyber.ads.AdFormat.INTERSTITIAL);
    }

    public static InterstitialRequester create(RequestCallback callback) {
        return new InterstitialRequester(callback);
    }
}
