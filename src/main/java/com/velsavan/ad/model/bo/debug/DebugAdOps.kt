/*
 * Callbacks a debug ad screen uses to fire each simulated ad lifecycle event on its instance.
 */
package com.velsavan.ad.model.bo.debug

interface DebugAdOps {
    fun triggerDebugAdOpened()
    fun triggerDebugAdOpenFailed()
    fun triggerDebugAdClosed()
    fun triggerDebugAdRewarded()
    fun triggerDebugAdRevenuePaid(revenue:Double)
}
