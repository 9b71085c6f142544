// Stand-in for the Smaato NextGen SDK 22's interstitial listener (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.interstitial;

public interface EventListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailedToLoad(InterstitialRequestError error);

    void onAdImpression(InterstitialAd ad);

    void onAdOpened(InterstitialAd ad);

    void onAdError(InterstitialAd ad, InterstitialError error);

    void onAdClosed(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdTTLExpired(InterstitialAd ad);
}
