/*
 * Holds app metadata attached to tracked events: app version, device model, OS version, app type
 * and a tag. The constructor is private, so instances come only from the Builder. All of the
 * Builder's fields start as null except app type, which defaults to unspecified. Chained setters
 * fill them, and build passes the current values to a new instance.
 */
package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.tables.network.AppType

class AppMetaData private constructor(
    val appVersion: String?,
    val deviceModel: String?,
    val osVersion: String?,
    val appType: AppType,
    val tag: String?
) {
    data class Builder(
        private var osVersion: String? = null,
        private var deviceModel: String? = null,
        private var appVersion: String? = null,
        private var appType: AppType = AppType.APP_TYPE_UNSPECIFIED,
        private var tag: String? = null
    ) {
        fun setOSVersion(osVersion: String) = apply { this.osVersion = osVersion }
        fun setDeviceModel(deviceModel: String) = apply { this.deviceModel = deviceModel }
        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setAppType(appType: AppType) = apply { this.appType = appType }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun build(): AppMetaData {
            return AppMetaData(
                appVersion,
                deviceModel,
                osVersion,
                appType,
                tag
            )
        }
    }

    companion object {
        /**
         * This is the key under which the metadata is nested in event JSON, as
         * AppDebugEventsTracking.getValueJson uses it.
         */
        const val APP_META_DATA = "app_meta_data"

        const val OS_VERSION = "os_version"

        const val DEVICE_MODEL = "device_model"

        const val APP_VERSION = "app_version"

        const val APP_TYPE = "app_type"

        const val TAG = "tag"
    }
}
