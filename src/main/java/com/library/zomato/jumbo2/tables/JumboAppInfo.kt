/*
 * Carries the device performance level and theme and appearance settings, each with a default, and
 * turns them into a JSON object keyed by the companion constants.
 */
package com.library.zomato.jumbo2.tables

import java.io.Serializable
import org.json.JSONObject

data class JumboAppInfo(
    val devicePerformance: DevicePerformance = DevicePerformance.DEVICE_PERFORMANCE_UNSPECIFIED,
    val themeType: String = "APP_THEME_UNSPECIFIED",
    val systemTheme: String = "SYSTEM_THEME_UNSPECIFIED",
    val appAppearance: String = "APPEARANCE_LIGHT"
): Serializable {

    companion object {
        const val DEVICE_PERFORMANCE = "device_performance"

        const val THEME = "theme"

        const val SYSTEM_THEME = "system_theme"

        const val APP_APPEARANCE = "app_appearance"
    }

    /**
     * Builds a fresh JSONObject on each call; every field is non-null, so all four keys are always
     * present.
     */
    fun toJSONObject() = JSONObject().apply {
        put(DEVICE_PERFORMANCE, devicePerformance)
        put(THEME, themeType)
        put(SYSTEM_THEME, systemTheme)
        put(APP_APPEARANCE, appAppearance)
    }
}
