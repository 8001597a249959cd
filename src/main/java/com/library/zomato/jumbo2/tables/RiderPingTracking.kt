/*
 * Holds one immutable record of a location ping: its coordinates, status and rejection reason, the
 * entity it belongs to, and the app, device and network it came from, along with string keys for
 * those values. Instances can only be made through the nested Builder. Callers chain its setters
 * in any order, then call build(), which passes the collected values to the private constructor.
 * The init block then copies them into read-only properties. Every value is nullable and nothing
 * is validated, so any field left unset stays null.
 */
package com.library.zomato.jumbo2.tables

/**
 * Because it is private, this constructor is reached only through Builder.build(), which passes
 * its fourteen arguments by position in exactly this order; reordering these parameters without
 * matching build() would swap same-typed values.
 */
class RiderPingTracking private constructor(
    pingId: String?, entityId: String?, entityType: String?,
    latitude: Double?, longitude: Double?, pingStatus: String?,
    rejectedReason: String?, service: String?, appType: String?,
    appVersion: String?, osVersion: String?, deviceName: String?,
    networkType: String?, networkOperator: String?,
) {
    val pingId: String?
    val entityId: String?
    val entityType: String?

    val latitude: Double?
    val longitude: Double?

    val pingStatus: String?
    val rejectionReason: String?

    val service: String?
    val appType: String?
    val appVersion: String?
    val osVersion: String?
    val deviceName: String?
    val networkType: String?
    val networkOperator: String?


    init {
        // Each argument is stored unchanged, nulls included, and the rejectedReason parameter is
        // stored as rejectionReason.
        this.pingId = pingId
        this.entityId = entityId
        this.entityType = entityType
        this.latitude = latitude
        this.longitude = longitude
        this.pingStatus = pingStatus
        this.rejectionReason = rejectedReason
        this.service = service
        this.appType = appType
        this.appVersion = appVersion
        this.osVersion = osVersion
        this.deviceName = deviceName
        this.networkType = networkType
        this.networkOperator = networkOperator
    }

    /**
     * As a data class, two builders holding the same values are equal, and copy() can fork a
     * partly filled builder; its properties are private, so the setters below are the only way to
     * change them.
     */
    data class Builder(
        private var pingId: String? = null,
        private var latitude: Double? = null,
        private var longitude: Double? = null,
        private var pingStatus: String? = null,
        private var rejectionReason: String? = null,
        private var entityId: String? = null,
        private var entityType: String? = null,
        private var service: String? = null,
        private var appType: String? = null,
        private var appVersion: String? = null,
        private var OSVersion: String? = null,
        private var deviceName: String? = null,
        private var networkType: String? = null,
        private var networkOperator: String? = null
    ) {
        /**
         * Each setter returns this same builder through apply, so calls chain, and a repeated call
         * for the same field keeps only the last value.
         */
        fun setPingId(pingId: String?) = apply { this.pingId = pingId }
        fun setEntityId(entityId: String?) = apply { this.entityId = entityId }
        fun setEntityType(entityType: String?) = apply { this.entityType = entityType }
        fun setLatitude(latitude: Double?) = apply { this.latitude = latitude }
        fun setLongitude(longitude: Double?) = apply { this.longitude = longitude }
        fun setPingStatus(pingStatus: String?) = apply { this.pingStatus = pingStatus }
        fun setRejectedReason(rejectionReason: String?) =
            apply { this.rejectionReason = rejectionReason }

        fun setService(service: String?) = apply { this.service = service }
        fun setAppType(appType: String?) = apply { this.appType = appType }
        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setOSVersion(OSVersion: String?) = apply { this.OSVersion = OSVersion }
        fun setDeviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun setNetworkType(networkType: String?) = apply { this.networkType = networkType }
        fun setNetworkOperator(networkOperator: String?) =
            apply { this.networkOperator = networkOperator }


        /**
         * Reads the builder's values at the moment of the call, so calling it again after more
         * setters gives a new, separate record.
         */
        fun build() = RiderPingTracking(
            pingId,
            entityId,
            entityType,
            latitude,
            longitude,
            pingStatus,
            rejectionReason,
            service,
            appType,
            appVersion,
            OSVersion,
            deviceName,
            networkType,
            networkOperator
        )
    }

    /**
     * One string key per property, plus JUMBO_PING_TRACKING naming the table.
     */
    companion object {
        const val JUMBO_PING_TRACKING = "ping_tracking"
        const val PING_ID = "ping_id"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val PING_STATUS = "ping_status"
        const val REJECTION_REASON = "rejection_reason"
        const val ENTITY_ID = "entity_id"
        const val ENTITY_TYPE = "entity_type"
        const val SERVICE = "service"
        const val APP_TYPE = "app_type"
        const val APP_VERSION = "app_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_NAME = "device_name"
        const val NETWORK_TYPE = "network_type"
        const val NETWORK_OPERATOR = "network_operator"
    }
}
