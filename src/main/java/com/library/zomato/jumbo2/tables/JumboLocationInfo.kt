/*
 * Packs the user-chosen and current coordinates, each nullable, into a JSON object keyed by the
 * companion constants.
 */
package com.library.zomato.jumbo2.tables

import org.json.JSONObject

data class JumboLocationInfo(
    val userDefinedLat: Double?,
    val userDefinedLong: Double?,
    val currentLat: Double?,
    val currentLong: Double?
) {

    companion object {

        const val LOCATION_INFO = "location_info"

        const val USER_DEFINED_LONG = "user_defined_longitude"

        const val USER_DEFINED_LAT = "user_defined_latitude"

        const val CURRENT_LONG = "current_longitude"

        const val CURRENT_LAT = "current_latitude"
    }

    /**
     * With org.json, putting a null value removes the key, so an unknown coordinate is left out of
     * the output rather than written as null.
     */
    fun toJSONObject() = JSONObject().apply {
        put(USER_DEFINED_LAT, userDefinedLat)
        put(USER_DEFINED_LONG, userDefinedLong)
        put(CURRENT_LAT, currentLat)
        put(CURRENT_LONG, currentLong)
    }
}
