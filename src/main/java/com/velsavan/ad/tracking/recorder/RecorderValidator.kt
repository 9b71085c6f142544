/*
 * Contract a recorder uses to accept a stored record set or create a fresh signed one.
 */
package com.velsavan.ad.tracking.recorder

import com.google.gson.JsonObject

interface RecorderValidator {
        fun checkRecordSetSignatureValid(recordSet: JsonObject): Boolean
        fun createNewRecordSetWithSignature(): JsonObject
    }
