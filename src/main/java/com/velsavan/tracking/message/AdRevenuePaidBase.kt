/*
 * Common parent, so both kinds of ad revenue messages share one revenue field.
 */
package com.velsavan.tracking.message

abstract class AdRevenuePaidBase(open val revenue: Double)
