/*
 * Callback contract through which an implementer receives a location country code.
 */
package com.velsavan.core;

public interface ZenAppInfoProtocol {
    void didGetLocationInfo(String countryCode);
}
