/*
 * Describes one live-order event: its name, order id, restaurant id and optional EventData. The
 * Builder can assemble it, and EventData turns its tracking state and scroll source into JSON. The
 * companion holds the JSON keys and two event-name values.
 */
package com.library.zomato.jumbo2.tables

import org.json.JSONObject

class LiveOrderTracking(
    val eventName: String?,
    val orderId: String?,
    val resId: String?,
    val eventData: EventData?,
) {
    /**
     * Not a constructor parameter, so every instance carries ORDER_STATUS_UNSPECIFIED and no
     * builder step can change it.
     */
    val orderStatus = ORDER_STATUS_UNSPECIFIED

    companion object {
        const val JUMBO_LIVE_ORDER_TRACKING = "live_order_service_events"

        const val EVENT_NAME = "event_name"

        const val EVENT_DATA = "event_data"

        const val ORDER_ID = "order_id"

        const val RES_ID = "res_id";

        const val ORDER_STATUS = "order_status"

        const val ORDER_STATUS_UNSPECIFIED = "ORDER_STATUS_UNSPECIFIED"

        const val TRACKING_STATE = "tracking_state"

        const val MASTHEAD_SCROLL_SOURCE = "masthead_scroll_source"

        const val TRACK_CRYSTAL_MASTHEAD_STATE_CHANGED = "O2CrystalMastheadStateChange"

        const val TRACK_CRYSTAL_MASTHEAD_STATE_CHANGE_COMPLETED = "O2CrystalMastheadStateChangeCompleted"
    }

    data class Builder(
        private var eventName: String? = null,
        private var orderId: String? = null,
        private var resId: String? = null,
        private var eventData: EventData? = null
    ) {

        fun setEname(eventName: String?) = apply {
            this.eventName = eventName
        }

        fun setOrderId(orderId: String?) = apply {
            this.orderId = orderId
        }

        fun setResId(resId: String?) = apply {
            this.resId = resId
        }

        /**
         * Unlike the other setters, this one takes a non-null value, so eventData stays null only
         * if this is never called.
         */
        fun setEventData(eventData: EventData) = apply {
            this.eventData = eventData
        }

        fun build() =  LiveOrderTracking(eventName, orderId, resId, eventData)
    }

    data class EventData(
        var trackingState: String? = null,
        var mastHeadScrollSource: String? = null
    ) {
        /**
         * Null fields are left out of the object, since org.json removes a key when given null.
         */
        fun toJSONObject(): JSONObject {
            return JSONObject().apply {
                put(TRACKING_STATE, trackingState)
                put(MASTHEAD_SCROLL_SOURCE, mastHeadScrollSource)
            }
        }
    }
}
