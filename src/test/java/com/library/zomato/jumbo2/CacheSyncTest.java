/*
 * Drives the library through Jumbo's static API against the base class's MockWebServer, then
 * checks the posted batches and the SQLite cache table. Each test initializes with the
 * communicator before sending. It calls idle() so that the queued work on the Jumbo, database and
 * sync loopers has run before it asserts. Tests that need rows to wait fill the cache with no
 * device id, then set one and start a sync by hand. Posted batches are read with appPayload and
 * rows with cachedBodies, so assertions see the JSON on the wire or in the table.
 */
package com.library.zomato.jumbo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.JEvent;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Jobs 6, 8, 11 and 13: the cache, its sync to the event server and the settings the sync reads.
 */
public class CacheSyncTest extends JumboTestBase {

    /**
     * Caches the given number of JEvents while the app has no device id, so that nothing syncs yet.
     */
    private void cacheWithoutDeviceId(int events) {
        // Cleared before initialize and before any send, so every row below is written without a
        // device id.
        communicator.setDeviceId(null);
        Jumbo.initialize(communicator);
        // Each event's value is its index as a string, so three events carry "0", "1" and "2" in
        // var1 and a test can tell which row went in which batch.
        for (int i = 0; i < events; i++) {
            Jumbo.sendToJumbo(JEvent.withKeyValue("event", String.valueOf(i)));
        }
        idle();
    }

    /**
     * With the communicator's default id ("device-1"), an insert alone leads to a POST, which idle
     * lets run.
     */
    @Test
    public void anInsertSyncsTheCacheToTheEventServer() throws Exception {
        Jumbo.initialize(communicator);
        Jumbo.sendToJumbo(JEvent.withKeyValue("tap", "pay"));
        idle();

        RecordedRequest request = takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/event", request.getPath());
        // Gzip is on by default here; the settings test turns it off and expects no
        // Content-Encoding header.
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        JSONArray posted = appPayload(request);
        assertEquals(1, posted.length());
        assertEquals("device-1", posted.getJSONObject(0).getJSONObject("header").getString("device_id"));
        assertEquals("tap", envelope(posted.getJSONObject(0)).getJSONObject("value").getString("ename"));
        // The default 200 answer removes the synced row from the table.
        assertEquals(0, cachedBodies().size());
    }

    @Test
    public void noDeviceIdNoSyncThenRowsTakeTheCurrentOne() throws Exception {
        cacheWithoutDeviceId(1);
        assertEquals(0, server.getRequestCount());
        // The cached header has no device_id key at all, not an empty one.
        assertFalse(cachedBodies().get(0).getJSONObject("header").has("device_id"));

        // The id is read at sync time, so the row goes out with "device-2" although it was cached
        // without one.
        communicator.setDeviceId("device-2");
        Jumbo.triggerSync(true);
        idle();

        JSONArray posted = appPayload(takeRequest());
        assertEquals("device-2", posted.getJSONObject(0).getJSONObject("header").getString("device_id"));
        assertEquals(0, cachedBodies().size());
    }

