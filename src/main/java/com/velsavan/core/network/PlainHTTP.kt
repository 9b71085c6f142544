/*
 * Sends JSON through HttpURLConnection: GET calls read the whole body as text, and POST calls can
 * encrypt and gzip the request. The shorter POST overloads funnel into the one taking a
 * ZContentEncryptor. The boolean overload picks the encryptor from EncryptManager, and the
 * three-argument overload sends unencrypted with the gzip flag taken from ZenApp.coreSetting. The
 * async variants run on ZenApp.executorService and call HTTPCallback on that worker thread. The
 * sync variants return a Result and turn any exception into a failure.
 */
package com.velsavan.core.network

import android.text.TextUtils
import com.google.gson.JsonParser
import com.velsavan.core.LogTool
import com.velsavan.core.ZenApp
import com.velsavan.core.security.EncryptManager
import com.velsavan.core.security.ZContentEncryptor
import com.velsavan.core.util.DebuggingUtil
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

class PlainHTTP : HTTPCall {
    /**
     * Uses the default GET method. Any exception, including the IOException HttpURLConnection
     * raises from inputStream for an error status, reaches onHTTPFailure rather than
     * onHTTPResponse.
     */
    override fun getJsonFromUrl(urlWithParams: String, callback: HTTPCallback) {
        ZenApp.executorService.submit {
            var connection: HttpURLConnection? = null
            try {
                val url = URL(urlWithParams)
                connection = url.openConnection() as HttpURLConnection
                val inputStream = connection.inputStream
                val isr = InputStreamReader(inputStream)
                val response = StringBuilder()
                // Reads one char ahead of the one being appended and stops at -1 (end of stream);
                // the reader decodes with the platform default charset.
                var data = isr.read()
                while (data != -1) {
                    val next = isr.read()
                    response.append(data.toChar())
                    data = next
                }

                callback.onHTTPResponse(HTTPResult(connection.responseCode, response.toString()))
            } catch (e: Exception) {
                callback.onHTTPFailure(e)
            } finally {
                // Runs after either callback, so the connection is released on both outcomes.
                connection?.disconnect()
            }
        }
    }

    /**
     * Exceptions while writing are printed and not rethrown, so the caller still connects and
     * reads a response; closing the stream ends the request body.
     */
    private fun writeContentToConnection(conn: HttpURLConnection, content: ByteArray) {
        try {
            val os = conn.outputStream
            os.write(content)
            os.flush()
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String, url: String): Result<HTTPResult> {
        // The gzip setting is also passed as the parameter, so compression follows only
        // ZenApp.coreSetting, and a null coreSetting means no compression.
        return postJsonToUrlSync(headerProps, json, url, false, ZenApp.coreSetting?.isGZipEnabled)
    }

    override fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String, url: String,
                                   withEncryption: Boolean, isGZipEnabled: Boolean?): Result<HTTPResult> {
        // true resolves to EncryptManager's contentEncryptor; false passes null, which skips every
        // encryption and decryption step below.
        return postJsonToUrlSync(headerProps, json, url,
            if (withEncryption) EncryptManager.getInstance().contentEncryptor else null, isGZipEnabled)
    }

