// Stand-in for the Smaato NextGen SDK 22's loaded interstitial (see com/smaato/sdk/core/SmaatoSdk.java):
// showAd opens and closes it on the main thread; it shows once.
package com.smaato.sdk.interstitial;

import android.app.Activity;

import com.smaato.sdk.core.SmaatoSdk;

public class InterstitialAd {
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        SmaatoSdk.post(() -> {
            if (shown || activity == null) {
                listener.onAdError(this, InterstitialError.INTERNAL_ERROR);
                return;
            }
            shown = true;
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }
}
