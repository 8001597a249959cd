package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.JumboPayloadBuilder
import org.json.JSONObject

/**
 * A cart screen event, sent as cart_ui_events.
 */
class CartUIEvent(
    val eventName: String? = null,
    val resId: String? = null,
    val metaData: Map<String, String>? = null,
) {
    companion object {
        @JvmStatic
        fun getValueJson(cartUIEvent: CartUIEvent): JSONObject {
            val json = JSONObject()
            JumboPayloadBuilder.addValueIfAvailable(json, "event_name", cartUIEvent.eventName)
            json.put("res_id", cartUIEvent.resId)
            // The map is nested as an object under "metadata" only when it is set.
            cartUIEvent.metaData?.let { json.put("metadata", JSONObject(it)) }
            return json
        }
    }
}
