package com.velsavan.core.util

/**
 * Debug switches of the SDK (off by default).
 */
object DebuggingUtil {
    /** Logs the sizes of gzipped HTTP bodies. */
    var httpDebuggingEnabled = false
}
