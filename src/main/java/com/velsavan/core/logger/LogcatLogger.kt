/*
 * Implements Logger by passing each level's tag and message to the matching android.util.Log
 * method; LogTool's composed logger starts with one.
 */
package com.velsavan.core.logger

import android.util.Log

/**
 * Writes each line to logcat.
 */
class LogcatLogger : Logger {
    override fun e(tag: String, message: String) { Log.e(tag, message) }
    override fun w(tag: String, message: String) { Log.w(tag, message) }
    override fun i(tag: String, message: String) { Log.i(tag, message) }
    override fun d(tag: String, message: String) { Log.d(tag, message) }
    override fun v(tag: String, message: String) { Log.v(tag, message) }
}
