// Stand-in for the Fyber SDK's ad formats.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
