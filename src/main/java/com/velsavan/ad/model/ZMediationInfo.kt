package com.velsavan.ad.model

/**
 * What a mediated instance reports about the network that served its ad.
 */
interface ZMediationInfo {
    val provider: String?
    val networkName: String?
    val networkPlacementId: String?
    val creativeId: String?
    val adReviewCreativeId: String?
    val waterfallName: String?
    val adFormat: String?
    val revenue: Double
}
