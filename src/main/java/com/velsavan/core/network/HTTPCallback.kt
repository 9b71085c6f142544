/*
 * Receives the outcome of an asynchronous HTTP call: a response or a failure.
 */
package com.velsavan.core.network

interface HTTPCallback {
    fun onHTTPResponse(ret: HTTPResult)
    fun onHTTPFailure(err: Throwable)
}
