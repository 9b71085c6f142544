/*
 * Wraps ComposedLogger so that each call overridden here is posted to one background
 * HandlerThread. The calls run there in posting order, and the caller returns before the work
 * happens.
 */
package com.velsavan.core.logger

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

class ThreadedComposeLogger(initialLogger: Logger) : ComposedLogger(initialLogger) {
    val thread by lazy { HandlerThread("logger_thread") }
    /**
     * The thread is started inside this initializer, so it starts only once, on the first call
     * that needs the handler.
     */
    val handler by lazy {
        thread.start()
        Handler(thread.looper)
    }

    override fun clearLoggers() {
        // Queued behind earlier posted calls, so it takes effect only after they run.
        handler.post { super.clearLoggers() }
    }

    override fun addLogger(logger: Logger) {
        handler.post { super.addLogger(logger) }
    }

    override fun v(tag: String, message: String) {
        handler.post { super.v(tag, message) }
    }

    override fun d(tag: String, message: String) {
        handler.post { super.d(tag, message) }
    }

    override fun i(tag: String, message: String) {
        handler.post { super.i(tag, message) }
    }

    override fun w(tag: String, message: String) {
        handler.post { super.w(tag, message) }
    }

    override fun e(tag: String, message: String) {
        handler.post { super.e(tag, message) }
    }

    override fun shareLog(context: Context) {
        handler.post { super.shareLog(context) }
    }
}
