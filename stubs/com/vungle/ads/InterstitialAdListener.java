// Stand-in for the Vungle SDK 7's interstitial listener (see VungleAds.java).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
