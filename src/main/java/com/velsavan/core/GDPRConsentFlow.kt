/*
 * Contract for a consent flow: reports whether it is enabled and shows it.
 */
package com.velsavan.core

interface GDPRConsentFlow {

    fun isGDPRConsentFlowEnabled(): Boolean

    fun showGDPRConsentFlow()
}
