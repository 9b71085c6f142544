/*
 * Message holding a country code that is set at construction; the class has no accessor for it.
 */
package com.velsavan.core.message;

public class ZenALSDKInitialized {
    String countryCode;

    public ZenALSDKInitialized(String countryCode) {
        this.countryCode = countryCode;
    }
}
