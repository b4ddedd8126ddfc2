// Stand-in for the Google Mobile Ads SDK's AdMob adapter class, which names the network of an
// extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