    override fun postJsonToUrlSync(headerProps: Map<String, String>?, json: String, url: String, zContentEncryptor: ZContentEncryptor?, isGZipEnabled: Boolean?): Result<HTTPResult> {
        var json = json // set to local var as parsing parameter will be reassigned later
        var returnCode: Int
        var returnRespond: String?
        var isContentEncryptionEnabled = false
        return try {
            val myUrl = URL(url)
            val httpConn = myUrl.openConnection() as HttpURLConnection
            // Caller headers are applied first, so the fixed Content-Type and platform headers set
            // after them replace any same-named entries.
            if (headerProps?.isNotEmpty()== true) {
                for (propPair in headerProps.entries) {
                    httpConn.setRequestProperty(propPair.key, propPair.value)
                }
            }
            httpConn.requestMethod = "POST"
            httpConn.doOutput = true
            httpConn.setRequestProperty(
                "Content-Type",
                "application/json; charset=utf-8"
            )
            httpConn.setRequestProperty("platform", "android")


            if (ZenHTTP.isZSdkHeaderEnabled) {
                // Put the z-sdk header to let server know that this API call is sent from zen SDK
                httpConn.setRequestProperty("z-sdk", ZenApp.sdkVersion)
            }

            // The flag records whether the body was really encrypted, so the response is decrypted
            // only in that case.
            if (zContentEncryptor!=null) {
                isContentEncryptionEnabled = true
                val encryptedContent = zContentEncryptor.encryptContent(json)
                // A null or empty ciphertext leaves the plain JSON as the body and clears the
                // flag, so the response is then read as plain text.
                if (!TextUtils.isEmpty(encryptedContent)) {
                    json = encryptedContent!!
                    httpConn.setRequestProperty("z-content-encrypted", "true")
                }else{
                    isContentEncryptionEnabled = false
                }
            }
            // Either source can switch gzip on, and neither can switch it off while the other is
            // true.
            val shouldGZip = (ZenApp.coreSetting?.isGZipEnabled == true) || // follow the setting
                (isGZipEnabled==true) // or follow the parameter

            if (shouldGZip) {
                httpConn.setRequestProperty("z-accept-encoding", "gzip"); // declare that we accept gzip response from server
            }
            // The threshold counts characters of the possibly encrypted body, not bytes. For
            // example, 1024 chars are sent plain and 1025 are gzipped. Smaller bodies still
            // advertise z-accept-encoding.
            if (shouldGZip && json.length > 1024) {
                httpConn.setRequestProperty("Content-Encoding", "gzip") // declare that the content is gzip'd
                val gzippedBody = gzip(json.toByteArray(Charset.forName("UTF-8")))
                writeContentToConnection(httpConn, gzippedBody)

                if (DebuggingUtil.httpDebuggingEnabled) {
                    LogTool.d(
                        "tortanix",
                        "post json with gzip enabled: " + json.toByteArray(Charset.forName("UTF-8")).size + " bytes => " + gzippedBody.size + " bytes."
                    )
                }
            } else {
                writeContentToConnection(httpConn, json.toByteArray(Charset.forName("UTF-8")))
            }
            httpConn.connect()
            returnCode = httpConn.responseCode
            // contentEncoding is the response Content-Encoding header, and only an exact "gzip"
            // triggers decompression. An error status makes inputStream throw, which lands in the
            // catch below.
            returnRespond = if ("gzip" == httpConn.contentEncoding) {
                gzipDecompress(httpConn.inputStream)
            } else{
                val inputStream = httpConn.inputStream
                val isr = InputStreamReader(inputStream)
                val response = StringBuilder()
                var data: Int = isr.read()
                while (data != -1) {
                    val next: Int = isr.read()
                    response.append(data.toChar())
                    data = next
                }
                response.toString();
            }


            // decrypt response
            if (isContentEncryptionEnabled && zContentEncryptor!=null) {
                // The response must parse as a JSON object; anything else throws, and the call
                // returns a failure.
                returnRespond = zContentEncryptor.decryptJsonObject(JsonParser.parseString(returnRespond).asJsonObject)
            }

            Result.success(HTTPResult(returnCode, returnRespond))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            LogTool.e("Http error: ", ex.localizedMessage)
            Result.failure(ex)
        }
    }

    /**
     * Delegates to the three-argument overload, so async posts are never encrypted and gzip
     * follows ZenApp.coreSetting.
     */
    override fun postJsonToUrl(headerProps: Map<String, String>?, json: String, url: String, callback: HTTPCallback) {
        ZenApp.executorService.submit {
            val result = postJsonToUrlSync(headerProps, json, url)
            val err: Throwable? = result.exceptionOrNull()
            if (err == null) {
                // getOrThrow cannot throw here because err was null; the code and body are copied
                // into a fresh HTTPResult.
                val successRet = result.getOrThrow()
                callback.onHTTPResponse(HTTPResult(successRet.respCode, successRet.body))
            } else {
                callback.onHTTPFailure(err)
            }
        }
    }

    /**
     * Follows the same GET steps as getJsonFromUrl but on the calling thread, returning a Result
     * and disconnecting on both outcomes.
     */
    override fun getJsonFromUrlSync(urlWithParams: String): Result<HTTPResult> {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlWithParams)
            connection = url.openConnection() as HttpURLConnection
            val inputStream = connection.inputStream
            val isr = InputStreamReader(inputStream)
            val response = StringBuilder()
            var data = isr.read()
            while (data != -1) {
                val next = isr.read()
                response.append(data.toChar())
                data = next
            }
            val ret = HTTPResult(connection.responseCode, response.toString())
            Result.success(ret)
        }catch (ex:Exception){
            Result.failure(ex)
        } finally {
            connection?.disconnect()
        }
    }
}
