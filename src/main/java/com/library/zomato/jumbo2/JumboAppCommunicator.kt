package com.library.zomato.jumbo2

import android.content.Context
import android.content.SharedPreferences
import com.library.zomato.jumbo2.tables.DevicePerformance
import com.library.zomato.jumbo2.tables.JumboLocationInfo

/**
 * Contract the host app implements for the Jumbo library. Members with a body are defaults that an
 * app may override; the rest must be supplied.
 */
interface JumboAppCommunicator {

    /*
     * Context of the application
    */
    val applicationContext: Context

    val appVersion: String?

    val appType: String

    val deviceId: String?

    val userId: String?

    val versionString: String?

    val cityId: Int

    val extraHeaders: HashMap<String, String?>?



    val oldSharedPreferences: SharedPreferences

    fun logAndPrintException(t: Throwable?)

    fun log(tag: String?, message: String?)

    fun isLogEnabled(): Boolean

    val source: String

    val marketType: String

    val networkType: String

    val jumboUrl: String?



    fun shouldDisableSSLPinningMetrics(): Boolean

    /**
     * Defaults to null, so no user-defined location is reported unless the host app overrides
     * this.
     */
    val userDefinedLocation: JumboLocationInfo?
        get() = null

    /**
     * Off by default; the host app must opt in to send the location metadata header.
     */
    fun shouldSendLocationMetadataHeader(): Boolean {
        return false
    }

    fun getNodeSize(): Int {
        return Jumbo.DEFAULT_NODE_SIZE
    }

    /**
     * Returns a boolean indicating whether the Jumbo log for any event should be disabled.
     * By default, this method always returns false.
     *
     * @return true if the Jumbo log for all the events has to be disabled; false otherwise.
     */
    fun shouldDisableJumboLog(): Boolean {
        return false
    }

    /**
     * These defaults return UNSPECIFIED values, so an app that does not override them still sends
     * a defined value instead of leaving it empty.
     */
    fun getDevicePerformanceClass(): DevicePerformance {
        return DevicePerformance.DEVICE_PERFORMANCE_UNSPECIFIED
    }
    fun getJumboThemeType(): String {
        return "APP_THEME_UNSPECIFIED"
    }
    fun getJumboIntelligentSyncSeedValue(): Int {
        return 600
    }
    fun getJumboSystemThemeType(): String {
        return "SYSTEM_THEME_UNSPECIFIED"
    }
    fun getJumboAppAppearance(): String {
        return "APPEARANCE_UNSPECIFIED"
    }

    fun shouldRemoveMalformedEvents(): Boolean
    {
        return false
    }

    fun getJumboNamespace(): String
    {
        return ""
    }

    fun getKmmIdentifier(): String? {
        return null
    }
}
