/*
 * Sends events through each of Jumbo's public send methods and reads them back from the cache
 * table with the base class helpers, finding each by its envelope key. The tests check the
 * envelope fields (key, url, sequence_id), the value contents, the header fields and how lifecycle
 * triggers are named. Cache order is insertion order, so several tests also assert positions.
 */
package com.library.zomato.jumbo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.UserLifecycleTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 2, 3 and 5: JEvents, lifecycle events and map or JSON events reach the cache under their
 * names. The device id is left out so that no sync empties the cache.
 */
public class SendEventsTest extends JumboTestBase {

    @Before
    public void initialize() {
        communicator.setDeviceId(null);
        Jumbo.initialize(communicator);
    }

    @Test
    public void jEventIsCachedInItsEnvelope() throws Exception {
        // The url argument is stored trimmed: " home " becomes "home".
        Jumbo.sendToJumbo(JEvent.withKeyValue("search", "pizza"), " home ");
        // Extra vars are folded into var6 as a JSON string; index 7 is kept as var7 and index 22
        // is dropped.
        Jumbo.sendToJumbo(JEvent.newBuilder().withEname("second").withVar6("six").withExtraVar(7, "seven").withExtraVar(22, "lost").build());
        idle();

        List<JSONObject> cached = cachedBodies();
        assertEquals(2, cached.size());
        JSONObject first = envelope(cached.get(0));
        assertEquals("jevent", first.getString("key"));
        assertEquals("home", first.getString("url"));
        // sequence_id counts sends from 1 and is stored as a string, so the two events carry "1"
        // and "2".
        assertEquals("1", first.getString("sequence_id"));
        assertEquals("search", first.getJSONObject("value").getString("ename"));
        assertEquals("pizza", first.getJSONObject("value").getString("var1"));
        // The header has a session_id key even though updateSessionId was never called.
        assertTrue(cached.get(0).getJSONObject("header").has("session_id"));

        JSONObject second = envelope(cached.get(1));
        assertEquals("2", second.getString("sequence_id"));
        JSONObject var6 = new JSONObject(second.getJSONObject("value").getString("var6"));
        assertEquals("six", var6.getString("var6"));
        assertEquals("seven", var6.getString("var7"));
        assertFalse(var6.has("var22"));
    }

    @Test
    public void appOpenSendsALifecycleEventAndAJEvent() throws Exception {
        // One call caches two rows, a user_lifecycle event and a jevent, both named opened_app.
        Jumbo.trackAppOpenEvent("splash", 2, "5.1.0");
        idle();

        JSONObject lifecycle = cachedValue("user_lifecycle");
        assertEquals("opened_app", lifecycle.getString("event_name"));
        assertEquals("2", lifecycle.getString("position_number"));
        // The lifecycle value cuts "5.1.0" to "5.1" and stores position 2 as "2", while the jevent
        // keeps the full version in var1.
        assertEquals("5.1", lifecycle.getString("app_version"));
        assertEquals("consumer", lifecycle.getString("app_type"));
        JSONObject jEvent = cachedValue("jevent");
        assertEquals("opened_app", jEvent.getString("ename"));
        assertEquals("5.1.0", jEvent.getString("var1"));
    }

    @Test
    public void lifecycleEventsNameTheirTrigger() throws Exception {
        // DeepLinkRouter is stored as the trigger "deeplink", URLRouter as "external", and any
        // other router name as given.
        Jumbo.sendLifecycleEventToJumbo("opened_app", "push", "DeepLinkRouter", "", "passive");
        Jumbo.sendLifecycleEventToJumbo("opened_app", "push", "URLRouter", "", "passive");
        Jumbo.sendLifecycleEventToJumbo("opened_app", "push", "OtherRouter", "", "passive");
        Jumbo.trackAppSuspendedEvent("home");
        Jumbo.trackAppRestoredEvent("home");
        Jumbo.trackAppTerminated("home");
        Jumbo.trackAppSessionStart("home");
        UserLifecycleTracker.newBuilder().withEventName("custom").withEntityId("e1").sendToJumbo();
        idle();

        List<String> seen = new ArrayList<>();
        for (JSONObject body : cachedBodies()) {
            JSONObject value = envelope(body).getJSONObject("value");
            // optString gives an empty string for a missing key, so events with neither a trigger
            // nor an entity id end in a bare colon.
            seen.add(value.getString("event_name") + ":" + value.optString("trigger_identifier") + value.optString("entity_id"));
        }
        assertEquals(List.of("opened_app:deeplink", "opened_app:external", "opened_app:OtherRouter",
                "suspended_to_background:", "app_entered_foreground:", "app_terminated:", "session_start:", "custom:e1"), seen);
    }

    @Test
    public void mapEventsKeepTheirValues() throws Exception {
        Map<String, String> texts = new HashMap<>();
        texts.put("screen", "menu");
        // An entry with an empty string value is left out of the cached value.
        texts.put("empty", "");
        Jumbo.sendToJumbo("text_event", texts, "open");
        Map<String, Object> objects = new HashMap<>();
        objects.put("count", 3);
        objects.put("veg", true);
        // Object map values keep their JSON types: 3 stays an int and true a boolean.
        Jumbo.sendToJumboWithObjectMap("object_event", objects);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("source", "widget");
        headers.put("tag", "t1");
        // The custom headers are merged into the body header, and "tap" becomes the envelope url.
        Jumbo.sendToJumboWithObjectMapAndCustomHeaders("header_event", objects, "tap", headers);
        Jumbo.sendToJumbo("json_event", new JSONObject().put("id", 9));
        idle();

        JSONObject text = cachedValue("text_event");
        assertEquals("menu", text.getString("screen"));
        assertFalse(text.has("empty"));
        JSONObject object = cachedValue("object_event");
        assertEquals(3, object.get("count"));
        assertEquals(true, object.get("veg"));
        assertEquals(9, cachedValue("json_event").getInt("id"));
        JSONObject withHeaders = cachedBody("header_event");
        assertEquals("tap", envelope(withHeaders).getString("url"));
        assertEquals("widget", withHeaders.getJSONObject("header").getString("source"));
        assertEquals("t1", withHeaders.getJSONObject("header").getString("tag"));
        // Without custom headers the source is "android"; header_event's was replaced by "widget".
        assertEquals("android", cachedBody("text_event").getJSONObject("header").getString("source"));
    }

    @Test
    public void multiplePayloadsSendOneEventEachAndClearTheList() throws Exception {
        ArrayList<Map<String, String>> payloads = new ArrayList<>();
        payloads.add(Map.of("n", "1"));
        payloads.add(Map.of("n", "2"));
        // Caches one event per map, in list order, and empties the caller's list afterwards.
        Jumbo.sendMultiplePayloadsToJumboAsync("batch_event", payloads);
        idle();

        assertTrue(payloads.isEmpty());
        List<JSONObject> cached = cachedBodies();
        assertEquals(2, cached.size());
        assertEquals("1", envelope(cached.get(0)).getJSONObject("value").getString("n"));
        assertEquals("2", envelope(cached.get(1)).getJSONObject("value").getString("n"));
    }
}
