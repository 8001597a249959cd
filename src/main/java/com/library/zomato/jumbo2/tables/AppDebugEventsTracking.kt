/*
 * Builds app debug event records and turns them into JSON for sending. Callers get a Builder from
 * getBuilder, which fills in app metadata (SDK level, manufacturer and model, version string) when
 * the communicator is set. They then set an event name and optional snippet info and metadata map,
 * and either build the record or send it straight through Jumbo. getValueJson later flattens a
 * record into one JSONObject, nesting snippet info, app metadata and the map under their own keys
 * and adding the upper-cased app type.
 */
package com.library.zomato.jumbo2.tables

import android.os.Build
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.JumboPayloadBuilder
import java.util.Locale
import org.json.JSONObject

data class AppDebugEventsTracking private constructor(
    val eventName: AppDebugEventsTracking.EventName,
    val snippetInfo: AppDebugEventsTracking.SnippetInfo?,
    val appMetaData: AppMetaData?,
    val metaData: Map<String, String>?,
) {
    /**
     * A functional interface, so callers can supply event names as lambdas; EVENT_NAME_UNSPECIFIED
     * is used when none is set.
     */
    fun interface EventName {
        fun getEventName() : String

        companion object {
            val EVENT_NAME_UNSPECIFIED = EventName { "EVENT_NAME_UNSPECIFIED" }
        }
    }

    data class Builder(
        private var eventName: AppDebugEventsTracking.EventName = AppDebugEventsTracking.EventName.EVENT_NAME_UNSPECIFIED,
        private var snippetInfo: AppDebugEventsTracking.SnippetInfo? = null,
        private var appMetaData: AppMetaData? = null,
        private var metaData: Map<String, String>? = null,
    ) {
        fun setEventName(eventName: AppDebugEventsTracking.EventName) = apply { this.eventName = eventName }
        fun setSnippetInfo(snippetInfo: AppDebugEventsTracking.SnippetInfo?) = apply { this.snippetInfo = snippetInfo }
        fun setAppMetaData(appMetaData: AppMetaData?) = apply { this.appMetaData = appMetaData }
        fun setMetaData(metaData: Map<String, String>?) = apply { this.metaData = metaData }
        fun build() = AppDebugEventsTracking(
            eventName,
            snippetInfo,
            appMetaData,
            metaData,
        )
        /**
         * Builds from the fields as they are at call time, so every setter must run before this.
         */
        fun sendToJumbo() = Jumbo.sendToJumbo(build())
    }

    data class SnippetInfo(
        @Expose
        @SerializedName(SNIPPET_NAME)
        val snippetName: String?,
        @Expose
        @SerializedName(SCREEN_PAGE_NAME)
        val screenPageName: String?,
        @Expose
        @SerializedName(SCREEN_SUBPAGE_NAME)
        val screenSubPageName: String?
    ) {
        /**
         * Each field goes under the same key as its Gson serialized name; with org.json, putting a
         * null value leaves that key out.
         */
        fun toJSONObject() : JSONObject {
            val json = JSONObject()
            json.put(SNIPPET_NAME, snippetName)
            json.put(SCREEN_PAGE_NAME, screenPageName)
            json.put(SCREEN_SUBPAGE_NAME, screenSubPageName)
            return json
        }

        companion object {
            const val SNIPPET_NAME = "snippet_name"
            const val SCREEN_PAGE_NAME = "page_name"
            const val SCREEN_SUBPAGE_NAME = "subpage_name"
        }
    }

    companion object {
        const val JUMBO_APP_DEBUG_EVENTS = "app_debug_events"

        const val VAR_1 = "var1"
        const val VAR_2 = "var2"
        const val VAR_3 = "var3"
        const val VAR_4 = "var4"

        @JvmStatic
        fun getValueJson(appDebugEvents: AppDebugEventsTracking): JSONObject {
            val json = JSONObject()
            JumboPayloadBuilder.addValueIfAvailable(json, "event_name", appDebugEvents.eventName.getEventName())
            // Add snippet info
            appDebugEvents.snippetInfo?.let { json.put("snippet_info", it.toJSONObject()) }
            // Add app metadata
            appDebugEvents.appMetaData?.let { json.put(AppMetaData.APP_META_DATA, JumboPayloadBuilder.getValueJson(it)) }
            appDebugEvents.metaData?.let { json.put("metadata", JSONObject(it)) }
            // Locale.ROOT keeps the result independent of the device locale, e.g. "abc" becomes
            // "ABC".
            val appType = Jumbo.jumboAppCommunicator.appType.uppercase(Locale.ROOT)
            json.put("app_type", appType)
            return json
        }

        fun getBuilder(): Builder {
            val builder = Builder(

            )
            // Metadata is attached only when the communicator is non-null; otherwise it stays null
            // and getValueJson omits the app_meta_data key.
            if (Jumbo.jumboAppCommunicator != null) {
                builder.setAppMetaData(
                    AppMetaData.Builder()
                        .setOSVersion(Build.VERSION.SDK_INT.toString())
                        .setDeviceModel("${Build.MANUFACTURER}  ${Build.MODEL}")
                        .setAppVersion(Jumbo.jumboAppCommunicator.versionString)
                        .build()
                )
            }
            return builder
        }
    }

}
