package com.velsavan.tracking.provider.adjust.deeplink;

/**
 * Posted sticky when Adjust answers with a deferred deeplink.
 */
public class AdjustDeepLinkResponseEvent {
    /**
     * EventBus keeps one sticky event per type, so a newer deeplink replaces this one.
     */
    public final String deeplink;

    public AdjustDeepLinkResponseEvent(String deeplink) {
        this.deeplink = deeplink;
    }
}
