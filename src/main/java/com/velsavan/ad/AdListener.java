/*
 * Callbacks for ad open, close and open failure, each with an empty default.
 */
package com.velsavan.ad;

public interface AdListener {
    default void onAdOpened(String slot, String customParams) {
    }

    default void onAdClosed(String slot, String customParams, boolean isAdCompleted) {
    }

    default void onAdOpenFailed(String slot, String customParams) {
    }
}
