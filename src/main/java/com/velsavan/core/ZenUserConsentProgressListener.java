/*
 * Receives consent progress reports as a plain int step value.
 */
package com.velsavan.core;

public interface ZenUserConsentProgressListener {
    void onUserConsentProgress(int consentProgress);
}
