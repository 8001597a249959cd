/*
 * AppPerfMetric holds one performance sample: descriptive fields about the page, app, device and
 * network, plus optional grouped measurements for frames, CPU, memory, network usage and startup
 * phases. Each group is a small data class that turns itself into a JSONObject with toJSONObject,
 * using the key strings kept in the companion object. Instances can only be made through Builder,
 * whose chained setters fill fields one at a time before build() copies them into the metric. The
 * companion also holds the table name and a helper that reads an is_debug flag from a JSON
 * payload.
 */
package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.Jumbo
import org.json.JSONException
import org.json.JSONObject

/**
 * Every property is nullable, and null means the Builder setter for it was never called; the
 * private constructor leaves Builder.build() as the only way to create one.
 */
class AppPerfMetric private constructor(
    val eventName: String?,
    val pageName: String?,
    val appType: String?,
    val appVersion: String?,
    val osVersion: String?,
    val deviceName: String?,
    val countryId: Int?,
    val entityId: String?,
    val entityType: String?,
    val businessType: String?,
    val networkType: String?,
    val networkOperator: String?,
    val durationTaken: Long?,
    val frameInfo: FrameInfo?,
    val isDebug: Boolean?,
    val cpuInfo: CpuInfo?,
    val memoryInfo: MemoryInfo?,
    val networkInfo: NetworkInfo?,
    val appStartupTimeInfo: AppStartupTimeInfo?
) {

    data class CpuInfo(val totalNumberOfCores: Int, val clockSpeedInHz: Long, val availableNumberOfCores: Int, val relAvgUsagePercent: Float) {

        /**
         * Writes four keys taken from the companion constants, so the JSON names (total_cores,
         * clock_speed, and so on) are set there and not by the property names.
         */
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(CPU_INFO_TOTAL_CORES, totalNumberOfCores)
            jsonObject.put(CPU_INFO_AVAILABLE_CORES, availableNumberOfCores)
            jsonObject.put(CPU_INFO_CLOCK_SPEED, clockSpeedInHz)
            jsonObject.put(CPU_INFO_REL_AVG_USAGE, relAvgUsagePercent)
            return jsonObject
        }
    }

    /**
     * Both counters are var with a default of 0, so an empty instance can be updated in place;
     * because the Builder and the built metric keep the same reference, later changes show up in
     * the metric too.
     */
    data class FrameInfo(var slowFrames: Int = 0, var frameCounts: Int = 0) {

        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(FRAME_INFO_SLOW_FRAMES, slowFrames)
            jsonObject.put(FRAME_INFO_FRAME_COUNTS, frameCounts)
            return jsonObject
        }
    }

    /**
     * Key names do not mirror the property names: totalMemoryInMB is written as app_memory,
     * freeMemoryInMB as available_os_memory, and pssInMB as private_with_shared_memory.
     */
    data class MemoryInfo(val totalMemoryInMB: Long, val freeMemoryInMB: Long, val nativeAllocatedHeapInMB: Long, val nativeHeapSizeInMB: Long, val nativeHeapFreeInMB: Long, val pssInMB: Long, val deviceRamInMB: Long, val maxMemoryInMB: Long) {

        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(MEMORY_INFO_APP_MEMORY, totalMemoryInMB)
            jsonObject.put(MEMORY_INFO_AVAILABLE_OS_MEMORY, freeMemoryInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_HEAP_FREE, nativeHeapFreeInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_ALLOCATED_HEAP, nativeAllocatedHeapInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_HEAP_SIZE, nativeHeapSizeInMB)
            jsonObject.put(MEMORY_INFO_PRIVATE_WITH_SHARED_MEMORY, pssInMB)
            jsonObject.put(MEMORY_INFO_DEVICE_RAM, deviceRamInMB)
            jsonObject.put(MEMORY_INFO_APP_MAX_MEMORY, maxMemoryInMB)
            return jsonObject
        }
    }

    /**
     * The counters default to 0, but the two cache ratios default to null so that an unmeasured
     * ratio can be told apart from a real 0.0.
     */
    data class NetworkInfo(var downloads: Long = 0L, var uploads: Long = 0L, var imageDownloads: Long = 0L, var videoDownloads: Long = 0L, var imageCacheUsage: Double? = null, var videoCacheUsage: Double? = null) {

        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(NETWORK_TOTAL_DOWNLOADS, downloads)
            jsonObject.put(NETWORK_TOTAL_UPLOADS, uploads)
            jsonObject.put(NETWORK_IMAGE_DOWNLOADS, imageDownloads)
            jsonObject.put(NETWORK_VIDEO_DOWNLOADS, videoDownloads)
            // With org.json, putting a null value removes the key, so when imageCacheUsage or
            // videoCacheUsage is null the matching cache-hit key is left out of the output.
            jsonObject.put(NETWORK_IMAGE_CACHE_HIT_RATIO, imageCacheUsage)
            jsonObject.put(NETWORK_VIDEO_CACHE_HIT_RATIO, videoCacheUsage)
            return jsonObject
        }
    }

    /**
     * Each phase time defaults to -1, which marks a phase that was never recorded.
     */
    data class AppStartupTimeInfo(var dexLoadTime: Long = -1L, var contentProviderInitTime: Long = -1L, var appClassAttributesInitTime: Long = -1L, var appOnCreateTime: Long = -1L, var activityPreOnCreateTime: Long = -1L, var activityClassAttributesInitTime: Long = -1L, var activityOnCreateTime: Long = -1L) {

        /**
         * The raw values are added with no check for the -1 marker, so unset phases reduce the
         * total; for example, dexLoadTime = 100 with the other six left at -1 gives 100 - 6 = 94.
         */
        fun sumUp() = ((dexLoadTime + contentProviderInitTime + appClassAttributesInitTime + appOnCreateTime +
                activityPreOnCreateTime + activityClassAttributesInitTime + activityOnCreateTime))

        /**
         * If a JSONException is thrown, it is logged and the object is returned with whatever keys
         * were already written, so the caller always gets a non-null JSONObject.
         */
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.apply {
                    put("code_load_time", dexLoadTime)
                    put("app_attr_init_time", appClassAttributesInitTime)
                    put("system_init_time", contentProviderInitTime)
                    put("app_init_time", appOnCreateTime)
                    put("screen_attr_init_time", activityClassAttributesInitTime)
                    put("screen_pre_init_time", activityPreOnCreateTime)
                    put("screen_init_time", activityOnCreateTime)
                }
            } catch (ex: JSONException) {
                Jumbo.logAndPrintException(ex)
            }
            return jsonObject
        }

        /**
         * Uses the same seven keys as toJSONObject, with values as decimal strings; unset phases
         * show up as "-1". If a key is renamed in one method, it must be renamed in the other to
         * keep them in line.
         */
        fun toMap(): Map<String, String> {
            return mapOf(
                "code_load_time" to dexLoadTime.toString(),
                "system_init_time" to contentProviderInitTime.toString(),
                "app_attr_init_time" to appClassAttributesInitTime.toString(),
                "app_init_time" to appOnCreateTime.toString(),
                "screen_attr_init_time" to activityClassAttributesInitTime.toString(),
                "screen_pre_init_time" to activityPreOnCreateTime.toString(),
                "screen_init_time" to activityOnCreateTime.toString()
            )
        }

        companion object
    }

    /**
     * Every field starts as null. Because Builder is a data class, equals, hashCode and copy cover
     * all of the pending values.
     */
    data class Builder(
            private var eventName: String? = null,
            private var pageName: String? = null,
            private var appType: String? = null,
            private var appVersion: String? = null,
            private var osVersion: String? = null,
            private var deviceName: String? = null,
            private var countryId: Int? = null,
            private var entityId: String? = null,
            private var entityType: String? = null,
            private var businessType: String? = null,
            private var networkType: String? = null,
            private var networkOperator: String? = null,
            private var durationTaken: Long? = null,
            private var frameInfo: FrameInfo? = null,
            private var isDebug: Boolean? = null,
            private var cpuInfo: CpuInfo? = null,
            private var memoryInfo: MemoryInfo? = null,
            private var networkInfo: NetworkInfo? = null,
            private var appStartupTimeInfo: AppStartupTimeInfo? = null) {

        /**
         * Each setter returns this builder through apply, so calls can be chained; these setters
         * take non-null values, so they can set a field but not clear it.
         */
        fun setEventName(name: String) = apply { this.eventName = name }

        fun setPageName(page: String) = apply { this.pageName = page }

        fun setAppType(type: String) = apply { this.appType = type }

        fun setAppVersion(version: String) = apply { this.appVersion = version }

        fun setOSVersion(version: String) = apply { this.osVersion = version }

        fun setDeviceName(name: String) = apply { this.deviceName = name }

        fun setCountryId(id: Int) = apply { this.countryId = id }

        fun setEntityId(id: String) = apply { this.entityId = id }

        fun setEntityType(type: String) = apply { this.entityType = type }

        fun setBusinessType(type: String) = apply { this.businessType = type }

        fun setNetworkType(type: String) = apply { this.networkType = type }

        fun setNetworkOperator(operator: String) = apply { this.networkOperator = operator }

        /**
         * Stores the value in durationTaken, which the companion maps to the key "duration".
         */
        fun setDurationTime(time: Long) = apply { this.durationTaken = time }

        fun setFrameInfo(info: FrameInfo) = apply { this.frameInfo = info }

        /**
         * This is the only setter that accepts null, so it is the only way to clear a value that
         * was set earlier.
         */
        fun setIsDebug(debug: Boolean?) = apply { this.isDebug = debug }

        fun setCpuInfo(info: CpuInfo) = apply { this.cpuInfo = info }

        fun setMemoryInfo(info: MemoryInfo) = apply { this.memoryInfo = info }

        fun setNetworkInfo(info: NetworkInfo) = apply { this.networkInfo = info }

        fun setAppStartupTimeInfo(info: AppStartupTimeInfo) = apply { this.appStartupTimeInfo = info }

        /**
         * Arguments are passed by position in the constructor's order, so a new property must go
         * into the constructor and into this call at the same place. build() does not reset the
         * builder, so building again gives a second metric that shares the same nested info
         * objects.
         */
        fun build() = AppPerfMetric(
            eventName, pageName, appType, appVersion, osVersion, deviceName, countryId,
            entityId, entityType, businessType, networkType, networkOperator, durationTaken,
            frameInfo, isDebug, cpuInfo, memoryInfo, networkInfo, appStartupTimeInfo)
    }

    /**
     * Holds the table name and the JSON/column key strings used by the nested serializers.
     */
    companion object {
        //Table details
        const val JUMBO_APP_PERF_METRIC = "app_performance_metrics"

        //Columns
        const val EVENT_NAME = "event_name"
        const val PAGE_NAME = "page_name"
        const val APP_TYPE = "app_type"
        const val APP_VERSION = "app_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_NAME = "device_name"
        const val COUNTRY_ID = "country_id"
        const val ENTITY_ID = "entity_id"
        const val ENTITY_TYPE = "entity_type"
        const val BUSINESS_TYPE = "business_type"
        const val NETWORK_TYPE = "network_type"
        const val NETWORK_OPERATOR = "network_operator"
        const val DURATION_TAKEN = "duration"
        const val FRAME_INFO = "frame_info"
        const val FRAME_INFO_SLOW_FRAMES = "slow_frames"
        const val FRAME_INFO_FRAME_COUNTS = "frame_counts"
        const val CPU_INFO = "cpu_info"
        const val CPU_INFO_TOTAL_CORES = "total_cores"
        const val CPU_INFO_AVAILABLE_CORES = "available_cores"
        const val CPU_INFO_CLOCK_SPEED = "clock_speed"
        const val CPU_INFO_REL_AVG_USAGE = "rel_avg_usage"
        const val MEMORY_INFO = "memory_info"
        const val MEMORY_INFO_APP_MEMORY = "app_memory"
        const val MEMORY_INFO_AVAILABLE_OS_MEMORY = "available_os_memory"
        const val MEMORY_INFO_SCREEN_MEMORY = "screen_memory"
        const val MEMORY_INFO_NATIVE_ALLOCATED_HEAP = "native_allocated_heap"
        const val MEMORY_INFO_NATIVE_HEAP_SIZE = "native_heap_size"
        const val MEMORY_INFO_NATIVE_HEAP_FREE = "native_heap_free"
        const val MEMORY_INFO_PRIVATE_WITH_SHARED_MEMORY = "private_with_shared_memory"
        const val MEMORY_INFO_DEVICE_RAM = "device_ram"
        const val MEMORY_INFO_APP_MAX_MEMORY = "app_max_memory"
        const val NETWORK_DOWNLOADS = "downloads"
        const val NETWORK_TOTAL_DOWNLOADS = "total_downloads"
        const val NETWORK_UPLOADS = "uploads"
        const val NETWORK_TOTAL_UPLOADS = "total_uploads"
        const val NETWORK_VIDEO_DOWNLOADS = "video_downloads"
        const val NETWORK_IMAGE_DOWNLOADS = "image_downloads"
        const val NETWORK_IMAGE_CACHE_HIT_RATIO = "image_cache_hit_ratio"
        const val NETWORK_VIDEO_CACHE_HIT_RATIO = "video_cache_hit_ratio"
        /**
         * The network group's key is network_usage_info, not network_info.
         */
        const val NETWORK_INFO = "network_usage_info"
        const val APP_STARTUP_TIME_INFO = "app_startup_time_info"
        const val IS_DEBUG = "is_debug"

        /**
         * Returns the flag's value, not just whether the key exists. A null payload or a missing
         * key gives false, {"is_debug": true} gives true, and a value that cannot be read as a
         * boolean throws JSONException, which is logged before false is returned.
         */
        @JvmStatic
        fun checkIfDebugKeyIsPresent(value: JSONObject?): Boolean {
            if (value != null) {
                try {
                    // Checking has() first means a missing key returns false without relying on
                    // getBoolean throwing.
                    if (value.has(IS_DEBUG)) {
                        return value.getBoolean(IS_DEBUG)
                    }
                } catch (ex: JSONException) {
                    Jumbo.logAndPrintException(ex)
                    return false
                }
            }
            return false
        }
    }
}
