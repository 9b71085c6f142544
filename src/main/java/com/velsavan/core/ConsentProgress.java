package com.velsavan.core;

/**
 * Consent steps in the order they are reached; each value is one higher than the step before it,
 * from 0 to 4.
 */
public enum ConsentProgress {
    ConsentStarted(0),
    ConsentPrivacyPrompted(1),
    ConsentPrivacyAccepted(2),
    ConsentIDFAStatusDetermined(3),
    ConsentDone(4),
    ;

    /**
     * The numeric value of this consent step.
     */
    private final int value;

    ConsentProgress(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric value of this consent step.
     *
     * @return the numeric value of this consent step.
     */
    public int getValue() {
        return value;
    }
}