    @Test
    public void rowsStayUntilTheServerAnswers2xx() throws Exception {
        cacheWithoutDeviceId(1);
        communicator.setDeviceId("device-1");
        // Only the first request gets 500; later ones fall back to the fail-fast 200 set in the
        // base class.
        server.enqueue(new MockResponse().setResponseCode(500));

        // A non-2xx answer makes syncCachedEvents return false and keeps the row.
        assertFalse(CacheSyncManager.getInstance().syncCachedEvents());
        assertEquals(1, cachedBodies().size());
        // The retry meets the default 200 and empties the table; two requests in all show that the
        // failed row was sent again.
        Jumbo.syncIfPossible();
        assertEquals(0, cachedBodies().size());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void rowsBeyondTheNodeSizeGoInASecondRequest() throws Exception {
        // Batch size 2 with three rows: the sync splits them 2 + 1, oldest first, so the second
        // post holds only the row with value "2".
        communicator.setBatchSize(2);
        cacheWithoutDeviceId(3);
        communicator.setDeviceId("device-1");
        Jumbo.triggerSync(false);

        assertEquals(2, appPayload(takeRequest()).length());
        JSONArray second = appPayload(takeRequest());
        assertEquals(1, second.length());
        assertEquals("2", envelope(second.getJSONObject(0)).getJSONObject("value").getString("var1"));
    }

    @Test
    public void malformedRowIsRemovedOnlyWhenTheAppSaysSo() {
        // A row inserted straight into the table, bypassing the library, with cache_data that is
        // not JSON.
        Jumbo.initialize(communicator);
        CacheDatabaseHelper helper = CacheDatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("id", "bad");
        values.put("cache_data", "{not json");
        values.put("device_id_present", 1);
        helper.getWritableDatabase().insert("cache", null, values);

        // While removal is off, the bad row is skipped on read but stays, so the count is still 1.
        assertEquals(0, helper.getCachedEvents(10).size());
        assertEquals(1, helper.getCachedCount());
        // Once the communicator allows removal, the same read deletes the row and the count drops
        // to 0.
        communicator.setRemoveMalformedEvents(true);
        assertEquals(0, helper.getCachedEvents(10).size());
        assertEquals(0, helper.getCachedCount());
    }

    @Test
    public void bodiesBuiltElsewhereAreCached() throws Exception {
        // Sends no events; it only initializes without a device id, so nothing here is synced.
        cacheWithoutDeviceId(0);
        JSONObject given = new JSONObject().put("header", new JSONObject().put("device_id", "x")).put("payload", "raw");
        // A finished body is cached exactly as given, with no header fields added.
        Jumbo.cacheRequestBody(given);
        // A JSON string is wrapped in an envelope under the library's own header, which gains a
        // session_id.
        Jumbo.convertToJsonObjectAndSendToJumbo("{\"key\":\"external\"}");
        // Text that is not JSON caches nothing, and its JSONException goes to the communicator.
        Jumbo.convertToJsonObjectAndSendToJumbo("not json");
        idle();

        List<JSONObject> cached = cachedBodies();
        assertEquals(2, cached.size());
        assertEquals(given.toString(), cached.get(0).toString());
        assertEquals("external", envelope(cached.get(1)).getString("key"));
        assertTrue(cached.get(1).getJSONObject("header").has("session_id"));
        assertTrue(communicator.getExceptions().get(0) instanceof JSONException);
    }

    @Test
    public void settingsAreKeptInJumboPrefsAndGzipCanBeTurnedOff() throws Exception {
        Jumbo.initialize(communicator);
        SharedPreferences prefs = communicator.getApplicationContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE);
        // Writes the flag straight into jumbo_prefs, then sets the preferences read back from that
        // store, so the next send sees gzip off.
        prefs.edit().putBoolean("should_use_gzip", false).commit();
        JumboPreferenceManager.setJumboPreferences(JumboPreferenceManager.getJumboPreferences());

        // Initialize already stored the server url and a false file-queue flag in the same file.
        assertEquals(server.url("/").toString(), prefs.getString("jumbo_url", null));
        assertFalse(prefs.getBoolean("should_use_gzip", true));
        assertFalse(prefs.getBoolean("should_use_file_queue", true));

        Jumbo.sendToJumbo(JEvent.withKeyValue("tap", "plain"));
        idle();
        RecordedRequest request = takeRequest();
        // Without gzip the body is plain JSON, which appPayload reads without gunzipping.
        assertNull(request.getHeader("Content-Encoding"));
        assertEquals(1, appPayload(request).length());
    }

    @Test
    public void deviceIdComesFromTheCommunicator() {
        // Before initialize there is no communicator, so no id counts as generated.
        assertFalse(Jumbo.isDeviceIDGenerated());
        Jumbo.initialize(communicator);
        assertTrue(Jumbo.isDeviceIDGenerated());
        assertEquals("device-1", Jumbo.getDeviceId());
        // An empty id counts as not generated, and after initialize the answer follows the
        // communicator's current id.
        communicator.setDeviceId("");
        assertFalse(Jumbo.isDeviceIDGenerated());
    }
}
