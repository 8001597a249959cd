/*
 * Collects analytics events from the app, turns each into a JSON request body and either stores it
 * as a row in a SQLite cache for later upload or, when logging is on, hands it to a registered
 * listener. The typed sendToJumbo overloads post their work to the shared jumboThread. That work
 * builds a JSONObject through JumboPayloadBuilder and passes it to enqueueJumboEvent, which wraps
 * it with common headers and posts the row insert to the cache helper's executor. Most paths read
 * headers, the device id and feature switches from the JumboAppCommunicator that initialize stores
 * in static state. Uploading the cache is started separately, either in-process through
 * CacheSyncManager or through a WorkManager job.
 */
package com.library.zomato.jumbo2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.AerobarEntitiesAppTracking;
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics;
import com.library.zomato.jumbo2.tables.AppPerfMetric;
import com.library.zomato.jumbo2.tables.AppRequestMetric;
import com.library.zomato.jumbo2.tables.AuthMetrics;
import com.library.zomato.jumbo2.tables.CartUIEvent;
import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.LiveOrderTracking;
import com.library.zomato.jumbo2.tables.LocationMetrics;
import com.library.zomato.jumbo2.tables.MenuFabRailTracking;
import com.library.zomato.jumbo2.tables.MenuTracking;
import com.library.zomato.jumbo2.tables.NotificationTracking;
import com.library.zomato.jumbo2.tables.OTPLoginMetrics;
import com.library.zomato.jumbo2.tables.PremiumCheckoutTracking;
import com.library.zomato.jumbo2.tables.RiderPingTracking;
import com.library.zomato.jumbo2.tables.SSLPinningMetric;
import com.library.zomato.jumbo2.tables.UserLifecycleTracker;
import com.library.zomato.jumbo2.tables.network.AppParsingMetric;
import com.library.zomato.jumbo2.workers.JumboDataSyncWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.random.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point to send events and data from the app to Jumbo. Events are stored in a sqlite
 * cache database and synced in the background.
 */
public class Jumbo {

    //Jumbo specific variables
    public static final String VAR1 = "var1";
    public static final String VAR2 = "var2";
    public static final String VAR3 = "var3";
    public static final String VAR4 = "var4";
    public static final String VAR5 = "var5";
    public static final String VAR6 = "var6";
    public static final String VAR7 = "var7";
    public static final String VAR8 = "var8";
    public static final String VAR9 = "var9";
    public static final String VAR10 = "var10";
    public static final String VAR11 = "var11";
    public static final String VAR12 = "var12";
    public static final String VAR13 = "var13";
    public static final String VAR14 = "var14";
    public static final String VAR15 = "var15";
    public static final String VAR16 = "var16";
    public static final String VAR17 = "var17";
    public static final String VAR18 = "var18";
    public static final String VAR19 = "var19";
    public static final String VAR20 = "var20";
    public static final String VAR21 = "var21";

    /**
     * Batch size that getNodeSize reports until initialize has set a communicator.
     */
    public static final int DEFAULT_NODE_SIZE = 50;

    /**
     * Shared background executor. Each typed sendToJumbo overload posts its JSON building and
     * enqueueing here, so that work runs off the calling thread.
     */
    public static final BackgroundExecutor jumboThread = new BackgroundExecutor("Jumbo");
    /**
     * Handler on the main looper. In this class only sendToJumboWithDelay posts to it, so delayed
     * runnables run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String PREFS_LAST_PAUSE_TIME = "PREFS_LAST_PAUSE_TIME";
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000. No method in this class reads
     * it.
     */
    public static final long JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC = 30 * 60 * 1000L; // 30min

    /**
     * Static state set by initialize and read by nearly every method. Several methods null-check
     * it, but getDeviceId, getJumboUrlFromCommunicator, getJumboAppTypeFromCommunicator and
     * sendToJumboWithDelay dereference it directly, so they need initialize to have run.
     */
    public static JumboAppCommunicator jumboAppCommunicator;
    /**
     * Set by registerListener and replaced on each call. dispatchToListener skips delivery while
     * it is null.
     */
    public static JumboEventListener eventListener;
    public static final String KEY_NUMBER_OF_EVENTS_EVER = "number_of_events";

    /**
     * Returns DEFAULT_NODE_SIZE (50) before initialize; afterwards the communicator's value is
     * used.
     */
    public static int getNodeSize() {
        if(jumboAppCommunicator == null) {
            return DEFAULT_NODE_SIZE;
        }

        return jumboAppCommunicator.getNodeSize();
    }

    /**
     * Stores the communicator in static state, and a second call replaces the first. When the
     * communicator reports old shared preferences, they are handed to JumboPayloadBuilder so their
     * data moves to the new preference store.
     */
    public static void initialize(JumboAppCommunicator jumboAppCommunicatorInstance) {
        jumboAppCommunicator = jumboAppCommunicatorInstance;

        //if old preference name is set, then migrate that data to new preference
        if (jumboAppCommunicatorInstance.getOldSharedPreferences() != null) {
            JumboPayloadBuilder.startOldToNewMigrationInBackground(jumboAppCommunicatorInstance.getOldSharedPreferences());
        }
    }

    public static boolean isInitialized() {
        return jumboAppCommunicator != null;
    }

    /**
     * Returns null before initialize. scheduleJumboSyncService relies on that to skip scheduling.
     */
    public static Context getApplicationContext() {
        if (jumboAppCommunicator != null) {
            return jumboAppCommunicator.getApplicationContext();
        }

        return null;
    }

