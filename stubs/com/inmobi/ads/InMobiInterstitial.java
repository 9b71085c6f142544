// Stand-in for the InMobi SDK 10's interstitial, used for rewarded placements too (see
// com/inmobi/sdk/InMobiSdk.java). load reports loaded once the SDK is initialised; show reports will
// display, displayed, rewards unlocked and dismissed, on the main thread (interstitial listeners
// ignore the reward); an ad shows once per load.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        InMobiSdk.post(() -> {
            ready = InMobiSdk.isSDKInitialized();
            if (ready) listener.onAdLoadSucceeded(this, new AdMetaInfo());
            else listener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialized, placement " + placementId));
        });
    }

    public void show() {
        InMobiSdk.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(this);
                return;
            }
            ready = false;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, new AdMetaInfo());
            // Always sent here, with no rewards; InMobi sends it only for rewarded placements.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
