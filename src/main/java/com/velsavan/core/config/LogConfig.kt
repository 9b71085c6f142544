/*
 * Carries the single flag that turns log uploading on or off.
 */
package com.velsavan.core.config

data class LogConfig(
    val isUploadEnabled: Boolean,
)