    /**
     * Defaults to false before initialize.
     */
    public static boolean shouldRemoveMalformedEvents() {
        if (jumboAppCommunicator != null) {
            return jumboAppCommunicator.shouldRemoveMalformedEvents();
        }

        return false;
    }

    /**
     * Logs and print exception
     *
     * @param exception Exception to log and print
     */
    public static void logAndPrintException(Throwable exception) {
        // Before initialize, exceptions still reach logcat under the JUMBO tag.
        if (jumboAppCommunicator != null) {
            jumboAppCommunicator.logAndPrintException(exception);
        } else {
            Log.e("JUMBO", "JumboAppCommunicator not setup properly", exception);
        }
    }

    /**
     * Before initialize the tag and message are not written. Instead an error carrying a fresh
     * Exception is logged, so its stack trace points at the caller.
     */
    public static void log(String tag, String message) {
        if (jumboAppCommunicator != null) {
            jumboAppCommunicator.log(tag, message);
        } else {
            Log.e("JUMBO", "JumboAppCommunicator not setup properly", new Exception());
        }
    }

    /**
     * Triggers a sync of the cached events
     */
    public static void syncIfPossible() {
        // The CacheSingleton instance is discarded. It is fetched here, and in the other cache and
        // sync paths, before CacheSyncManager or CacheDatabaseHelper is used. Unlike
        // triggerSync(true), syncCachedEvents then runs on the calling thread.
        CacheSingleton.getInstance();
        CacheSyncManager.getInstance().syncCachedEvents();
    }

