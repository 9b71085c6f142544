// Stand-in for the Vungle SDK 7's full screen ad (see VungleAds.java): load fills once the SDK is
// initialised; play starts the ad, makes its impression, rewards it where rewarded and ends it, on the
// main thread; an ad plays once.
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    final String placementId;
    final AdConfig adConfig;
    private BaseAdListener adListener;
    private boolean canPlay;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
        this.adConfig = adConfig;
    }

    protected void setListener(BaseAdListener listener) {
        adListener = listener;
    }

    public void load(String adMarkup) {
        VungleAds.post(() -> {
            canPlay = VungleAds.isInitialized();
            if (adListener == null) return;
            if (canPlay) adListener.onAdLoaded(this);
            else adListener.onAdFailedToLoad(this, new VungleError("SDK is not initialized"));
        });
    }

    public Boolean canPlayAd() {
        return canPlay;
    }

    /**
     * The context is ignored here; Vungle uses it to open the full-screen ad.
     */
    public void play(Context context) {
        boolean playable = canPlay;
        canPlay = false;
        VungleAds.post(() -> {
            if (adListener == null) return;
            if (!playable) {
                adListener.onAdFailedToPlay(this, new VungleError("Ad is not loaded or has been played"));
                return;
            }
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            if (adListener instanceof RewardedAdListener) ((RewardedAdListener) adListener).onAdRewarded(this);
            adListener.onAdEnd(this);
        });
    }
}
