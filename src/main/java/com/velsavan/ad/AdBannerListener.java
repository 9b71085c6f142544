package com.velsavan.ad;

/**
 * A banner listener that is also told the banner's new height (dp) when it changes.
 */
public interface AdBannerListener extends AdListener {
    /**
     * Called after a banner is shown, only when its height differs from the last one reported.
     */
    void onAdHeightChanged(int height);
}
