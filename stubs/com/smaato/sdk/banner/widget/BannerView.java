// Stand-in for the Smaato NextGen SDK 22's banner view (see com/smaato/sdk/core/SmaatoSdk.java): an empty
// view; loadAd reports loaded once the SDK is initialised, else an error, on the main thread.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.SmaatoSdk;

public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError error);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored here; Smaato requests an ad for them.
     */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        SmaatoSdk.post(() -> {
            if (listener == null) return;
            if (SmaatoSdk.isInitialized()) listener.onAdLoaded(this);
            else listener.onAdFailedToLoad(this, BannerError.INTERNAL_ERROR);
        });
    }
}
