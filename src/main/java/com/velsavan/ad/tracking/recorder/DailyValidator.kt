/*
 * Marks a record set with the current UTC day as a yyyy-MM-dd string under "date", and treats a
 * set as valid only while that field matches today. Recorders that use it therefore reset once per
 * UTC day, not at local midnight.
 */
package com.velsavan.ad.tracking.recorder

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * RecordSet中存储了一个称为签名的字段date，值为当前的UTC日期(yyyy-MM-dd)
 * 检测当前日期与存储的签名是否一致，以此判断记录是否过期
 *
 * */
open class DailyValidator : RecorderValidator {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    init {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }


    override fun checkRecordSetSignatureValid(recordSet: JsonObject): Boolean {
        return try {
            // A missing date gives null and fails the comparison; a date that isn't a primitive
            // makes asString throw, and that is caught as invalid.
            val signature = recordSet.get("date")?.asString
            signature == getCurrentYMD()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun createNewRecordSetWithSignature(): JsonObject {
        return JsonObject().apply {
            addProperty("date", getCurrentYMD())
        }
    }

    open fun getCurrentYMD(): String {
        return dateFormat.format(Date())
    }
}
