package com.velsavan.ad;

/**
 * Every callback has an empty default, so listeners override only the events they need.
 */
public interface AdListener {
    default void onAdOpened(String adType, String placement) {
    }

    default void onAdClosed(String adType, String placement, boolean isAdCompleted) {
    }

    default void onAdOpenFailed(String adType, String placement) {
    }
}
