// Stand-in for the InMobi SDK 10's banner (see com/inmobi/sdk/InMobiSdk.java): an empty view; load
// reports loaded once the SDK is initialised, else a failure, on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF }

    private final long placementId;
    private BannerAdEventListener listener;
    int width, height, refreshInterval;
    AnimationType animationType;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void load() {
        InMobiSdk.post(() -> {
            if (listener == null) return;
            // Any load fills once the SDK is initialised, unlike the real banner.
            if (InMobiSdk.isSDKInitialized()) listener.onAdLoadSucceeded(this, new AdMetaInfo());
            else listener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialized, placement " + placementId));
        });
    }
}
