// Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds.java): an empty view; loadAd
// reports loaded on the main thread, or a failure without a size or ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (adListener == null) return;
            // Fills whenever both are set, unlike the real view.
            if (adSize == null || adUnitId == null) adListener.onAdFailedToLoad(new LoadAdError("The ad size and ad unit ID must be set before loadAd is called."));
            else adListener.onAdLoaded();
        });
    }
}
