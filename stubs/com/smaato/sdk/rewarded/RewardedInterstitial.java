// Stand-in for the Smaato NextGen SDK 22's rewarded loader (see com/smaato/sdk/core/SmaatoSdk.java):
// loads fill once the SDK is initialised, on the main thread.
package com.smaato.sdk.rewarded;

import com.smaato.sdk.core.SmaatoSdk;

public class RewardedInterstitial {
    public static void loadAd(String adSpaceId, EventListener listener) {
        SmaatoSdk.post(() -> {
            if (SmaatoSdk.isInitialized()) listener.onAdLoaded(new RewardedInterstitialAd(listener));
            else listener.onAdFailedToLoad(new RewardedRequestError(RewardedError.INTERNAL_ERROR));
        });
    }
}
