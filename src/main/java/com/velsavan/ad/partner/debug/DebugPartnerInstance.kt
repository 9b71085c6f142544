/*
 * Registers a debug ad partner under the name "zendebug" that creates simulated interstitial and
 * rewarded video instances instead of real ones. It passes itself into each instance, reports the
 * app SDK version as its own, and finishes initialization synchronously with success.
 */
package com.velsavan.ad.partner.debug

import android.content.Context
import com.velsavan.ad.model.AdInstanceListener
import com.velsavan.ad.model.bo.AdInstance
import com.velsavan.ad.model.bo.debug.DebugInterInstance
import com.velsavan.ad.model.bo.debug.DebugRVInstance
import com.velsavan.ad.model.po.AdPartner
import com.velsavan.ad.model.po.Adunit
import com.velsavan.ad.model.po.AdunitGroup
import com.velsavan.ad.partner.PartnerInstance
import com.velsavan.core.ZenApp

class DebugPartnerInstance: PartnerInstance() {
    override fun createInterstitial(adunit: Adunit?, listener: AdInstanceListener?, adunitGroup: AdunitGroup?): AdInstance {
        return DebugInterInstance(adunit,listener,adunitGroup,this)
    }

    override fun createRewardedVideo(adunit: Adunit?, listener: AdInstanceListener?, adunitGroup: AdunitGroup?): AdInstance {
        return DebugRVInstance(adunit, listener, adunitGroup,this)
    }

    override fun getPartnerName(): String {
        return "zendebug"
    }

    override fun getSDKVersion(): String {
        return ZenApp.getSdkVersion()
    }

    /**
     * Reports true, advertising that this partner offers a debug view.
     */
    override fun hasDebugView(): Boolean {
        return true
    }

    override fun initialize(
        context: Context,
        partner: AdPartner?,
        listener: OnInitializeListener?
    ): Boolean {
        // Reports success to the listener at once, ignoring context and partner; a null listener
        // is skipped.
        listener?.onInitialized(true)
        return true
    }
}
