/*
 * Simulates an interstitial with no network: caching reports success at once, and showing opens
 * the shared debug screen whose buttons call this instance's own lifecycle callbacks. The tester's
 * taps decide which events fire and in what order.
 */
package com.velsavan.ad.model.bo.debug

import com.velsavan.ad.AdManager
import com.velsavan.ad.model.AdInstanceListener
import com.velsavan.ad.model.bo.InterInstance
import com.velsavan.ad.model.po.Adunit
import com.velsavan.ad.model.po.AdunitGroup
import com.velsavan.ad.partner.debug.DebugPartnerInstance

class DebugInterInstance(
    adunit: Adunit?,
    listener: AdInstanceListener?,
    adunitGroup: AdunitGroup?,
    val partnerInstance: DebugPartnerInstance
) : InterInstance(adunit, listener, adunitGroup) {

    val debugCommon:DebugInstanceCommon = DebugInstanceCommon(this,partnerInstance)

    override fun cacheImpl(): Boolean {
        // Posts onAdLoadSucceed to the ad worker handler rather than calling it directly, so
        // success arrives after cacheImpl has returned true.
        AdManager.getInstance().adWorkerHandler.post { onAdLoadSucceed() }
        return true
    }

    override fun showImpl(): Boolean {

        return debugCommon.showImpl("Debug Interstitial",  object : DebugAdOps {
            override fun triggerDebugAdOpened() {
                this@DebugInterInstance.onAdOpened()
            }
            override fun triggerDebugAdOpenFailed() {
                // The fixed reason string marks the failure as triggered by the tester.
                this@DebugInterInstance.onAdOpenFailed("User triggered ad_open_failed")
            }
            override fun triggerDebugAdClosed() {
                this@DebugInterInstance.onAdClosed()
            }
            override fun triggerDebugAdRewarded() {
                this@DebugInterInstance.onAdRewarded()
            }
            override fun triggerDebugAdRevenuePaid(revenue: Double) {
                this@DebugInterInstance.onAdRevenuePaid(revenue)
            }
        })
    }

    override fun releaseAd() {

    }
}
