/*
 * Ad revenue message with the ad platform and optional network, format and ad unit details.
 */
package com.velsavan.tracking.message

data class AdRevenuePaidDetailMessage(
	override val revenue: Double,
	val adPlatform: String,
	val networkName: String?,
	val format: String?,
	val adUnitIdentifier: String?
): AdRevenuePaidBase(revenue)
