/*
 * Holds an HTTP status code and the response body text, which may be null.
 */
package com.velsavan.core.network

data class HTTPResult(val respCode:Int, val body:String?)
