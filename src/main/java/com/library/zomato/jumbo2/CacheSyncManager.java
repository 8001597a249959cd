/*
 * Uploads cached events from the local database in batches and limits how often uploads start.
 * scheduleSync either runs a sync now on a handler thread or delays it until 50 seconds after the
 * last one. syncCachedEvents reads up to the node size of records, posts them as one JSON body,
 * and deletes the sent rows before reading the next batch. lastSyncTime and the lazily created
 * executor are shared by both methods.
 */
package com.library.zomato.jumbo2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Singleton class for managing cache sync.
 */
public final class CacheSyncManager {

    public static final String TAG = "jumbo_cache";
    public static CacheSyncManager instance;
    /**
     * Zero makes the first scheduleSync start a sync at once, since the elapsed time is then the
     * whole epoch time.
     */
    public long lastSyncTime = 0L;
    /**
     * Created on first need; its single thread runs the syncs posted here one after another.
     */
    public BackgroundExecutor syncExecutor;

    public static CacheSyncManager getInstance() {
        if (instance == null) {
            instance = new CacheSyncManager();
        }
        return instance;
    }

    /**
     * Sync all cached events
     */
    public boolean syncCachedEvents() {
        // Returns before lastSyncTime is updated, so nothing is sent and the cache is left as it
        // is.
        if (!Jumbo.isDeviceIDGenerated()) {
            Jumbo.log(TAG, "jumbo device id not generated, skipping sync");
            return false;
        }

        final CacheDatabaseHelper cacheDatabaseHelper = CacheDatabaseHelper.getInstance();
        if (cacheDatabaseHelper == null) {
            return false;
        }

        // fetch cache from db
        boolean success = true;
        // Each batch holds at most Jumbo.getNodeSize() records; the loop ends when a fetch returns
        // an empty list or an upload fails.
        ArrayList<CacheRecord> eventPayloadsWithId = cacheDatabaseHelper.getCachedEvents(Jumbo.getNodeSize());
        while (!eventPayloadsWithId.isEmpty()) {
            Jumbo.log("JumboSync", "sync init");
            final JSONObject bodyJson = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            final String deviceId = Jumbo.getDeviceId();
            for (final CacheRecord eventPayloadWithId : eventPayloadsWithId) {
                if (eventPayloadWithId != null) {
                    final JumboPayload jumboPayload = eventPayloadWithId.payload;
                    final JSONObject payload = jumboPayload.json;
                    // Payloads flagged as lacking a device id get the current one added in place
                    // before they are sent.
                    if (!jumboPayload.hasDeviceId) {
                        JumboPayloadBuilder.addDeviceIDToJumboPayloadIfMissing(deviceId, payload);
                    }
                    jsonArray.put(payload);
                }
            }
            try {
                bodyJson.put("app_payload", jsonArray);
            } catch (JSONException e) {
                Jumbo.logAndPrintException(e);
            }

            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson.toString());
            final Call<String> call = JumboApiClient.createService(JumboEventService.class).postEvent(requestBody);
            try {
                final Response<String> response = call.execute(); // synchronous call, this runs on the sync thread
                // A null response or non-2xx status becomes an exception so it takes the failure
                // path below: the batch stays in the database and the loop stops.
                if (response == null) {
                    throw new RuntimeException("Response is null");
                } else if (!response.isSuccessful()) {
                    throw new RuntimeException(describeResponse(response));
                }
            } catch (IOException | RuntimeException e) {
                Jumbo.logAndPrintException(e);
                Jumbo.log("JumboSync", "sync failed");
                success = false;
                // network error or server error so cancel the update
                break;
            }
            Jumbo.log("JumboSync", "sync successful");

            // successful attempt so remove the synced records from db
            final StringBuilder ids = new StringBuilder();
            if (!eventPayloadsWithId.isEmpty()) {
                // Builds a quoted, comma-separated id list for the IN clause, e.g. ids a and b
                // give 'a','b'; the last id is appended without a trailing comma.
                for (int i = 0; i < eventPayloadsWithId.size() - 1; i++) {
                    final CacheRecord eventPayloadWithId = eventPayloadsWithId.get(i);
                    if (eventPayloadWithId != null) {
                        final String id = eventPayloadWithId.cacheId;
                        ids.append("'").append(id).append("'").append(",");
                    }
                }
                final String lastEventPayloadId = eventPayloadsWithId.get(eventPayloadsWithId.size() - 1).cacheId;
                ids.append("'").append(lastEventPayloadId).append("'");
            }
            // Only the rows sent in this batch are deleted; the next fetch then returns the
            // following batch, or an empty list that ends the loop.
            cacheDatabaseHelper.getWritableDatabase().delete("cache", "id IN (" + ids + ")", null);
            eventPayloadsWithId = cacheDatabaseHelper.getCachedEvents(Jumbo.getNodeSize());
        }

