/*
 * Contract for loggers: the five level methods are required, while sharing, exporting, uploading
 * and debug items default to disabled or empty.
 */
package com.velsavan.core.logger

import android.content.Context
import com.velsavan.core.LogUploader
import com.velsavan.core.ui.listview.ListItem
import java.io.File

/**
 * logger interface.
 */
interface Logger {
    fun e(tag: String, message: String)
    fun w(tag: String, message: String)
    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun v(tag: String, message: String)

    fun canShareLog() = false
    fun shareLog(context: Context) {}

    fun canExportLogFile() = false
    fun exportLogFile(): File? = null
    /**
     * By default, reports that no upload was started.
     */
    fun uploadLog(logUploader: LogUploader, userId: String) = false
    fun getDebugItems(): List<ListItem> = emptyList<ListItem>()
}
