/*
 * Fans every log call out to a list of loggers, starting from the one given at construction. Each
 * level method forwards to all loggers in list order. The debug, share, export and upload methods
 * instead check each logger's capability or result and combine them. The list is public and
 * mutable, and setLogger replaces its whole content through the overridable clear and add hooks.
 */
package com.velsavan.core.logger

import android.content.Context
import com.velsavan.core.LogUploader
import com.velsavan.core.ui.ZenCommonListActivity
import com.velsavan.core.ui.listview.BasicInfoItem
import com.velsavan.core.ui.listview.ButtonItem
import com.velsavan.core.ui.listview.ListItem
import java.io.File

open class ComposedLogger(initialLogger: Logger) : Logger {
    val loggers: MutableList<Logger> = mutableListOf(initialLogger)

    open fun clearLoggers() {
        loggers.clear()
    }

    /**
     * Goes through clearLoggers and addLogger, so subclass overrides of those hooks also see a
     * replacement.
     */
    fun setLogger(logger: Logger) {
        clearLoggers()
        addLogger(logger)
    }

    open fun addLogger(logger: Logger) {
        loggers.add(logger)
    }

    override fun e(tag: String, message: String) {
        loggers.forEach { it.e(tag, message) }
    }

    override fun w(tag: String, message: String) {
        loggers.forEach { it.w(tag, message) }
    }

    override fun i(tag: String, message: String) {
        loggers.forEach { it.i(tag, message) }
    }

    override fun d(tag: String, message: String) {
        loggers.forEach { it.d(tag, message) }
    }

    override fun v(tag: String, message: String) {
        loggers.forEach { it.v(tag, message) }
    }

    override fun getDebugItems(): List<ListItem> {
        val items = mutableListOf<ListItem>()
        loggers.forEach { logger ->
            val debugItems = logger.getDebugItems()
            // A logger with no debug items gets a plain row; otherwise it gets a button that opens
            // its items in a list screen titled with its class name.
            if (debugItems.isEmpty()) {
                items += BasicInfoItem(title = logger.javaClass.name, value = "")
            } else {
                items += ButtonItem(title = logger.javaClass.name, title2 = "View", click = { view ->
                    ZenCommonListActivity.startCommonListActivity(
                        debugItems,
                        logger.javaClass.name,
                        view.context
                    )
                })
            }
        }
        return items
    }

    override fun shareLog(context: Context) {
        loggers.forEach { logger ->
            if (logger.canShareLog()) {
                logger.shareLog(context)
            }
        }
    }

    override fun exportLogFile(): File? {
        // The first logger that can export decides the result, even if it returns null, and later
        // loggers are not tried.
        for (logger in loggers) {
            if (logger.canExportLogFile()) {
                return logger.exportLogFile()
            }
        }
        return null
    }

    override fun uploadLog(logUploader: LogUploader, userId: String): Boolean {
        var success = false
        for (logger in loggers) {
            // once one logger succeeded, the remaining ones are skipped
            success = success || logger.uploadLog(logUploader, userId)
        }
        return success
    }
}
