/*
 * Checks what Jumbo.initialize takes from the communicator and how it moves values out of the
 * communicator's old shared preferences into the library's store and the cache table. The pause
 * time is checked right after initialize. The queued bodies are awaited by polling, because they
 * may not be in the cache yet when initialize returns.
 */
package com.library.zomato.jumbo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 1: initialising the library, with and without old shared preferences.
 */
public class InitializeTest extends JumboTestBase {

    @Test
    public void initializeStoresTheCommunicator() {
        assertFalse(Jumbo.isInitialized());
        assertNull(Jumbo.getApplicationContext());
        // Before initialize, the node size falls back to Jumbo.DEFAULT_NODE_SIZE.
        assertEquals(Jumbo.DEFAULT_NODE_SIZE, Jumbo.getNodeSize());

        // The communicator's batch size becomes the node size, here 7.
        communicator.setBatchSize(7);
        Jumbo.initialize(communicator);

        assertTrue(Jumbo.isInitialized());
        assertSame(communicator.getApplicationContext(), Jumbo.getApplicationContext());
        assertEquals(7, Jumbo.getNodeSize());
    }

    @Test
    public void oldPreferencesAreMigrated() throws Exception {
        // No device id, so the migrated bodies stay in the cache instead of being synced away.
        communicator.setDeviceId(null);
        SharedPreferences old = communicator.getOldSharedPreferences();
        // The flattened queue holds two bodies, one with a header and one without, and both are
        // expected in the cache in this order.
        old.edit()
                .putLong("PREFS_LAST_PAUSE_TIME", 1234L)
                .putString("payload_queue_key_flattened", "[{\"header\":{\"device_id\":\"a\"},\"payload\":\"one\"},{\"payload\":\"two\"}]")
                .putString("batching_helper_key", "x")
                .commit();

        Jumbo.initialize(communicator);

        // The pause time is moved at once and its old key is removed.
        assertEquals(1234L, JumboPreferenceManager.getLastPausedTimestamp(0L));
        assertFalse(old.contains("PREFS_LAST_PAUSE_TIME"));
        // Polls for up to ten seconds, running the loopers every 50 ms, until the old queue key is
        // gone and both bodies are cached.
        long deadline = System.currentTimeMillis() + 10000;
        while ((old.contains("payload_queue_key_flattened") || cachedBodies().size() < 2) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        List<JSONObject> cached = cachedBodies();
        assertEquals(2, cached.size());
        assertEquals("one", cached.get(0).getString("payload"));
        assertEquals("two", cached.get(1).getString("payload"));
        assertFalse(old.contains("payload_queue_key_flattened"));
        // The batching key is removed from the old preferences as well.
        assertFalse(old.contains("batching_helper_key"));
    }
}
