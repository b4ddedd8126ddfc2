// Stand-in for the Fyber SDK's reasons why an interstitial closed.
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClosedAd, ReasonUserClickedOnAd, ReasonError
}
