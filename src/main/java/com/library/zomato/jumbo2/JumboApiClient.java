package com.library.zomato.jumbo2;

import android.os.Build;

import com.library.zomato.jumbo2.pref.JumboPreferenceHelper;
import com.library.zomato.jumbo2.pref.JumboPreferenceManager;

import java.net.URLEncoder;

/**
 * Factory to create retrofit clients i.e. services
 */
public final class JumboApiClient {

    /**
     * Volatile lets other threads see a fully built instance through the double-checked lock.
     */
    public static volatile JumboApiClient instance;
    public final RetrofitHolder serviceFactory;

    /**
     * @return The single JumboApiClient instance for this process.
     */
    public static JumboApiClient getInstance() {
        if (instance == null) {
            synchronized (JumboApiClient.class) {
                if (instance == null) {
                    instance = new JumboApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Create a jumbo service which talks to server. This is done to wraps
     * retrofit usage inside this library.
     *
     * @param type class type
     * @param <T>  generics
     * @return api service
     */
    public static <T> T createService(final Class<T> type) {
        // Every call creates a new service proxy over the shared Retrofit instance.
        return getInstance().serviceFactory.retrofit.create(type);
    }

    public JumboApiClient() {
        // Runs before RetrofitHolder reads jumbo_prefs.
        JumboPreferenceManager.getJumboPreferences();
        final JumboPreferenceHelper preferenceHelper = new JumboPreferenceHelper();
        serviceFactory = new RetrofitHolder(preferenceHelper);
    }

    /**
     * Get the device parameters for the user agent.
     *
     * @return android version and url-encoded device manufacturer, brand and model
     */
    public static String getUserAgent() {
        String userAgentString = "";
        try {
            // Values are URL-encoded because they are appended as query-style pairs. For example,
            // a space in the model becomes '+'.
            userAgentString = "&version=" + Build.VERSION.RELEASE + "&device_manufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") + "&device_brand=" + URLEncoder.encode(Build.BRAND, "UTF-8") + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            Jumbo.logAndPrintException(new Exception("Could not urlencode device params for useragent", e));
            // The fallback keeps only the version, which needs no encoding here.
            userAgentString = "&version=" + Build.VERSION.RELEASE;
        }
        return userAgentString;
    }

}
