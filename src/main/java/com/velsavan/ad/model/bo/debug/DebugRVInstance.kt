/*
 * Simulates a rewarded video with no network, mirroring the debug interstitial: caching succeeds
 * at once, and showing opens the shared debug screen, titled for rewarded video, whose buttons
 * call this instance's own lifecycle callbacks, including onAdRewarded. The tester's taps decide
 * which events fire and in what order.
 */
package com.velsavan.ad.model.bo.debug

import com.velsavan.ad.AdManager
import com.velsavan.ad.model.AdInstanceListener
import com.velsavan.ad.model.bo.RVInstance
import com.velsavan.ad.model.po.Adunit
import com.velsavan.ad.model.po.AdunitGroup
import com.velsavan.ad.partner.debug.DebugPartnerInstance

class DebugRVInstance(
    adunit: Adunit?,
    listener: AdInstanceListener?,
    adunitGroup: AdunitGroup?,
    partnerInstance: DebugPartnerInstance
) : RVInstance(adunit, listener, adunitGroup) {

    val debugCommon:DebugInstanceCommon = DebugInstanceCommon(this,partnerInstance)

    override fun cacheImpl(): Boolean {
        // Posted to the ad worker handler so that load success is reported after cacheImpl returns
        // true.
        AdManager.getInstance().adWorkerHandler.post { onAdLoadSucceed() }
        return true
    }

    override fun showImpl(): Boolean {
        return debugCommon.showImpl("Debug RewardedVideo", object : DebugAdOps {
            override fun triggerDebugAdOpened() {
                this@DebugRVInstance.onAdOpened()
            }
            override fun triggerDebugAdOpenFailed() {
                this@DebugRVInstance.onAdOpenFailed("User triggered ad_open_failed")
            }
            override fun triggerDebugAdClosed() {
                this@DebugRVInstance.onAdClosed()
            }
            override fun triggerDebugAdRewarded() {
                this@DebugRVInstance.onAdRewarded()
            }
            override fun triggerDebugAdRevenuePaid(revenue: Double) {
                this@DebugRVInstance.onAdRevenuePaid(revenue)
            }
        })
    }

    override fun releaseAd() {

    }

    /**
     * Overrides the type string with "rewardedVideo" for this debug instance.
     */
    override fun getAdType(): String {
        return "rewardedVideo"
    }
}
