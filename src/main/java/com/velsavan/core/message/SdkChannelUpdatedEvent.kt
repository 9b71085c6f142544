/*
 * Immutable event value carrying a single channel string as its payload.
 */
package com.velsavan.core.message

data class SdkChannelUpdatedEvent(val channel: String)
