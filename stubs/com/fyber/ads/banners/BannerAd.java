// Stand-in for the Fyber SDK's banner ad.
package com.fyber.ads.banners;

public class BannerAd {
}
