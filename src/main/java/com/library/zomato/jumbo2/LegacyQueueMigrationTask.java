/*
 * Background task that moves events stored as one flattened JSON array string in shared
 * preferences into the database cache, one Jumbo.cacheRequestBody call per element, then deletes
 * the old preference keys. Any exception, such as malformed JSON, is logged and ends the task
 * before the keys are removed.
 */
package com.library.zomato.jumbo2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Migrate legacy queue from shared prefs to new db store.
 */
@SuppressWarnings("deprecation")
public final class LegacyQueueMigrationTask extends AsyncTask<String, Void, Void> {

    public final SharedPreferences preferences;

    public LegacyQueueMigrationTask(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    protected Void doInBackground(final String... params) {
        try {
            if (preferences.contains("payload_queue_key_flattened")) {
                final String eventQueueString = preferences.getString("payload_queue_key_flattened", "");
                if (!TextUtils.isEmpty(eventQueueString)) {
                    final JSONArray jsonArray = new JSONArray(eventQueueString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast throws ClassCastException on a non-object element; elements
                        // cached before it stay cached.
                        final JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Jumbo.cacheRequestBody(jsonObject);
                    }
                }
            }

            // remove shared prefs
            preferences.edit().remove("payload_queue_key").apply();
            preferences.edit().remove("batching_helper_key").apply();
            preferences.edit().remove("payload_queue_key_flattened").apply();
        } catch (Exception e) {
            Jumbo.logAndPrintException(e);
        }

        return null;
    }
}
