/*
 * Holds one event's JSON and a flag telling the sync whether a device id must still be added.
 */
package com.library.zomato.jumbo2;

import org.json.JSONObject;

/**
 * Holder class for jumbo payload
 */
public final class JumboPayload {
    public final JSONObject json;
    public final boolean hasDeviceId;

    public JumboPayload(final JSONObject json, final boolean hasDeviceId) {
        this.json = json;
        this.hasDeviceId = hasDeviceId;
    }
}
