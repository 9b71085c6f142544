// Stand-in for the Smaato NextGen SDK 22's loaded rewarded ad (see com/smaato/sdk/core/SmaatoSdk.java):
// showAd starts it, rewards and closes it on the main thread; it shows once.
package com.smaato.sdk.rewarded;

import com.smaato.sdk.core.SmaatoSdk;

public class RewardedInterstitialAd {
    private final EventListener listener;
    private boolean shown;

    RewardedInterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        SmaatoSdk.post(() -> {
            if (shown) {
                listener.onAdError(this, RewardedError.INTERNAL_ERROR);
                return;
            }
            shown = true;
            listener.onAdStarted(this);
            listener.onAdReward(this);
            listener.onAdClosed(this);
        });
    }
}
