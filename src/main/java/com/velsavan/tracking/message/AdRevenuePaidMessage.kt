/*
 * Ad revenue message that carries only the amount, without any ad details.
 */
package com.velsavan.tracking.message

data class AdRevenuePaidMessage(override val revenue: Double): AdRevenuePaidBase(revenue)