    /**
     * To send simple JEvent to Jumbo
     *
     * @param event the event to send
     */
    public static void sendToJumbo(final JEvent event, final String path) {
        if (event == null) {
            IllegalArgumentLogger.logIllegalArgument("JEvent can't be null");
        }

        // The event is turned into JSON on jumboThread, not the caller's thread. path is passed to
        // enqueueJumboEvent as the action, and any exception from building or enqueueing is logged
        // rather than thrown.
        jumboThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    enqueueJumboEvent("jevent", JumboPayloadBuilder.buildJEventJson(event), path, null, false);
                } catch (Exception exception) {
                    Jumbo.logAndPrintException(exception);
                }
            }
        });
    }

    public static void sendToJumbo(final JEvent event, final String path, final String action) {
        sendToJumbo(event, action);
    }

    public static void sendToJumbo(final JEvent event) {
        // The empty path reaches enqueueJumboEvent as an empty action.
        sendToJumbo(event, "");
    }

    public static void sendToJumbo(final UserLifecycleTracker userLifecycleTracker) {
        if (userLifecycleTracker == null) {
            IllegalArgumentLogger.logIllegalArgument("UserLifecycleTracker can't be null");
        }

        jumboThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload is built from both the tracker and the communicator, and is sent
                    // under the event name user_lifecycle with an empty action.
                    enqueueJumboEvent("user_lifecycle", JumboPayloadBuilder.buildUserLifecycleJson(userLifecycleTracker, jumboAppCommunicator), "", null, false);
                } catch (Exception exception) {
                    Jumbo.logAndPrintException(exception);
                }
            }
        });
    }

    /**
     * Runs the runnable on the main thread after a random whole number of seconds bounded by the
     * communicator's seed. Kotlin's nextLong(from, until) excludes until and throws unless until
     * is above from, so the seed must be at least 2. With a seed of 10, the first draw is 1 to 9
     * and adding one gives 2 to 10. The second draw is then 1 to delay-1 seconds, so the wait is
     * 1000 to 9000 ms.
     */
    public static void sendToJumboWithDelay(final Runnable runnable) {
        long delay = Random.Default.nextLong(1L, jumboAppCommunicator.getJumboIntelligentSyncSeedValue()) + 1L;
        final long randomDelay = Random.Default.nextLong(1L, delay) * 1000;
        mainHandler.postDelayed(runnable, randomDelay);
    }

    public static void sendToJumbo(final NotificationTracking notificationTracking) {
        // A null tracker is logged and the method returns, so nothing is posted.
        if (notificationTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("notification tracking can't be null");
            return;
        }
        jumboThread.post(() -> Jumbo.sendNotificationTracking(notificationTracking));
    }

    /**
     * To send the SSLPinningMetric to Jumbo
     *
     * @param sslPinningMetric The sslPinningMetric to send
     */
    public static void sendToJumbo(final SSLPinningMetric sslPinningMetric, String path) {
        // When the communicator disables SSL pinning metrics, the call returns before any null
        // check or posting. Before initialize this switch is not consulted.
        if (jumboAppCommunicator != null && jumboAppCommunicator.shouldDisableSSLPinningMetrics())
            return;

        if (sslPinningMetric == null) {
            IllegalArgumentLogger.logIllegalArgument("SSLPinningMetric can't be null");
        }
        // path becomes the action of the app_ssl_pinning_metrics event.
        jumboThread.post(() -> Jumbo.sendSslPinningMetric(sslPinningMetric, path));
    }

    /**
     * To send created AerobarEntitiesTracking to Jumbo
     *
     * @param aerobarEntitiesTracking The object of AerobarEntitiesAppTracking
     */
    public static void sendToJumbo(final AerobarEntitiesAppTracking aerobarEntitiesTracking) {
        if (aerobarEntitiesTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("AerobarEntitiesAppTracking can't be null");
            return;
        }
        jumboThread.post(() -> Jumbo.sendAerobarEntitiesTracking(aerobarEntitiesTracking));
    }

    /**
     * To send the AppRequestMetric to Jumbo
     *
     * @param appRequestMetric The appRequestMetric to send
     */
    public static void sendToJumbo(final AppRequestMetric appRequestMetric, String path) {
        if (appRequestMetric == null) {
            IllegalArgumentLogger.logIllegalArgument("AppRequestMetric can't be null");
        }
        jumboThread.post(() -> Jumbo.sendAppRequestMetric(appRequestMetric, path));
    }

    /**
     * To send created AppPerfMetric to Jumbo
     *
     * @param appPerfMetric The object to assign
     */
    public static void sendToJumbo(final AppPerfMetric appPerfMetric) {
        // Delegates with doNotLogData set to false, so the event data is written to the log when
        // logging is enabled.
        sendToJumbo(appPerfMetric, false);
    }

    /**
     * To send created AppPerfMetric to Jumbo
     *
     * @param appPerfMetric The object to assign
     */
    public static void sendToJumbo(final AppPerfMetric appPerfMetric, final boolean doNotLogData) {
        if (appPerfMetric == null) {
            IllegalArgumentLogger.logIllegalArgument("AppPerfMetric can't be null");
        }
        // doNotLogData only suppresses the log line written by dispatchToListener. The listener
        // still receives the event.
        jumboThread.post(() -> Jumbo.sendAppPerfMetric(appPerfMetric, doNotLogData));
    }

    public static void sendToJumbo(final RiderPingTracking riderPingTracking) {
        if (riderPingTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("RiderPingTracking can't be null");
        }
        jumboThread.post(() -> Jumbo.sendRiderPingTracking(riderPingTracking));
    }

    public static void sendToJumbo(final AuthMetrics oAuthTrackingData) {
        if (oAuthTrackingData == null) {
            IllegalArgumentLogger.logIllegalArgument("oAuthTrackingData can't be null");
        }
        jumboThread.post(() -> Jumbo.sendAuthMetrics(oAuthTrackingData));
    }

    public static void sendToJumbo(final LocationMetrics locationMetrics) {
        if (locationMetrics == null) {
            IllegalArgumentLogger.logIllegalArgument("locationMetrics can't be null");
        }
        jumboThread.post(() -> Jumbo.sendLocationMetrics(locationMetrics));

    }

    public static void sendToJumbo(final AppOrderTransactionMetrics appOrderTransactionMetrics) {
        if (appOrderTransactionMetrics == null) {
            IllegalArgumentLogger.logIllegalArgument("appOrderTransactionMetrics can't be null");
            return;
        }
        jumboThread.post(() -> Jumbo.sendOrderTransactionMetrics(appOrderTransactionMetrics));
    }

    /**
     * To send created menu FAB event to Jumbo
     */
    public static void sendToJumbo(final MenuFabRailTracking menuFabRailTracking) {
        if (menuFabRailTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("menuFabRailTracking can't be null");
        }
        jumboThread.post(() -> Jumbo.sendMenuFabRailTracking(menuFabRailTracking));
    }

    /**
     * To send created menu tracking event to Jumbo
     */
    public static void sendToJumbo(final MenuTracking menuTracking) {
        if (menuTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("menuTracking can't be null");
        }
        jumboThread.post(() -> Jumbo.sendMenuTracking(menuTracking));
    }

    /**
     * To send the OTPLoginMetrics to Jumbo
     *
     * @param otpLoginMetricsData The otpLoginMetricsData to send
     */
    public static void sendToJumbo(final OTPLoginMetrics otpLoginMetricsData) {
        if (otpLoginMetricsData == null) {
            IllegalArgumentLogger.logIllegalArgument("otpLoginMetricsData is null");
        }
        jumboThread.post(() -> Jumbo.sendOtpLoginMetrics(otpLoginMetricsData));
    }

    /**
     * To send created PremiumCheckoutTracking to Jumbo
     *
     * @param premiumCheckoutTracking The object of PremiumCheckoutTracking
     */
    public static void sendToJumbo(final PremiumCheckoutTracking premiumCheckoutTracking) {
        if (premiumCheckoutTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("appOrderTransactionMetrics can't be null");
            return;
        }

        jumboThread.post(() -> Jumbo.sendPremiumCheckoutTracking(premiumCheckoutTracking));
    }

    /**
     * To send created AppDebugEventsTracking to Jumbo
     *
     * @param appDebugEventsTracking The object of AppDebugEventsTracking
     */
    public static void sendToJumbo(final AppDebugEventsTracking appDebugEventsTracking) {
        if (appDebugEventsTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("appDebugEvents can't be null");
            return;
        }

        jumboThread.post(() -> Jumbo.sendAppDebugEvent(appDebugEventsTracking));
    }

    /**
     * To send created CartUIEvent to Jumbo
     */
    public static void sendToJumbo(final CartUIEvent cartUIEvent) {
        if (cartUIEvent == null) {
            IllegalArgumentLogger.logIllegalArgument("cartUIEvent can't be null");
            return;
        }

        jumboThread.post(() -> Jumbo.sendCartUIEvent(cartUIEvent));
    }

    /**
     * Sends the given map as a JSON payload
     */
    public static void sendToJumboWithObjectMap(final String url, final Map<String, Object> payload) {
        // Delegates with a null action.
        sendToJumboWithObjectMap(url, payload, null);
    }

    public static void sendToJumboWithObjectMap(final String url, final Map<String, Object> payload, final String action) {
        // url is used as the event name. The map values keep their JSON types because
        // sendMapAsJsonEvent builds the object with JSONObject(Map), unlike the Map<String,
        // String> overloads that go through sendMapEvent.
        jumboThread.post(() -> Jumbo.sendMapAsJsonEvent(payload, url, action));
    }

    public static void sendToJumboWithObjectMapAndCustomHeaders(final String url, final Map<String, Object> payload, final String action, final HashMap<String, String> customHeaders) {
        // Same as sendToJumboWithObjectMap, except that the custom headers are passed through
        // enqueueJumboEvent to buildCommonHeaders.
        jumboThread.post(() -> Jumbo.sendMapEventWithHeaders(payload, url, action, customHeaders));
    }

    public static void sendToJumbo(final String event, final Map<String, String> param, final String action) {
        // event becomes the event name. On jumboThread each value in param is turned into text and
        // added through addValueIfAvailable.
        jumboThread.post(() -> Jumbo.sendMapEvent(param, event, action));
    }

    public static void sendToJumbo(final String event, final Map<String, String> param, final String action, final String ram) {
        sendToJumbo(event, param, action);
    }

    public static void sendToJumbo(final String event, final Map<String, String> param) {
        // Delegates with an empty action.
        sendToJumbo(event, param, "");
    }

    /**
     * Sends each payload as an event with the given name
     *
     * @param payloads List of all payloads to send
     */
    public static void sendMultiplePayloadsToJumboAsync(final String event, final ArrayList<Map<String, String>> payloads) {
        // A null event, a null list or an empty list returns without enqueueing anything. Each map
        // becomes its own event, enqueued on the calling thread rather than jumboThread; only the
        // row insert is handed to the cache executor.
        if (event == null || payloads == null) {
            return;
        }
        try {
            if (payloads.size() == 0) {
                return;
            }

            for (Map<String, String> currentValue : payloads) {
                JSONObject jPayload = new JSONObject();
                for (Map.Entry<String, String> stringEntry : currentValue.entrySet()) {
                    JumboPayloadBuilder.addValueIfAvailable(jPayload, stringEntry.getKey(), stringEntry.getValue());
                }

                // Each event gets an empty action and no custom headers.
                enqueueJumboEvent(event, jPayload, "", null, false);
            }
            //After processing of all payloads, just clear the payloads
            payloads.clear();
        } catch (Throwable exception) {
            // This catch is reached before payloads.clear() runs. On failure the caller's list is
            // left as it was, while entries before the failing one are already enqueued.
            logAndPrintException(exception);
        }
    }

    /**
     * This method enqueue the jumbo event to the cache database
     *
     * @param ename JEvent name to send
     * @param json  JSON data which needs to be stored in DB along with header. All data including header
     *              will be stored in one column
     */
    public static void enqueueJumboEvent(String ename, JSONObject json, String action, HashMap<String, String> customHeaders, final boolean doNotLogData) {
        // One of two paths is taken. With logging enabled, the event is only logged and handed to
        // the listener, and it is not cached. Otherwise it is cached unless the communicator
        // disables Jumbo logging. Before initialize the caching branch is taken.
        if (jumboAppCommunicator != null && jumboAppCommunicator.isLogEnabled()) {
            dispatchToListener(ename, json, action, customHeaders, doNotLogData);
        } else if (jumboAppCommunicator == null || !jumboAppCommunicator.shouldDisableJumboLog()) {
            try {
                //Build the request body
                JSONObject finalRequestPayload = JumboPayloadBuilder.buildEventPayload(json, ename, action);
                CacheSingleton.getInstance();
                // customHeaders may be null and is passed on as given.
                JSONObject headerObject = JumboPayloadBuilder.buildCommonHeaders(jumboAppCommunicator, customHeaders);
                String deviceId = jumboAppCommunicator.getDeviceId();

                //Make request body
                JSONObject requestBody = new JSONObject();
                requestBody.put("header", headerObject);
                requestBody.put("payload", finalRequestPayload.toString());
                // Stored per row as 1 when the device id is non-empty and 0 when it is null or
                // empty.
                int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;

                //Store the request body in the cache database
                CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance();
                InsertCacheCallback callback = new InsertCacheCallback();
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // The row id is a random long, an underscore, then the current milliseconds; a
                // random value of 42 gives 42_ followed by the millisecond count. The random
                // prefix makes it unlikely that two events enqueued in the same millisecond clash.
                String idPrefix = new java.util.Random().nextLong() + "_";
                values.put("id", idPrefix + System.currentTimeMillis());
                // cache_data holds the whole body as one string: the header object plus the
                // payload string.
                values.put("cache_data", requestBody.toString());
                values.put("device_id_present", deviceIdPresent);
                // The insert itself happens later on the helper's dbExecutor. This method returns
                // before the row is written, and errors during the insert are not seen by this
                // catch.
                dbHelper.dbExecutor.post(new CacheInsertTask(dbHelper, writableDatabase, values, callback));
            } catch (Exception exception) {
                logAndPrintException(exception);
            }
        }
    }

    /**
     * Logs the event and dispatches it to the registered listener
     *
     * @param ename        JEvent name to send
     * @param json         JSON data of the event
     * @param doNotLogData when true, the event data is not logged
     */
    public static void dispatchToListener(String ename, JSONObject json, String action, HashMap<String, String> customHeaders, final boolean doNotLogData) {
        // Stays empty if building the message throws, for example when json is null. An empty
        // message skips both logging and listener delivery.
        String logMessage = "";
        try {
            StringBuilder payloadBuilder = new StringBuilder();
            // The message is the event name followed by one key=value line per field. For example,
            // ename "jevent" with {"a":1} gives "jevent\na=1\n".
            payloadBuilder.append(ename);
            payloadBuilder.append("\n");
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();

                String value = json.get(key).toString();
                payloadBuilder.append(key);
                payloadBuilder.append("=");
                payloadBuilder.append(value);
                payloadBuilder.append("\n");
            }
            logMessage = payloadBuilder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (!TextUtils.isEmpty(logMessage)) {
            if (!doNotLogData) {
                log("Jumbo", logMessage);
            }
            try {
                //Build the common header
                JSONObject headerObject = JumboPayloadBuilder.buildCommonHeaders(jumboAppCommunicator, customHeaders);

                //Build request body
                JSONObject finalRequestPayload = JumboPayloadBuilder.buildEventPayload(json, ename, action);

                //Fetching eventName
                String event_name = "";
                // The listener's event name is looked up in the data in this order: ename, then
                // event_name, then action. If none is present it stays empty.
                if (json.has("ename"))
                    event_name = json.getString("ename");
                else if (json.has("event_name"))
                    event_name = json.getString("event_name");
                else if (json.has("action"))
                    event_name = json.getString("action");

                String deviceId = jumboAppCommunicator.getDeviceId();

                //Make request body
                JSONObject requestBody = new JSONObject();
                requestBody.put("header", headerObject);
                requestBody.put("payload", finalRequestPayload.toString());

                String eventData = requestBody.toString();
                if (eventListener != null) {
                    eventListener.onJumboEvent(event_name, ename, eventData);
                }
            } catch (JSONException exception) {
                logAndPrintException(exception);
            }
        }
    }

    /**
     * Stores an already built request body in the cache database
     */
    public static void cacheRequestBody(JSONObject requestBody) {
        // Unlike the other cache paths, the body is stored as given, with no header or payload
        // building. device_id_present is always 1, whatever the body holds.
        CacheSingleton.getInstance();
        int deviceIdPresent = 1;
        CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance();
        InsertCacheCallback callback = new InsertCacheCallback();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String idPrefix = new java.util.Random().nextLong() + "_";
        values.put("id", idPrefix + System.currentTimeMillis());
        values.put("cache_data", requestBody.toString());
        values.put("device_id_present", deviceIdPresent);
        dbHelper.dbExecutor.post(new CacheInsertTask(dbHelper, writableDatabase, values, callback));
    }

    /**
     * The parsed string becomes the payload as-is, without buildEventPayload. Null, empty or
     * unparsable input caches nothing. Unlike enqueueJumboEvent, this path consults neither
     * isLogEnabled, shouldDisableJumboLog nor the listener.
     */
    public static void convertToJsonObjectAndSendToJumbo(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject finalRequestPayload = null;
            try {
                finalRequestPayload = new JSONObject(jsonString);
            } catch (JSONException exception) {
                logAndPrintException(exception);
            }

            if (finalRequestPayload != null) {
                try {
                    CacheSingleton.getInstance();
                    JSONObject headerObject = JumboPayloadBuilder.buildCommonHeaders(jumboAppCommunicator, null);
                    String deviceId = jumboAppCommunicator.getDeviceId();

                    //Make request body
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("header", headerObject);
                    requestBody.put("payload", finalRequestPayload.toString());
                    int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;

                    //Store the request body in the cache database
                    CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance();
                    InsertCacheCallback callback = new InsertCacheCallback();
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    String idPrefix = new java.util.Random().nextLong() + "_";
                    values.put("id", idPrefix + System.currentTimeMillis());
                    values.put("cache_data", requestBody.toString());
                    values.put("device_id_present", deviceIdPresent);
                    dbHelper.dbExecutor.post(new CacheInsertTask(dbHelper, writableDatabase, values, callback));
                } catch (Exception exception) {
                    logAndPrintException(exception);
                }
            }
        }
    }

    /**
     * Check if current session is still valid
     *
     * @return whether the current session is valid
     */
    public static boolean isSessionValid() {
        // Delegates entirely to JumboPayloadBuilder.
        return JumboPayloadBuilder.isSessionValid();

    }

    /**
     * Generate a new sessionId (UUID) and update in {@link JumboPreferenceManager}
     */
    public static void updateSessionId() {
        // The new id is a random UUID string followed directly, with no separator, by the current
        // time in whole seconds.
        JumboPreferenceManager.setSessionId(
                UUID.randomUUID() + Long.toString(System.currentTimeMillis() / 1000));
    }

    /**
     * Update last pause time in {@link JumboPreferenceManager}
     */
    public static void updateLastPausedTime() {
        // Records the current time in milliseconds.
        JumboPreferenceManager.setLastPausedTimestamp(System.currentTimeMillis());
    }

    /**
     * With shouldUseExecutor, the sync manager's executor is created on first use and kept on the
     * manager, so later calls reuse the same JSync thread executor.
     */
    public static void triggerSync(boolean shouldUseExecutor) {
        CacheSingleton.getInstance();
        CacheSyncManager syncManager = CacheSyncManager.getInstance();
        if (shouldUseExecutor) {
            if (syncManager.syncExecutor == null) {
                syncManager.syncExecutor = new BackgroundExecutor("JSync thread");
            }
            // With the executor the sync is queued and this returns at once; otherwise syncCachedEvents() runs
            // on the caller's thread.
            syncManager.syncExecutor.post(new SyncRunnable(syncManager));
        } else {
            syncManager.syncCachedEvents();
        }
    }

    /**
     * Follows the same steps as triggerSync(boolean).
     */
    public static void triggerSync(boolean shouldUseExecutor, JumboCallbackMarker syncCallbackMarker) {
        CacheSingleton.getInstance();
        CacheSyncManager syncManager = CacheSyncManager.getInstance();
        if (shouldUseExecutor) {
            if (syncManager.syncExecutor == null) {
                syncManager.syncExecutor = new BackgroundExecutor("JSync thread");
            }
            syncManager.syncExecutor.post(new SyncRunnable(syncManager));
        } else {
            syncManager.syncCachedEvents();
        }
    }

    /**
     * To send java's JSONObject to Jumbo
     *
     * @param ename   Jumbo event name
     * @param payload JSONObject having all fields ready to send to Jumbo
     * @deprecated For sending event, please use sendToJumbo for JEvent or UserLifecycle Object.
     */
    @Deprecated
    public static void sendToJumbo(String ename, JSONObject payload) {
        // Runs enqueueJumboEvent on the calling thread with an empty action, unlike the typed
        // overloads, which post to jumboThread.
        try {
            enqueueJumboEvent(ename, payload, "", null, false);
        } catch (Exception exception) {
            logAndPrintException(exception);
        }
    }

    /**
     * Check if device id is already generated or not
     *
     * @return boolean for device ID found or not
     */
    public static boolean isDeviceIDGenerated() {
        // Null-safe: returns false before initialize, and also for a null or empty id.
        return jumboAppCommunicator != null && !TextUtils.isEmpty(jumboAppCommunicator.getDeviceId());
    }

    public static String getDeviceId() {
        // Needs initialize to have run.
        return jumboAppCommunicator.getDeviceId();
    }

    /**
     * Enqueues one WorkManager job for JumboDataSyncWorker that starts after delay seconds once a
     * network connection is available. Before initialize the context is null and nothing is
     * scheduled.
     */
    public static void scheduleJumboSyncService(int delay) {

        Context applicationContext = getApplicationContext();

        if(applicationContext == null) {
            return;
        }

        Constraints workConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest jumboWorkRequest =
                new OneTimeWorkRequest.Builder(JumboDataSyncWorker.class)
                        .setInitialDelay(delay, TimeUnit.SECONDS)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                        .setConstraints(workConstraints)
                        .build();

        // REPLACE under the worker's tag cancels any pending sync job and enqueues this one.
        // Repeated calls therefore restart the delay instead of stacking jobs.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(JumboDataSyncWorker.Companion.getTAG(), ExistingWorkPolicy.REPLACE, jumboWorkRequest);
    }

    public static void syncJumbo() {
        // With zero delay the job starts as soon as the network constraint is met.
        scheduleJumboSyncService(0);
    }

    /*
     ************** Helper methods to send app lifecycle event to Jumbo **************************
     */

    /**
     * To track opened app as lifecycle event
     * Also refer to {@link Jumbo#trackAppOpenEvent(String, int, String)}
     */

    public static void trackAppOpenEvent(String triggerPage, int positionNumber) {
        // No app version is given, so the opened_app JEvent carries no var1.
        trackAppOpenEvent(triggerPage, positionNumber, null);
    }

    /**
     * To track opened app as lifecycle event, along with an opened_app JEvent
     *
     * @param appVersion sent as var1 of the opened_app JEvent when not null
     */
    public static void trackAppOpenEvent(String triggerPage, int positionNumber, String appVersion) {
        // Two events result: a user_lifecycle event with the position as text, and a separate
        // opened_app JEvent sent through its builder.
        sendLifecycleEventToJumbo("opened_app", triggerPage, "", String.valueOf(positionNumber), "button_tap");
        JEvent.Builder builder = JEvent.newBuilder().withEname("opened_app");
        if (appVersion != null) {
            builder = builder.withVar1(appVersion);
        }
        builder.sendToJumbo();
    }

    /**
     * This method doesn't need passing triggerIdentifier, position number and eventType
     * Also refer to {@link Jumbo#trackAppOpenEvent(String, int, String)}
     */
    public static void trackAppSuspendedEvent(String triggerPage) {
        // Sends empty strings for the trigger identifier and the position number.
        sendLifecycleEventToJumbo("suspended_to_background", triggerPage, "", "", "button_tap");
    }

    public static void trackAppRestoredEvent(String triggerPage) {
        sendLifecycleEventToJumbo("app_entered_foreground", triggerPage, "", "", "button_tap");
    }

    /**
     * To send app lifecycle events to jumbo
     *
     * @param event              opened_app, suspended_to_background etc.
     * @param triggerPage        Where the lifecycle called from. For example, splash screen
     * @param triggerIdentifier  DeepLinkRouter and URLRouter are sent as deeplink and external.
     *                           Otherwise just stays blank
     * @param positionNumber     position number of the event
     * @param eventType          e.g. button_tap
     */
    public static void sendLifecycleEventToJumbo(String event, String triggerPage, String triggerIdentifier, String positionNumber, String eventType) {

        //Normalise trigger identifiers, e.g. DeepLinkRouter -> deeplink
        if (!TextUtils.isEmpty(triggerIdentifier)) {
            // Only these two router names are mapped. Any other identifier, empty or not, passes
            // through unchanged.
            if ("DeepLinkRouter".equals(triggerIdentifier))
                triggerIdentifier = "deeplink";
            else if ("URLRouter".equals(triggerIdentifier))
                triggerIdentifier = "external";
        }

        UserLifecycleTracker userLifecycleTracker = UserLifecycleTracker.newBuilder()
                .withEventName(event)
                .withTriggerPage(triggerPage)
                .withTriggerIdentifier(triggerIdentifier)
                .withPositionNumber(positionNumber)
                .withEventType(eventType)
                .build();
        // Goes through the UserLifecycleTracker overload, so the payload is built on jumboThread.
        sendToJumbo(userLifecycleTracker);
    }

    public static void trackAppTerminated(String triggerPage) {
        sendLifecycleEventToJumbo("app_terminated", triggerPage, "", "", "button_tap");
    }

    public static void trackAppSessionStart(String triggerPage) {
        sendLifecycleEventToJumbo("session_start", triggerPage, "", "", "button_tap");
    }

    public static String getSessionIdFromPref() {
        // Reads the id stored by updateSessionId.
        return JumboPreferenceManager.getSessionId();
    }


    /**
     * It registers a listener so that event posted to jumbo
     * can be intercepted.
     */
    public static void registerListener(JumboEventListener jumboEventListener) {
        // Only one listener is held. Registering another replaces it, and passing null stops
        // delivery.
        eventListener = jumboEventListener;
    }

    public static String getJumboUrlFromCommunicator() {
        // Needs initialize to have run.
        return jumboAppCommunicator.getJumboUrl();
    }

    public static String getJumboAppTypeFromCommunicator() {
        return jumboAppCommunicator.getAppType();
    }

    public static void sendToJumbo(final AppErrorMetric appErrorMetric, String path) {
        if (appErrorMetric == null) {
            IllegalArgumentLogger.logIllegalArgument("AppErrorMetric can't be null");
        }
        // path becomes the action of the app_error_metrics event.
        jumboThread.post(() -> Jumbo.sendAppErrorMetric(appErrorMetric, path));
    }

    /**
     * To send the AppParsingMetric to Jumbo
     *
     * @param appParsingMetric The AppParsingMetric to send
     */
    public static void sendToJumbo(final AppParsingMetric appParsingMetric) {
        if (appParsingMetric == null) {
            IllegalArgumentLogger.logIllegalArgument("AppNetworkRequestParsingMetric can't be null");
        }
        jumboThread.post(() -> Jumbo.sendAppParsingMetric(appParsingMetric));
    }

    public static void sendToJumbo(final LiveOrderTracking liveOrderTracking) {
        if (liveOrderTracking == null) {
            IllegalArgumentLogger.logIllegalArgument("RiderPingTracking can't be null");
        }
        jumboThread.post(() -> Jumbo.sendLiveOrderTracking(liveOrderTracking));
    }

    public static void sendLiveOrderTracking(LiveOrderTracking liveOrderTracking) {
        try {
            JSONObject data = JumboPayloadBuilder.buildLiveOrderJson(liveOrderTracking);
            // Sent with a null action, as are the other typed events below that take no path.
            enqueueJumboEvent("live_order_service_events", data, null, null, false);
        } catch (final Throwable e) {
            // Throwable is caught, so errors from building the JSON on jumboThread are logged
            // rather than escaping the posted task.
            logAndPrintException(e);
        }
    }

    public static void sendAppParsingMetric(AppParsingMetric appParsingMetric) {
        try {
            JSONObject data = JumboPayloadBuilder.buildParsingMetricJson(appParsingMetric);
            // The metric's own URL becomes the action.
            enqueueJumboEvent("app_parsing_metrics", data, appParsingMetric.getUrl(), null, false);
        } catch (Throwable e) {
            logAndPrintException(e);
        }

    }

    public static void sendAppErrorMetric(final AppErrorMetric appErrorMetric, String path) {
        try {
            JSONObject json = JumboPayloadBuilder.buildAppErrorJson(appErrorMetric);
            enqueueJumboEvent("app_error_metrics", json, path, null, false);

        } catch (final Throwable e) {
            logAndPrintException(e);
        }
    }

    public static void sendMapEvent(final Map param, final String ename, final String action) {
        try {
            JSONObject json = new JSONObject();
            // The raw map is cast to Map<String, String>. Each value passes through
            // String.valueOf, so a null value arrives at addValueIfAvailable as the text "null".
            for (Map.Entry<String, String> entry : ((Map<String, String>) param).entrySet()) {
                JumboPayloadBuilder.addValueIfAvailable(json, entry.getKey(), String.valueOf(entry.getValue()));
            }
            enqueueJumboEvent(ename, json, action, null, false);
        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendMapEventWithHeaders(final Map param, final String ename, final String action, final HashMap<String, String> customHeaders) {
        try {
            // JSONObject(Map) keeps nested maps, numbers and booleans as JSON values rather than
            // text. The custom headers reach buildCommonHeaders.
            JSONObject json = new JSONObject(param);
            enqueueJumboEvent(ename, json, action, customHeaders, false);
        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendMapAsJsonEvent(final Map param, final String ename, String action) {
        try {
            // Uses the same conversion as sendMapEventWithHeaders, but without custom headers.
            JSONObject json = new JSONObject(param);
            enqueueJumboEvent(ename, json, action, null, false);
        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendCartUIEvent(CartUIEvent cartUIEvent) {
        try {
            // CartUIEvent and AppDebugEventsTracking build their JSON through their own static
            // getValueJson rather than through JumboPayloadBuilder.
            JSONObject json = CartUIEvent.getValueJson(cartUIEvent);
            enqueueJumboEvent("cart_ui_events", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendAppDebugEvent(final AppDebugEventsTracking appDebugEventsTracking) {
        try {
            JSONObject json = AppDebugEventsTracking.getValueJson(appDebugEventsTracking);
            enqueueJumboEvent("app_debug_events", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendPremiumCheckoutTracking(final PremiumCheckoutTracking premiumCheckoutTracking) {
        try {
            // The premium checkout, order transaction, location, auth and rider ping builders also
            // receive the communicator along with the tracked object.
            JSONObject json = JumboPayloadBuilder.buildPremiumCheckoutJson(premiumCheckoutTracking, jumboAppCommunicator);
            enqueueJumboEvent("premium_checkout_tracking", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendOtpLoginMetrics(final OTPLoginMetrics otpLoginMetricsData) {
        try {
            JSONObject json = JumboPayloadBuilder.buildOtpLoginJson(otpLoginMetricsData);
            enqueueJumboEvent("app_login_metrics", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendMenuTracking(final MenuTracking menuTracking) {
        try {
            JSONObject json = JumboPayloadBuilder.buildMenuTrackingJson(menuTracking);
            enqueueJumboEvent("menu_entities_app_tracking", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendMenuFabRailTracking(final MenuFabRailTracking menuFabRailTracking) {
        try {
            JSONObject json = JumboPayloadBuilder.buildMenuFabRailJson(menuFabRailTracking);
            enqueueJumboEvent("menu_fab_rail", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendOrderTransactionMetrics(final AppOrderTransactionMetrics appOrderTransactionMetrics) {
        try {
            JSONObject json = JumboPayloadBuilder.buildOrderTransactionJson(appOrderTransactionMetrics, jumboAppCommunicator);
            enqueueJumboEvent("app_order_transaction_metrics", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendLocationMetrics(final LocationMetrics locationMetrics) {
        try {

            JSONObject json = JumboPayloadBuilder.buildLocationMetricsJson(locationMetrics, jumboAppCommunicator);
            enqueueJumboEvent("app_location_metrics", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendAuthMetrics(final AuthMetrics oAuthTrackingData) {
        try {
            JSONObject json = JumboPayloadBuilder.buildAuthMetricsJson(oAuthTrackingData, jumboAppCommunicator);
            enqueueJumboEvent("app_auth_metrics", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendRiderPingTracking(final RiderPingTracking riderPingTracking) {
        try {
            JSONObject json = JumboPayloadBuilder.buildRiderPingJson(riderPingTracking, jumboAppCommunicator);
            enqueueJumboEvent("ping_tracking", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendAppPerfMetric(final AppPerfMetric appPerfMetric, final boolean doNotLogData) {
        try {
            JSONObject json = JumboPayloadBuilder.buildPerfMetricJson(appPerfMetric);
            // Events without the debug key take the normal enqueueJumboEvent route. With the key,
            // the event always goes to dispatchToListener, whatever isLogEnabled returns. It is
            // also cached unless Jumbo logging is disabled, so it can be both logged and stored,
            // which enqueueJumboEvent never does.
            if (!AppPerfMetric.checkIfDebugKeyIsPresent(json)) {
                enqueueJumboEvent("app_performance_metrics", json, null, null, doNotLogData);
                return;
            }
            dispatchToListener("app_performance_metrics", json, null, null, doNotLogData);

            // Events with the debug key are cached as well, unless jumbo logging is disabled
            if (jumboAppCommunicator != null && jumboAppCommunicator.shouldDisableJumboLog()) {
                return;
            }
            try {
                //Build the request body
                JSONObject finalRequestPayload = JumboPayloadBuilder.buildEventPayload(json, "app_performance_metrics", null);
                CacheSingleton.getInstance();
                JSONObject headerObject = JumboPayloadBuilder.buildCommonHeaders(jumboAppCommunicator, null);
                String deviceId = jumboAppCommunicator.getDeviceId();

                //Make request body
                JSONObject requestBody = new JSONObject();
                requestBody.put("header", headerObject);
                requestBody.put("payload", finalRequestPayload.toString());
                int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;

                //Store the request body in the cache database
                CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance();
                InsertCacheCallback callback = new InsertCacheCallback();
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                String idPrefix = new java.util.Random().nextLong() + "_";
                values.put("id", idPrefix + System.currentTimeMillis());
                values.put("cache_data", requestBody.toString());
                values.put("device_id_present", deviceIdPresent);
                dbHelper.dbExecutor.post(new CacheInsertTask(dbHelper, writableDatabase, values, callback));
            } catch (Exception exception) {
                logAndPrintException(exception);
            }

        } catch (Throwable exception) {
            // This outer catch covers failures in building the JSON, in the debug-key check and in
            // listener dispatch. Caching errors are logged by the inner catch.
            logAndPrintException(exception);
        }
    }

    public static void sendAppRequestMetric(final AppRequestMetric data, String path) {
        try {
            JSONObject json = JumboPayloadBuilder.buildAppRequestMetricJson(data);
            // path becomes the action of the app_request_metrics event.
            enqueueJumboEvent("app_request_metrics", json, path, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendAerobarEntitiesTracking(final AerobarEntitiesAppTracking aerobarEntitiesTracking) {
        try {
            // The aerobar JSON comes from JumboPayloadBuilder.getValueJson and is sent with a null
            // action.
            JSONObject json = JumboPayloadBuilder.getValueJson(aerobarEntitiesTracking);
            enqueueJumboEvent("aerobar_entities_app_tracking", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }

    public static void sendSslPinningMetric(final SSLPinningMetric sslPinningMetric, String path) {
        try {
            JSONObject json = JumboPayloadBuilder.buildSslPinningJson(sslPinningMetric);
            enqueueJumboEvent("app_ssl_pinning_metrics", json, path, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }

    }

    public static void sendNotificationTracking(final NotificationTracking data) {
        try {
            JSONObject json = JumboPayloadBuilder.buildNotificationJson(data);
            // Sent as app_notification_events with a null action. Errors are logged like those of
            // the other typed senders.
            enqueueJumboEvent("app_notification_events", json, null, null, false);

        } catch (Throwable exception) {
            logAndPrintException(exception);
        }
    }
}
