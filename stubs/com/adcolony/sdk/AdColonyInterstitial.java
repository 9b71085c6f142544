// Stand-in for AdColony SDK 4's filled ad (see AdColony.java): show opens it, rewards its zone through
// the reward listener (a successful reward: the video plays to its end), and closes it, on the main
// thread; a shown or destroyed ad is expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        AdColony.post(() -> {
            listener.onOpened(this);
            // Always a successful reward with no video, unlike the real SDK.
            if (AdColony.rewardListener != null) AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
            listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
