package com.velsavan.tracking.provider.adjust;

/**
 * The game's hook for Adjust's deferred deeplinks.
 */
public interface TKAdjustListener {
    /**
     * AdjustDeeplinkDispatcher calls this on the main thread.
     */
    void onDeeplinkResponse(String deeplink);
}
