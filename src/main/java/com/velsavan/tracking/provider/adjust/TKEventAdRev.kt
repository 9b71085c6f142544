/*
 * Extension readers pull ad-revenue fields out of a TKEvent's parameters, most from its nested
 * mediationInfo object and one from the top level; a missing key or object gives null, except
 * revenue, which falls back to 0.0.
 */
package com.velsavan.tracking.provider.adjust

import com.google.gson.JsonObject
import com.velsavan.tracking.model.po.TKEvent

internal fun TKEvent.getMediationInfo(): JsonObject? {
    return parameters?.getAsJsonObject("mediationInfo")
}

internal fun TKEvent.getMediationProvider(): String? {
    return getMediationInfo()?.get("provider")?.asString
}

internal fun TKEvent.getAdNetwork(): String? {
    return getMediationInfo()?.get("networkName")?.asString
}

internal fun TKEvent.getRevenue(): Double {
    return getMediationInfo()?.get("revenue")?.asDouble ?: 0.0
}

internal fun TKEvent.getCreativeId(): String? {
    return getMediationInfo()?.get("creativeId")?.asString
}

internal fun TKEvent.getAdReviewCreativeId(): String? {
    return getMediationInfo()?.get("adReviewCreativeId")?.asString
}

internal fun TKEvent.getPlacement(): String? {
    return getMediationInfo()?.get("adUnitId")?.asString
}

internal fun TKEvent.getUnit(): String? {
    // Reads adunit from the top-level parameters, not from mediationInfo.
    return parameters.get("adunit")?.asString
}

internal fun TKEvent.getSource(): String? {
    // Only the provider "max" maps to a source; a null provider compares unequal and yields null.
    return if (getMediationProvider().equals("max")) {
        "applovin_max_sdk"
    } else {
        null
    }
}
