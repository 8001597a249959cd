/*
 * Gives static access to a lazily created singleton that reads values straight from the private
 * "jumbo_prefs" shared preferences of the Jumbo application context, and writes values through the
 * put methods inherited from PreferenceWriter. The keys cover the event count, the session id,
 * pause and session-update timestamps, and the URL, gzip and file-queue settings. Setting a
 * session id also stamps the current time as the last session update, so the two are written
 * together.
 */
package com.library.zomato.jumbo2.pref;

import android.content.Context;

import com.library.zomato.jumbo2.Jumbo;
import com.library.zomato.jumbo2.JumboPayloadMarker;
import com.library.zomato.jumbo2.PreferenceWriter;

public class JumboPreferenceManager extends PreferenceWriter {

    /**
     * The single shared instance; it is public and not final, so any caller can read or replace
     * it.
     */
    public static JumboPreferenceManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static JumboPreferenceManager getInstance() {
        if (instance == null) {
            instance = new JumboPreferenceManager();
        }
        return instance;
    }
    /**
     * Returns a new, empty anonymous marker on each call; it holds no preference values.
     */
    public static JumboPayloadMarker getJumboPreferences() {
        return new JumboPayloadMarker() {
        };
    }

    public static void setJumboPreferences(JumboPayloadMarker preferences) {
        // The argument is only checked for null; its contents are never read, and null skips all
        // three writes.
        if (preferences == null) return;
        // Each line reads the current stored value and writes it back through the put methods;
        // absent keys fall back to the communicator URL, true for gzip and false for the file
        // queue.
        getInstance().putString("jumbo_url", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getString("jumbo_url", Jumbo.getJumboUrlFromCommunicator()));
        getInstance().putBoolean("should_use_gzip", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getBoolean("should_use_gzip", true));
        getInstance().putBoolean("should_use_file_queue", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getBoolean("should_use_file_queue", false));
    }

    public static long getEventCount() {
        // Returns 0 when no count has been stored yet.
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getLong("event_count", 0);
    }

    public static void setEventCount(long eventCount) {
        getInstance().putLong("event_count", eventCount);
    }

    public static String getSessionId() {
        // Returns an empty string when no session id has been stored.
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getString("session_id", "");
    }

    public static void setSessionId(String sessionId) {
        getInstance().putString("session_id", sessionId);
        // Pairs every session change with a fresh update time, so the update timestamp follows the
        // latest id.
        setLastSessionUpdatedTimestamp(System.currentTimeMillis());
    }

    /**
     * The caller picks the fallback, for example 0 to mean never paused.
     */
    public static long getLastPausedTimestamp(long defaultValue) {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getLong("PREFS_LAST_PAUSE_TIME", defaultValue);
    }

    public static void setLastPausedTimestamp(long timestamp) {
        getInstance().putLong("PREFS_LAST_PAUSE_TIME", timestamp);
    }

    public static long getLastSessionUpdatedTimestamp(long defaultValue) {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getLong("PREFS_LAST_SESSION_UPDATE_TIME", defaultValue);
    }

    public static void setLastSessionUpdatedTimestamp(long timestamp) {
        getInstance().putLong("PREFS_LAST_SESSION_UPDATE_TIME", timestamp);
    }

    @Override
    public final Context getContext() {
        return Jumbo.getApplicationContext();
    }
}
