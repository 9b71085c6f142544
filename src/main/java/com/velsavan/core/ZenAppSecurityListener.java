/*
 * Callback receiving the boolean result of the in-China-mainland check.
 */
package com.velsavan.core;

public interface ZenAppSecurityListener {
    void onCheckInChinaMainland(boolean isInChinaMainland);
}