        if (eventPayloadsWithId.isEmpty()) {
            Jumbo.log(TAG, "cache is now empty");
        }

        // Set after failure as well as success, so a failed sync also holds off the next one for
        // 50 seconds unless the backlog exceeds the node size.
        lastSyncTime = System.currentTimeMillis();
        return success;
    }

    /**
     * Describe the response to get errorBody, responseBody or errorCode
     *
     * @param response request body
     * @return the description limited to 98 characters
     */
    public static String describeResponse(final Response<?> response) {
        // Appends the message, error body and body when present, each guarded so a failure reading
        // one part is logged and skipped; the result is cut to its first 98 characters.
        String responseDescription = "response_code = " + response.code();
        final StringBuilder stringBuilder = new StringBuilder(responseDescription);
        if (response.message() != null && !TextUtils.isEmpty(response.message())) {
            try {
                stringBuilder.append(", response_message = ").append(response.message());
            } catch (Exception e) {
                Jumbo.logAndPrintException(e);
            }
        }
        if (response.errorBody() != null) {
            try {
                stringBuilder.append(", response_error_body = ").append(response.errorBody().string());
            } catch (Exception e) {
                Jumbo.logAndPrintException(e);
            } catch (OutOfMemoryError e) {
                Jumbo.logAndPrintException(e);
            }
        }
        if (response.body() != null) {
            try {
                stringBuilder.append(", response_body = ").append((String) response.body());
            } catch (Exception e) {
                Jumbo.logAndPrintException(e);
            }
        }
        responseDescription = stringBuilder.length() > 98 ? stringBuilder.substring(0, 98) : stringBuilder.toString();
        return responseDescription;
    }

    /**
     * More than 50 seconds since the last sync posts a sync now; otherwise a backlog above the
     * node size also posts now; otherwise a sync is delayed. For example, 20 seconds after the
     * last sync with a small backlog, it waits 30 seconds.
     */
    public void scheduleSync() {
        if (System.currentTimeMillis() - lastSyncTime > 50000L) { // too long since the last sync
            if (syncExecutor == null) {
                syncExecutor = new BackgroundExecutor("JSync thread");
            }
            syncExecutor.post(new SyncRunnable(this));
        } else if (CacheDatabaseHelper.getInstance() != null && CacheDatabaseHelper.getInstance().getCachedCount() > Jumbo.getNodeSize()) {
            // more events than the node size so immediately schedule for sync
            if (syncExecutor == null) {
                syncExecutor = new BackgroundExecutor("JSync thread");
            }
            syncExecutor.post(new SyncRunnable(this));
        } else {
            // otherwise wait until 50 secs have passed since the last sync
            if (syncExecutor == null) {
                syncExecutor = new BackgroundExecutor("JSync thread");
            }
            // Each call in this branch queues its own delayed task; the delay is computed once, at
            // call time, and clamped at zero.
            syncExecutor.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (syncExecutor == null) {
                        syncExecutor = new BackgroundExecutor("JSync thread");
                    }
                    syncExecutor.post(new SyncRunnable(CacheSyncManager.this));
                }
            }, Math.max((50000L - (System.currentTimeMillis() - lastSyncTime)), 0L));
        }
    }
}
