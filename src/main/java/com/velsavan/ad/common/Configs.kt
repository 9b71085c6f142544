/*
 * Builds the ad config endpoint from AdManager's server URL on each read.
 */
package com.velsavan.ad.common

import com.velsavan.ad.AdManager

object Configs {
    val adConfigApiUrl: String
        get() = AdManager.getInstance().adConfigServerUrl + "/api3/ad_config"
}
