/*
 * Holds one package-visible country code string, set once by the constructor.
 */
package com.velsavan.ad.adapter.applovin;

public class ApplovinSdkInitialized {
    String countryCode;

    public ApplovinSdkInitialized(String countryCode) {
        this.countryCode = countryCode;
    }
}
