package com.library.zomato.jumbo2;

import static org.robolectric.Shadows.shadowOf;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the library as an app would, against a MockWebServer, and resets its singletons after
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JumboTestBase {
    protected MockWebServer server;
    protected TestCommunicator communicator;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        // Requests that a test has queued no answer for get 200 with an empty body.
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        server.start();
        communicator = new TestCommunicator(RuntimeEnvironment.getApplication(), server.url("/").toString());
    }

    @After
    public void reset() throws IOException {
        idle();
        if (CacheDatabaseHelper.instance != null) {
            CacheDatabaseHelper.instance.close();
        }
        CacheDatabaseHelper.instance = null;
        CacheSyncManager.instance = null;
        JumboApiClient.instance = null;
        JumboPreferenceManager.instance = null;
        Jumbo.jumboAppCommunicator = null;
        Jumbo.eventListener = null;
        server.shutdown();
    }

    /**
     * Runs what the library's threads have queued: the Jumbo thread, then the cache inserts, then
     * the syncs they scheduled.
     */
    protected static void idle() {
        shadowOf(Jumbo.jumboThread.handler.getLooper()).idle();
        if (CacheDatabaseHelper.instance != null) {
            shadowOf(CacheDatabaseHelper.instance.dbExecutor.handler.getLooper()).idle();
        }
        if (CacheSyncManager.instance != null && CacheSyncManager.instance.syncExecutor != null) {
            shadowOf(CacheSyncManager.instance.syncExecutor.handler.getLooper()).idle();
        }
    }

    /**
     * The cached request bodies ({"header", "payload"}), oldest first.
     */
    protected static List<JSONObject> cachedBodies() {
        List<JSONObject> bodies = new ArrayList<>();
        for (CacheRecord record : CacheDatabaseHelper.getInstance().getCachedEvents(1000)) {
            bodies.add(record.payload.json);
        }
        return bodies;
    }

    /**
     * The envelope ({"key", "value", "url", "sequence_id"}) that a body carries as a string.
     */
    protected static JSONObject envelope(JSONObject body) throws Exception {
        return new JSONObject(body.getString("payload"));
    }

    /**
     * The first cached body sent under the given event name, or null.
     */
    protected static JSONObject cachedBody(String ename) throws Exception {
        for (JSONObject body : cachedBodies()) {
            if (ename.equals(envelope(body).getString("key"))) {
                return body;
            }
        }
        return null;
    }

    /**
     * The value of the first cached event sent under the given name.
     */
    protected static JSONObject cachedValue(String ename) throws Exception {
        return envelope(cachedBody(ename)).getJSONObject("value");
    }

    /**
     * The next request the server received, or null after five seconds.
     */
    protected RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /**
     * The app_payload array of a posted batch, gunzipped when it was sent so.
     */
    protected static JSONArray appPayload(RecordedRequest request) throws Exception {
        byte[] body = request.getBody().readByteArray();
        if ("gzip".equals(request.getHeader("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        return new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("app_payload");
    }
}
