// Stand-in for the Smaato NextGen SDK 22's interstitial loader (see com/smaato/sdk/core/SmaatoSdk.java):
// loads fill once the SDK is initialised, on the main thread.
package com.smaato.sdk.interstitial;

import com.smaato.sdk.core.SmaatoSdk;

public class Interstitial {
    public static void loadAd(String adSpaceId, EventListener listener) {
        SmaatoSdk.post(() -> {
            if (SmaatoSdk.isInitialized()) listener.onAdLoaded(new InterstitialAd(listener));
            else listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.INTERNAL_ERROR));
        });
    }
}
