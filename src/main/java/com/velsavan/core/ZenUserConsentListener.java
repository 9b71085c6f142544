/*
 * Callbacks for consent acceptance and the outcome of a consent prompt.
 */
package com.velsavan.core;

public interface ZenUserConsentListener {
    void onUserConsentAccepted();
    void onUserConsentPromptedResult(boolean hasGotUserConsent);
}
