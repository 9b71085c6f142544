// Stand-in for the Google Mobile Ads SDK (see MobileAds.java): what its interstitial, rewarded and app open
// ads share. Showing reports shown, then the reward where there is one, then dismissed, on the main thread;
// an ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        MobileAds.post(() -> {
            if (callback == null) return;
            if (shown || activity == null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? "The ad has already been shown." : "No activity to show the ad in."));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            // Rewards at once without playing, unlike the real SDK's ad.
            if (rewardListener != null) rewardListener.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem());
            callback.onAdDismissedFullScreenContent();
        });
    }

    /** Loads on the main thread: an ad unit id fills, a missing one fails. */
    protected static <T extends FullScreenAd> void load(String adUnitId, T ad, AdLoadCallback<T> callback) {
        MobileAds.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) callback.onAdFailedToLoad(new LoadAdError("Invalid ad unit ID."));
            else callback.onAdLoaded(ad);
        });
    }
}
