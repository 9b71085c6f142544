/*
 * Defines the JSON transport contract: synchronous POST and GET calls that return
 * Result<HTTPResult>, asynchronous ones that report through HTTPCallback, and shared gzip helpers.
 * Implementers use the helpers to compress request bodies and to expand gzip responses.
 */
package com.velsavan.core.network

import com.velsavan.core.security.ZContentEncryptor
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

interface HTTPCall {
    /**
     * A non-null encryptor encrypts the body, and the gzip flag can only switch compression on.
     */
    fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String,
                          url: String, zContentEncryptor: ZContentEncryptor?,
                          isGZipEnabled: Boolean?): Result<HTTPResult>

    fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String,
                          url: String, withEncryption:Boolean, isGZipEnabled: Boolean?
    ): Result<HTTPResult>

    fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String, url: String): Result<HTTPResult>
    fun postJsonToUrl(headerProps: Map<String, String>?, json: String, url: String, callback: HTTPCallback)

    fun getJsonFromUrlSync(urlWithParams: String): Result<HTTPResult>
    fun getJsonFromUrl(urlWithParams: String, callback: HTTPCallback)

    fun gzip(input: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(bos)
        try {
            gzip.write(input)
            gzip.flush()
            // close must run before toByteArray because it finishes the deflater and writes the
            // gzip trailer; without it the returned bytes are an incomplete gzip stream.
            gzip.close()
            return bos.toByteArray()

        } catch (e: java.lang.Exception) {
            // Any failure is rethrown unchecked, so callers see a RuntimeException wrapping the
            // cause.
            throw RuntimeException(e)
        } finally {
            try {
                gzip.close()
            } catch (ex: Exception) {
                //Ignore
            }
        }
    }
    fun gzipDecompress(input: InputStream?): String {
        // use closes the given stream once reading ends, and the text is decoded as UTF-8; a null
        // stream throws instead of yielding an empty string.
        return input?.use { strm ->
            try {
                GZIPInputStream(strm).bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        } ?: throw RuntimeException("Gzip InputStream is null.")
    }
}
