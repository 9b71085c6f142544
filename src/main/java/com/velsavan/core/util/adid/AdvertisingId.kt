/*
 * Fetches the device advertising ID on the IO dispatcher, so the blocking lookup runs off the
 * caller's thread, and returns it in a Result.
 */
package com.velsavan.core.util.adid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdvertisingId {
    suspend fun getAdvertisingId(context: Context): Result<String> =
        withContext(Dispatchers.IO) {
            Result.success(AdvertisingIdClient.getAdvertisingIdInfo(context).id!!)
        }
}
