/*
 * Keeps per-ad-type revenue totals for one named recorder as a JSON object in the
 * zad_local_setting preferences, under storeKey. Each read or write first loads the stored set
 * through loadRecordSet, where the RecorderValidator decides whether the set is still current. A
 * stale or unreadable set is replaced by the validator's fresh signed set, so totals restart
 * whenever the validator rejects what was stored. recordRevenueForType adds to a total and commits
 * the whole set back, and clearRevenueRecord removes the key. The companion builds recorders with
 * a DailyValidator unless another validator is passed in.
 */
package com.velsavan.ad.tracking.recorder

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velsavan.ad.common.AdConstant
import com.velsavan.core.LogTool

class AdRevenueTimeRecorder(val name: String, val validator: RecorderValidator, val context: Context) {

    private val tag = "AdRevenueTimeRecorder"

    /**
     * Preference key for each recorder; for example, name "Default" gives
     * "CurrentDayRecord_Default", so recorders that share a name also share one stored set.
     */
    val storeKey = StringRecorderKey + name

    //加载存储的数据(使用Gson进行解析)
    private fun loadRecordSet(preferences: SharedPreferences): JsonObject {
        val strGson = preferences.getString(storeKey, "")
        var recordSet = try {
            val element: JsonElement = JsonParser.parseString(strGson)
            if (element.isJsonObject) element.asJsonObject else JsonObject()
        } catch (e: Exception) {
            e.printStackTrace()
            JsonObject()
        }
        recordSet = if (validator.checkRecordSetSignatureValid(recordSet)) {
            recordSet.deepCopy()
        } else {
            validator.createNewRecordSetWithSignature()
        }
        return recordSet
    }

    //清除存储数据
    fun clearRevenueRecord() {
        context.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE)
            .edit().remove(storeKey).commit()
        LogTool.i(tag, "revenue record of $name is cleared.")
    }

    //获取日记录
    fun getDailyRevenueForType(type: String): Double {
        return try {
            val prefs = context.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE)
            val element = loadRecordSet(prefs).get(type)
            element?.asDouble ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    //记录日
    fun recordRevenueForType(revenue: Double, type: String): Boolean {
        // Zero is accepted and still commits, which also saves a freshly signed set after a reset.
        // Negative amounts and types outside AdConstant.getAllAdTypes() return false without
        // touching storage.
        if (revenue < 0) {
            com.velsavan.ad.common.LogTool.e(tag, "[$name]recordRevenue $revenue ForType $type failed, revenue must >=0")
            return false
        }
        if (!AdConstant.getAllAdTypes().contains(type)) {
            com.velsavan.ad.common.LogTool.e(tag, "[$name]recordRevenue $revenue forType $type failed, unrecognized adtype.")
            return false
        }
        val prefs = context.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE)
        val recordSet = loadRecordSet(prefs)
        val currentRevenue = try {
            recordSet.get(type)?.asDouble ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
        // For example, a stored 1.5 plus revenue 0.25 stores 1.75 under the type key, next to the
        // validator's signature field.
        val newRevenue = currentRevenue + revenue
        recordSet.addProperty(type, newRevenue)
        // commit writes synchronously on the calling thread before the success log.
        prefs.edit().putString(storeKey, recordSet.toString()).commit()
        LogTool.i(tag, "record revenue " + revenue + " for adtype " + type + " succeed, new revenue: " + newRevenue)
        return true
    }

    companion object Recorders {
        private val StringRecorderKey = "CurrentDayRecord_"

        private lateinit var defaultDailyRecorder: AdRevenueTimeRecorder

        fun createDailyRecorder(name: String, context: Context): AdRevenueTimeRecorder {
            return createDailyRecorder(name, DailyValidator(), context)
        }

        /**
         * Each call builds a new recorder named Default and overwrites defaultDailyRecorder; all
         * of these recorders share the same storeKey.
         */
        fun getDefaultDialyRecorder(context: Context): AdRevenueTimeRecorder {
            defaultDailyRecorder = createDailyRecorder("Default", context)
            return defaultDailyRecorder
        }

        fun createDailyRecorder(name: String, validator: RecorderValidator, context: Context): AdRevenueTimeRecorder {
            com.velsavan.core.LogTool.v("tortanix", "createDailyRecorder: $name with validator: $validator in context: $context")
            return AdRevenueTimeRecorder(name, validator, context)
        }
    }
}
