/*
 * Sends JSON POST and GET requests through a single swappable HTTPCall held by a singleton. The
 * synchronous overloads fill in defaults (no headers, no encryption, or the gzip flag from
 * ZenApp.coreSetting), then reduce the call's outcome to an HTTPResult, its body, or null. The
 * callback overloads pass straight to the current HTTPCall, and the suspend overloads wrap those
 * callbacks so coroutines can await them. A setHttp call changes the transport for every request
 * started after it.
 */
package com.velsavan.core.network

import android.os.Build
import com.velsavan.core.LogTool
import com.velsavan.core.ZenApp
import com.velsavan.core.security.ZContentEncryptor
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

public object ZenHTTP {

    private const val TAG: String = "tortanix"
    /**
     * Each request method reads this when it is called, so a request already passed to the old
     * implementation keeps running there.
     */
    private var http: HTTPCall
    var isZSdkHeaderEnabled = true

    /**
     * Defaults to PlainHTTP so calls work before any setHttp; the chosen class and SDK level are
     * logged once on first access.
     */
    init {
        http = PlainHTTP()
        LogTool.i(TAG, "ZenHTTP use ${http::class.java} for sdk ${Build.VERSION.SDK_INT}")
    }

    fun setHttp(httpCall: HTTPCall) {
        http = httpCall
    }

    fun postJsonToUrlWithResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String
    ): String? {
        // A null return covers both a request that produced no result and a result whose body is
        // null.
        return http.postJsonToUrlSync(headerProps, json, url).getOrNull()?.body
    }

    fun postJsonToUrlWithResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String,
        withEncryption: Boolean
    ): String? {
        // When coreSetting is null the gzip flag becomes null and is passed on as null, leaving
        // the choice to the HTTPCall.
        return postJsonToUrlWithResultSync(
            headerProps,
            json,
            url,
            withEncryption,
            ZenApp.coreSetting?.isGZipEnabled
        )
    }

    fun postJsonToUrlWithResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String,
        withEncryption: Boolean,
        isGZipEnabled: Boolean?
    ): String? {
        return http.postJsonToUrlSync(headerProps, json, url, withEncryption, isGZipEnabled)
            .getOrNull()?.body
    }

    /**
     * Takes an explicit encryptor instead of the boolean switch, and passes a null encryptor on
     * unchanged.
     */
    fun postJsonToUrlWithResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String,
        contentEncryptor: ZContentEncryptor?,
        isGZipEnabled: Boolean?
    ): String? {
        return http.postJsonToUrlSync(headerProps, json, url, contentEncryptor, isGZipEnabled)
            .getOrNull()?.body
    }

    fun postJsonToUrlWithHTTPResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String
    ): HTTPResult? {
        // Always sends without encryption and returns the whole HTTPResult rather than only its
        // body.
        return postJsonToUrlWithHTTPResultSync(headerProps, json, url, false, ZenApp.coreSetting?.isGZipEnabled)
    }

    fun postJsonToUrlWithHTTPResultSync(
        headerProps: Map<String, String>?,
        json: String,
        url: String,
        withEncryption: Boolean,
        isGZipEnabled: Boolean?
    ): HTTPResult? {
        return http.postJsonToUrlSync(headerProps, json, url, withEncryption, isGZipEnabled)
            .getOrNull()
    }

    fun postJsonToUrl(
        headerProps: Map<String, String>,
        json: String,
        url: String,
        callback: HTTPCallback
    ) {
        http.postJsonToUrl(headerProps, json, url, callback)
    }

    fun postJsonToUrl(json: String, url: String, callback: HTTPCallback) {
        // Sends no extra headers.
        http.postJsonToUrl(null, json, url, callback)
    }

    suspend fun postJsonToUrl(json: String, url: String): HTTPResult {
        // The HTTPCall must invoke exactly one callback method exactly once, because a second
        // resume throws IllegalStateException. A failure is rethrown from the suspension point,
        // and cancelling the coroutine does not end the wait.
        return suspendCoroutine { continuation: Continuation<HTTPResult> ->
            postJsonToUrl(json, url, object : HTTPCallback {
                override fun onHTTPFailure(err: Throwable) {
                    continuation.resumeWithException(err)
                }

                override fun onHTTPResponse(ret: HTTPResult) {
                    continuation.resume(ret)
                }
            })
        }
    }

    suspend fun postJsonToUrl(
        headerProps: Map<String, String>,
        json: String,
        url: String
    ): HTTPResult {
        return suspendCoroutine { continuation: Continuation<HTTPResult> ->
            postJsonToUrl(headerProps, json, url, object : HTTPCallback {
                override fun onHTTPFailure(err: Throwable) {
                    continuation.resumeWithException(err)
                }

                override fun onHTTPResponse(ret: HTTPResult) {
                    continuation.resume(ret)
                }
            })
        }
    }

    fun getJsonFromUrlSync(urlWithParams: String): String? {
        return http.getJsonFromUrlSync(urlWithParams).getOrNull()?.body
    }

    /**
     * Private, so this callback form is reached only through the suspend wrapper below.
     */
    private fun getJsonFromUrl(urlWithParams: String, callback: HTTPCallback) {
        http.getJsonFromUrl(urlWithParams, callback)
    }


    suspend fun getJsonFromUrl(urlWithParams: String): HTTPResult {
        return suspendCoroutine { continuation: Continuation<HTTPResult> ->
            getJsonFromUrl(urlWithParams, object : HTTPCallback {
                override fun onHTTPFailure(err: Throwable) {
                    continuation.resumeWithException(err)
                }

                override fun onHTTPResponse(ret: HTTPResult) {
                    continuation.resume(ret)
                }
            })
        }
    }
}
