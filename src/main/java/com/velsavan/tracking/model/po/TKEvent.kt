/*
 * Holds a named tracking event with its parameters as a JSON object.
 */
package com.velsavan.tracking.model.po

import com.google.gson.JsonObject

data class TKEvent(val name: String, val parameters: JsonObject)
