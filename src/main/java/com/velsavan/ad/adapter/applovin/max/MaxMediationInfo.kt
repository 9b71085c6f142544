/*
 * Exposes an AppLovin MAX ad through ZMediationInfo; provider is fixed to "max" and every other
 * value is read live from maxAd.
 */
package com.velsavan.ad.adapter.applovin.max

import com.applovin.mediation.MaxAd
import com.velsavan.ad.model.ZMediationInfo

class MaxMediationInfo(val ad: MaxAd): ZMediationInfo {
    /**
     * Getters read this, not ad, so setting it to null makes each return an empty string or 0.0.
     */
    var maxAd: MaxAd? = ad
    override val provider: String
        get() = "max"

    override val networkName: String
        get() = maxAd?.networkName ?: ""

    override val networkPlacementId: String
        get() = maxAd?.adUnitId ?: ""

    override val creativeId: String
        get() = maxAd?.creativeId ?: ""

    override val adReviewCreativeId: String
        get() = maxAd?.adReviewCreativeId ?: ""

    override val waterfallName: String
        get() = maxAd?.waterfall?.name ?: ""

    override val adFormat: String
        get() = maxAd?.format?.displayName ?: ""

    override val revenue: Double
        get() = maxAd?.revenue ?: 0.0

}
