/*
 * Registers a listener that records each callback's three strings, then checks what reaches the
 * listener, the communicator's log, the cache and the server. The session test expires a session
 * by moving its stored update time back past Jumbo.JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC. The
 * delayed-send test advances the main looper's clock instead of waiting.
 */
package com.library.zomato.jumbo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.AppPerfMetric;
import com.library.zomato.jumbo2.tables.JEvent;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Jobs 7, 10 and 12: the debug listener, sessions and the delayed send.
 */
public class ListenerAndSessionTest extends JumboTestBase {

    /**
     * A CopyOnWriteArrayList, so adds made on another thread are seen by the thread that asserts.
     */
    private final List<String[]> heard = new CopyOnWriteArrayList<>();

    private void initializeWithListener() {
        Jumbo.initialize(communicator);
        // Each callback is stored as {eventType, eventAction, eventKey}, and the tests read them
        // back by that index.
        Jumbo.registerListener((eventType, eventAction, eventKey) -> heard.add(new String[]{eventType, eventAction, eventKey}));
    }

    @Test
    public void loggedEventsGoToTheListenerAndTheLogInsteadOfTheCache() throws Exception {
        communicator.setLogEnabled(true);
        initializeWithListener();
        // For a map event the listener gets the event_name value as type, the key as action, and
        // the whole request body as the third string.
        Jumbo.sendToJumbo("map_event", Map.of("event_name", "opened"));
        // The second event is sent with the flag true; no log line may contain its event name.
        Jumbo.sendToJumbo(new AppPerfMetric.Builder().setEventName("secret").build(), true);
        idle();

        assertEquals(2, heard.size());
        assertEquals("opened", heard.get(0)[0]);
        assertEquals("map_event", heard.get(0)[1]);
        JSONObject body = new JSONObject(heard.get(0)[2]);
        assertEquals("device-1", body.getJSONObject("header").getString("device_id"));
        assertEquals("map_event", envelope(body).getString("key"));
        assertEquals("app_performance_metrics", heard.get(1)[1]);
        // A map event is logged as its key followed by one key=value line per entry.
        assertTrue(communicator.getLogs().contains("map_event\nevent_name=opened\n"));
        for (String line : communicator.getLogs()) {
            assertFalse(line.contains("secret"));
        }
        assertEquals(0, cachedBodies().size());
    }

    @Test
    public void disabledJumboLogDropsEvents() {
        // With this flag set, nothing reaches the listener, the cache or the server.
        communicator.setDisableJumboLog(true);
        initializeWithListener();
        Jumbo.sendToJumbo(JEvent.withKeyValue("dropped", "1"));
        idle();

        assertTrue(heard.isEmpty());
        assertEquals(0, cachedBodies().size());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void sessionIdIsCarriedAndLastsThirtyMinutes() throws Exception {
        communicator.setDeviceId(null);
        Jumbo.initialize(communicator);
        // Initialize alone does not make a session valid; only updateSessionId does.
        assertFalse(Jumbo.isSessionValid());

        Jumbo.updateSessionId();
        String sessionId = Jumbo.getSessionIdFromPref();
        assertFalse(sessionId.isEmpty());
        assertTrue(Jumbo.isSessionValid());
        Jumbo.sendToJumbo(JEvent.withKeyValue("tap", "1"));
        idle();
        // The cached header carries the same session id that preferences return.
        assertEquals(sessionId, cachedBodies().get(0).getJSONObject("header").getString("session_id"));

        // Backdating the last update by the threshold plus one second expires the session; a new
        // pause time makes it valid again.
        JumboPreferenceManager.setLastSessionUpdatedTimestamp(System.currentTimeMillis() - Jumbo.JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC - 1000);
        assertFalse(Jumbo.isSessionValid());
        Jumbo.updateLastPausedTime();
        assertTrue(Jumbo.isSessionValid());
    }

    @Test
    public void delayedSendRunsOnTheMainLooperWithinTheSeed() {
        Jumbo.initialize(communicator);
        List<Thread> ranOn = new CopyOnWriteArrayList<>();
        Jumbo.sendToJumboWithDelay(() -> ranOn.add(Thread.currentThread()));

        // Nothing runs in the first 999 ms. After seed minus one more seconds (4.999 s in all for
        // a seed of 5), the runnable has run once, on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(communicator.getJumboIntelligentSyncSeedValue() - 1));
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
    }
}
