/*
 * Holds the GZip switch and the nested logging settings.
 */
package com.velsavan.core.config

data class CoreConfig(
    val isGZipEnabled: Boolean,
    val logConfig: LogConfig,
)
