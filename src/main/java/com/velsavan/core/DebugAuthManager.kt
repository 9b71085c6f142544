/*
 * Talks to a debug server over HTTP through SimpleHTTP, encrypting every request with one shared
 * ZContentEncryptor that is built when the companion initializes. tryConnectDebugServer registers
 * first and sets the shared isConnected flag from the reply. userIdAuth and showDebugView check
 * that flag before posting their own requests, so they depend on registration having finished. All
 * network work runs in runnables posted to ZenApp.SDKHandler, and the reply's msg field decides
 * the outcome: "ok" for registration and "openDebugView" for opening the view through
 * ZenApp.moduleManager.
 */
package com.velsavan.core

import android.app.Activity
import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velsavan.core.network.SimpleHTTP
import com.velsavan.core.security.EncryptUtils
import com.velsavan.core.security.Instituation
import com.velsavan.core.security.ZContentEncryptor
import org.json.JSONObject

class DebugAuthManager {
    companion object {
        // placeholder for the encoded public key data
        private var mPubKeyArray = intArrayOf(0)
        // placeholder for the encoded private key data
        private var mPriKeyArray = intArrayOf(0)
        private const val GM_DEBUG_REGISTER_URL = "http://127.0.0.1:55555/register"
        private const val GM_DEBUG_SHOW_URL = "http://127.0.0.1:55555/showdebug"

        /**
         * If building the encryptor throws, getContentEncryptor returns null and this !! throws
         * while the companion initializes.
         */
        private var zContentEncryptor: ZContentEncryptor = getContentEncryptor()!!

        /**
         * Declared nullable but only ever assigned true or false here; it is written from
         * SDKHandler runnables and read by the gate checks below.
         */
        private var isConnected: Boolean? = false
        fun isDebugServerConnected() : Boolean{
            return isConnected!!
        }


        private const val GM_UID_AUTH_URL = "http://127.0.0.1:55555/authuser"


        interface OnConnectedDebugServer{
            fun onConnected(isConnected : Boolean?)
        }
        /**
         * The listener, if given, receives true only when the reply parses as a JSON object whose
         * msg is "ok". An empty reply, a reply that isn't an object, a missing msg or any other
         * exception reports false, and isConnected ends up false.
         */
        fun tryConnectDebugServer(registerListener : OnConnectedDebugServer?) {
            ZenApp.SDKHandler.post(Runnable {
                try {
                    // A null response throws here and is caught, which marks the connection false
                    // and reports it to the listener.
                    val response: String = SimpleHTTP.postJsonToUrl(null, JSONObject().toString(), GM_DEBUG_REGISTER_URL, zContentEncryptor)!!
                    if (response.isNotEmpty()) {
                        var jsonObject = JsonParser.parseString(response) as JsonObject
                        isConnected = jsonObject.get("msg").asString == "ok"
                        LogTool.d("registerDevice :$response")
                    } else {
                        isConnected = false
                        LogTool.d("registerDevice error")
                    }

                    registerListener?.onConnected(isConnected!!)
                } catch (e: Exception) {
                    LogTool.d("registerDevice error:" + e.message)
                    isConnected = false
                    registerListener?.onConnected(false)

                }
            })
        }

        /**
         * Runs only when isConnected is exactly true. The reply is logged and otherwise ignored; a
         * null userid leaves that key out, because org.json's put removes a key that is given
         * null.
         */
        fun userIdAuth(userid:String?) {
            if (this.isConnected != true) {
                LogTool.d("userIdAuth skipped, not connected")
                return
            }
            LogTool.i("userIdAuth userid:"+userid)
            ZenApp.SDKHandler.post(Runnable {
                try {
                    val requestContent: JSONObject = JSONObject()
                    requestContent.put("userid", userid)
                    requestContent.put("packagename", ZenApp.application?.packageName)
                    requestContent.put("appname", getApplicationName(ZenApp.application!!))
                    requestContent.put("isBeta", !ZenApp.isProduction)

                    LogTool.d("userId[" + userid + "]  Auth requestContent:" + requestContent)
                    val response: String? = SimpleHTTP.postJsonToUrl(null, requestContent.toString(), GM_UID_AUTH_URL, zContentEncryptor)
                    LogTool.d("userId[" + userid + "]  Auth responseContent:" + response)
                } catch (e: Exception) {
                    LogTool.e("userId[" + userid + "]  Auth error:" + e.message)
                }
            })
        }

        /**
         * Unlike userIdAuth, this goes ahead unless isConnected is false. The view opens only for
         * msg "openDebugView"; any other parsed reply still logs success, and a null or empty
         * reply ends the runnable early.
         */
        fun showDebugView(activity:Activity) {
            if (this.isConnected == false) {
                return
            }

            ZenApp.SDKHandler.post(Runnable {
                try {
                    val requestContent: JSONObject = JSONObject()
                    requestContent.put("packagename", ZenApp.application?.packageName)
                    requestContent.put("appname", getApplicationName(ZenApp.application?.applicationContext!!))
                    val response: String? = SimpleHTTP.postJsonToUrl(null, requestContent.toString(), GM_DEBUG_SHOW_URL, zContentEncryptor)

                    if (response == null || response.isEmpty()) {
                        LogTool.d("packagename:[" + ZenApp.application?.packageName + "]  showDebugView failed!!!")

                        return@Runnable
                    }

                    var jsonObject = JsonParser.parseString(response) as JsonObject
                    if (jsonObject.get("msg").asString == "openDebugView") {
                        ZenApp.moduleManager.showDebugView(activity)
                    }

                    LogTool.d("packagename:[" + ZenApp.application?.packageName + "]  auth debug config success!!!")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        }

        /**
         * Any exception while decoding the key arrays or running EncryptUtils.verify is printed
         * and turned into null.
         */
        private fun getContentEncryptor(): ZContentEncryptor? {
            return try {
                ZContentEncryptor(EncryptUtils.getPublicKey(mPubKeyArray), EncryptUtils.getPrivateKey(mPriKeyArray), EncryptUtils.verify(Instituation.I))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
         * otherwise the string resource is resolved through the context.
         */
        private fun getApplicationName(context: Context): String {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
        }

    }
}
