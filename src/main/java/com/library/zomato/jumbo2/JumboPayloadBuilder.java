/*
 * Turns the app's analytics models into org.json objects that make up Jumbo payloads.
 * buildCommonHeaders assembles the per-payload header from a JumboAppCommunicator, and the
 * build...Json and getValueJson methods each map one tracking model to a flat or nested
 * JSONObject. buildEventPayload then wraps a built value with its key, URL and a sequence id.
 * Optional text fields go through addValueIfAvailable, so empty ones are dropped, and nested menu
 * data is built by buildMenuTrackingJson calling buildSubcategoriesJson, which calls
 * buildCataloguesJson. The only shared state lives in JumboPreferenceManager: the persisted event
 * counter, advanced under a lock on this class, and the pause and session timestamps read by
 * isSessionValid and written by the legacy migration.
 */
package com.library.zomato.jumbo2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.AerobarEntitiesAppTracking;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.AppMetaData;
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics;
import com.library.zomato.jumbo2.tables.AppPerfMetric;
import com.library.zomato.jumbo2.tables.AppRequestMetric;
import com.library.zomato.jumbo2.tables.AppRequestRemoteMetaData;
import com.library.zomato.jumbo2.tables.AuthMetrics;
import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.JumboAppInfo;
import com.library.zomato.jumbo2.tables.JumboLocationInfo;
import com.library.zomato.jumbo2.tables.LiveOrderTracking;
import com.library.zomato.jumbo2.tables.LocationMetrics;
import com.library.zomato.jumbo2.tables.MenuFabRailTracking;
import com.library.zomato.jumbo2.tables.MenuTracking;
import com.library.zomato.jumbo2.tables.NotificationTracking;
import com.library.zomato.jumbo2.tables.OTPLoginMetrics;
import com.library.zomato.jumbo2.tables.PremiumCheckoutTracking;
import com.library.zomato.jumbo2.tables.RiderPingTracking;
import com.library.zomato.jumbo2.tables.SSLPinningMetric;
import com.library.zomato.jumbo2.tables.StackTrace;
import com.library.zomato.jumbo2.tables.UserLifecycleTracker;
import com.library.zomato.jumbo2.tables.data.CatalogueData;
import com.library.zomato.jumbo2.tables.data.CatalogueImagesData;
import com.library.zomato.jumbo2.tables.data.CategoryData;
import com.library.zomato.jumbo2.tables.data.MenuRatingDetails;
import com.library.zomato.jumbo2.tables.data.StoriesData;
import com.library.zomato.jumbo2.tables.data.SubcategoryData;
import com.library.zomato.jumbo2.tables.network.AppParsingMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JumboPayloadBuilder {
    /**
     * Key names shared with callers. buildJEventJson uses ENAME for the event name, VAR plus a
     * numeric suffix for var1 to var5, and VAR6 for the sixth variable.
     */
    public static final String JUMBO_JEVENT_KEY = "jevent";
    public static final String JUMBO_ENAME_KEY = "ename";
    public static final String JUMBO_VAR_KEY = "var";
    public static final String JUMBO_VAR6_KEY = "var6";

    /**
     * Builds the header object sent with each payload from the communicator and from Jumbo's
     * stored session id, and lets any JSONException from org.json propagate. Every call returns a
     * new object, so callers may add to it without affecting other payloads. Keys are written in a
     * fixed order and later writes win, which is what lets the extra and custom header maps
     * override the standard keys.
     */
    @NonNull
    public static JSONObject buildCommonHeaders(JumboAppCommunicator jumboAppCommunicator, HashMap<String, String> customHeaders) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("source", jumboAppCommunicator.getSource());
        header.put("device_id", jumboAppCommunicator.getDeviceId());
        // The session id is read as stored. This method does not call isSessionValid, so an
        // expired id is sent unchanged unless the stored value was replaced beforehand.
        header.put("session_id", Jumbo.getSessionIdFromPref());

        // With Android's org.json, putting a null object removes the key. A null user id, or any
        // other null object returned by a getter in this class, therefore leaves that key out
        // instead of writing JSON null.
        header.put("user_id", jumboAppCommunicator.getUserId());

        // user_agent is a query-string style text built piece by piece. For example, market type
        // "m", agent text "UA", version "1.0", app type "t", SDK 30, network "wifi", language "en"
        // and identifier "k" give
        // "&source=mUA&app_version=1.0&app_type=t&sdk_version=30&network_type=wifi&user_lang=en&kmm_identifier=k".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("&source=");
        stringBuilder.append(jumboAppCommunicator.getMarketType());
        // The agent text from JumboApiClient is appended straight after the market type, with no
        // key or separator of its own, so any separator it needs has to be part of that text.
        stringBuilder.append(JumboApiClient.getUserAgent());
        stringBuilder.append("&app_version=");
        // The version inside user_agent comes from getVersionString, while the top-level
        // app_version key below uses getAppVersion, so the two values can differ.
        stringBuilder.append(jumboAppCommunicator.getVersionString());
        stringBuilder.append("&app_type=");
        stringBuilder.append(jumboAppCommunicator.getAppType());
        stringBuilder.append("&sdk_version=");
        stringBuilder.append(Build.VERSION.SDK_INT);
        stringBuilder.append("&network_type=");
        stringBuilder.append(jumboAppCommunicator.getNetworkType());
        stringBuilder.append("&user_lang=");
        // Locale.getDefault() is read at call time, so a language change in the running app shows
        // up in the next header built.
        stringBuilder.append(Locale.getDefault().getLanguage());
        stringBuilder.append("&kmm_identifier=");
        stringBuilder.append(jumboAppCommunicator.getKmmIdentifier());

        header.put("user_agent", stringBuilder.toString());
        // Header time is in whole seconds: integer division drops the milliseconds, so 12345678 ms
        // becomes 12345.
        header.put("time", System.currentTimeMillis()/1000);
        header.put("location", jumboAppCommunicator.getCityId());
        header.put("namespace", jumboAppCommunicator.getJumboNamespace());
        header.put("app_version", jumboAppCommunicator.getAppVersion());
        header.put("app_type", jumboAppCommunicator.getAppType());


        // Unique key to identify individual payloads
        String uniqueKeyPrefix = String.valueOf(new Random().nextLong()) + "_";
        // Random.nextLong can be negative, so the key may begin with a minus sign; for example,
        // -42 and a clock of 1000 ms give "-42_1000". The random prefix makes a clash between two
        // payloads built in the same millisecond very unlikely, but nothing here checks for
        // uniqueness.
        header.put("unique_id_key", uniqueKeyPrefix + System.currentTimeMillis());

        // location_info is added only when the communicator asks for it and also has a
        // user-defined location. Otherwise the key is absent, not null.
        if (jumboAppCommunicator.shouldSendLocationMetadataHeader()) {
            JumboLocationInfo jumboLocationInfo = jumboAppCommunicator.getUserDefinedLocation();
            if (jumboLocationInfo != null) {
                header.put("location_info", jumboLocationInfo.toJSONObject());
            }
        }

        // app_info groups the device performance class and the three theme and appearance values
        // into one nested object produced by JumboAppInfo.toJSONObject.
        JumboAppInfo jumboAppInfo = new JumboAppInfo(
                jumboAppCommunicator.getDevicePerformanceClass(),
                jumboAppCommunicator.getJumboThemeType(),
                jumboAppCommunicator.getJumboSystemThemeType(),
                jumboAppCommunicator.getJumboAppAppearance()
        );
        header.put("app_info", jumboAppInfo.toJSONObject());

        // Extra headers are put after all the standard keys and JSONObject.put replaces an
        // existing key, so an extra header named like a standard one (for example "time")
        // overrides it. The custom headers below come later still and override both.
        for (Map.Entry<String, String> entry : jumboAppCommunicator.getExtraHeaders().entrySet()) {
            header.put(entry.getKey(), entry.getValue());
        }

        // customHeaders may be null, in which case only the communicator's extra headers are
        // applied. getExtraHeaders is iterated without a null check, so it must return a map.
        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                header.put(entry.getKey(), entry.getValue());
            }
        }

        return header;
    }

    // A session stays valid while either the last pause or the last session update is within 30 minutes
    public static boolean isSessionValid() {
        // Both timestamps default to 0 when never stored. The difference from the current clock is
        // then the whole epoch offset, far beyond the window, so a timestamp that was never
        // written can never make the session valid on its own.
        long pausetime=JumboPreferenceManager.getLastPausedTimestamp(0L);
        long resumetime=JumboPreferenceManager.getLastSessionUpdatedTimestamp(0L);
        // A stored timestamp later than the current clock gives a negative difference and so
        // counts as within the window.
        return System.currentTimeMillis() - pausetime <= Jumbo.JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC||System.currentTimeMillis() - resumetime <= Jumbo.JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC;

    }

    /**
     * Puts value only when it is non-empty. TextUtils.isEmpty treats both null and "" as empty, so
     * neither writes a key, while a string of spaces is written as is. When the value is empty, an
     * existing key with the same name keeps its old value.
     */
    public static void addValueIfAvailable(JSONObject jsonObject,String key,String value) throws JSONException {
        if(!TextUtils.isEmpty(value))
            jsonObject.put(key, value);
    }

    /**
     * Maps a JEvent to its JSON form. Key names are built by concatenation, so JUMBO_VAR_KEY + 1
     * yields "var1", and so on up to "var5", while var6 uses its own constant. Empty or null
     * variables are omitted. ename is always put, but under org.json's rules a null ename still
     * leaves the key out.
     */
    @NonNull
    public static JSONObject buildJEventJson(JEvent jEventModel) throws JSONException {
        JSONObject jEventJson = new JSONObject();
        jEventJson.put(JUMBO_ENAME_KEY, jEventModel.ename);
        addValueIfAvailable(jEventJson, JUMBO_VAR_KEY + 1, jEventModel.var1);
        addValueIfAvailable(jEventJson, JUMBO_VAR_KEY + 2, jEventModel.var2);
        addValueIfAvailable(jEventJson, JUMBO_VAR_KEY + 3, jEventModel.var3);
        addValueIfAvailable(jEventJson, JUMBO_VAR_KEY + 4, jEventModel.var4);
        addValueIfAvailable(jEventJson, JUMBO_VAR_KEY + 5, jEventModel.var5);
        addValueIfAvailable(jEventJson, JUMBO_VAR6_KEY, jEventModel.var6);
        return jEventJson;
    }

    /**
     * Builds a user lifecycle object. The seven tracker fields are optional and dropped when
     * empty, and the tracker's type field is written under event_type. app_version and app_type
     * always come from the communicator, not from the tracker.
     */
    @NonNull
    public static JSONObject buildUserLifecycleJson(UserLifecycleTracker userLifecycleTracker, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject userLifecycle = new JSONObject();
        addValueIfAvailable(userLifecycle, "event_name", userLifecycleTracker.eventname);
        addValueIfAvailable(userLifecycle, "trigger_page", userLifecycleTracker.triggerpage);
        addValueIfAvailable(userLifecycle, "trigger_identifier", userLifecycleTracker.triggeridentifier);
        addValueIfAvailable(userLifecycle, "event_type", userLifecycleTracker.type);
        addValueIfAvailable(userLifecycle, "position_number", userLifecycleTracker.positionnumber);
        addValueIfAvailable(userLifecycle, "entity_id", userLifecycleTracker.entityId);
        addValueIfAvailable(userLifecycle, "entity_type", userLifecycleTracker.entityType);
        userLifecycle.put("app_version", jumboAppCommunicator.getAppVersion());
        userLifecycle.put("app_type", jumboAppCommunicator.getAppType());
        return userLifecycle;
    }

    /**
     * Builds the rider ping object with plain put calls, so fields are written as given, apart
     * from null objects, which drop their key. app_type and app_version come from the
     * communicator, while OS, device and network details come from the ping itself.
     */
    @NonNull
    public static JSONObject buildRiderPingJson(RiderPingTracking riderPingTracking, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject riderPingJson = new JSONObject();
        riderPingJson.put("ping_id", riderPingTracking.getPingId());
        riderPingJson.put("latitude", riderPingTracking.getLatitude());
        riderPingJson.put("longitude", riderPingTracking.getLongitude());
        riderPingJson.put("ping_status", riderPingTracking.getPingStatus());
        riderPingJson.put("rejection_reason", riderPingTracking.getRejectionReason());
        riderPingJson.put("service", riderPingTracking.getService());
        riderPingJson.put("app_type", jumboAppCommunicator.getAppType());
        riderPingJson.put("app_version", jumboAppCommunicator.getAppVersion());
        riderPingJson.put("os_version", riderPingTracking.getOsVersion());
        riderPingJson.put("device_name", riderPingTracking.getDeviceName());
        riderPingJson.put("network_type", riderPingTracking.getNetworkType());
        riderPingJson.put("network_operator", riderPingTracking.getNetworkOperator());
        return riderPingJson;
    }

    /**
     * Builds the auth metrics object. Text fields that may be missing go through
     * addValueIfAvailable, while flags and numbers are put directly. getAppType must return
     * non-null because toUpperCase is called on it. The upper-cased value, for example "abc"
     * becoming "ABC", differs from the raw app_type written by buildCommonHeaders.
     */
    @NonNull
    public static JSONObject buildAuthMetricsJson(AuthMetrics authMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject authMetricsJson = new JSONObject();
        authMetricsJson.put("event_name", authMetrics.getEventName());
        addValueIfAvailable(authMetricsJson,"os_version", authMetrics.getOsVersion());
        addValueIfAvailable(authMetricsJson,"device_name", authMetrics.getDeviceName());
        authMetricsJson.put("is_oauth_flow_enabled", authMetrics.isOauthFlowEnabled());
        authMetricsJson.put("is_user_logged_in", authMetrics.isUserLoggedIn());
        authMetricsJson.put("is_guest_user", authMetrics.isGuestUser());
        authMetricsJson.put("is_oauth_access_token_available", authMetrics.getOauthAccessTokenAvailable());
        authMetricsJson.put("is_oauth_refresh_token_available", authMetrics.getOauthRefreshTokenAvailable());
        authMetricsJson.put("is_web_token_available", authMetrics.isWebTokenAvailable());
        authMetricsJson.put("is_dynamic_renew_token", authMetrics.isDynamicRenewToken());
        authMetricsJson.put("is_logout_on_refresh_token_failed", authMetrics.isLogoutOnRefreshTokenFailed());
        addValueIfAvailable(authMetricsJson,"endpoint_url", authMetrics.getEndpointUrl());
        authMetricsJson.put("response_code", authMetrics.getResponseCode());
        addValueIfAvailable(authMetricsJson,"failure_reason", authMetrics.getFailureReason());
        // The stack trace is wrapped in StackTrace and serialised only when the getter returns
        // non-null. Otherwise failure_exception_stacktrace is absent rather than holding an empty
        // object.
        if(authMetrics.getFailureExceptionStacktrace() != null) {
            authMetricsJson.put("failure_exception_stacktrace", new StackTrace(authMetrics.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(authMetricsJson,"failure_exception_type", authMetrics.getFailureExceptionType());
        authMetricsJson.put("timestamp_nanos", authMetrics.getTimestampNanos());
        authMetricsJson.put("renew_token_flow_type", authMetrics.getRenewTokenFlowType());
        authMetricsJson.put("access_token_expiry_time", authMetrics.getAccessTokenExpiryTime());
        addValueIfAvailable(authMetricsJson,"execution_flow_info", authMetrics.getExecutionFlowInfo());
        authMetricsJson.put("is_logout_interceptor_enabled", authMetrics.isLogoutInterceptorEnabled());
        authMetricsJson.put("is_single_device_logout", authMetrics.isSingleDeviceLogout());
        addValueIfAvailable(authMetricsJson,"login_method", authMetrics.getLoginMethod());
        authMetricsJson.put("is_user_signup", authMetrics.isUserSignup());
        authMetricsJson.put("is_existing_user", authMetrics.isExistingUser());
        authMetricsJson.put("app_version", jumboAppCommunicator.getAppVersion());
        authMetricsJson.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return authMetricsJson;
    }

    /**
     * Builds the location metrics object in the same pattern as buildAuthMetricsJson: optional
     * text through addValueIfAvailable, a stack trace only when non-null, and an upper-cased
     * app_type that needs a non-null getAppType. Coordinates and accuracies each appear in three
     * variants: unprefixed, user_defined_ and device_.
     */
    @NonNull
    public static JSONObject buildLocationMetricsJson(LocationMetrics locationMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject locationMetricsJson = new JSONObject();
        locationMetricsJson.put("event_name", locationMetrics.getEventName());
        addValueIfAvailable(locationMetricsJson,"os_version", locationMetrics.getOsVersion());
        addValueIfAvailable(locationMetricsJson,"device_name", locationMetrics.getDeviceName());
        locationMetricsJson.put("is_user_logged_in", locationMetrics.isUserLoggedIn());
        addValueIfAvailable(locationMetricsJson,"endpoint_url", locationMetrics.getEndpointUrl());
        locationMetricsJson.put("response_code", locationMetrics.getResponseCode());
        addValueIfAvailable(locationMetricsJson,"failure_reason", locationMetrics.getFailureReason());
        if(locationMetrics.getFailureExceptionStacktrace() != null) {
            locationMetricsJson.put("failure_exception_stacktrace", new StackTrace(locationMetrics.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(locationMetricsJson,"failure_exception_type", locationMetrics.getFailureExceptionType());
        addValueIfAvailable(locationMetricsJson,"execution_flow_info", locationMetrics.getExecutionFlowInfo());
        locationMetricsJson.put("is_location_services_enabled", locationMetrics.isLocationServicesEnabled());
        locationMetricsJson.put("is_location_permission_granted", locationMetrics.isLocationPermissionGranted());
        // If the coordinate getters return doubles, a NaN or infinite value makes org.json's put
        // throw JSONException, and that exception escapes to the caller through the throws clause.
        locationMetricsJson.put("longitude", locationMetrics.getLongitude());
        locationMetricsJson.put("latitude", locationMetrics.getLatitude());
        locationMetricsJson.put("user_defined_longitude", locationMetrics.getUserDefinedLongitude());
        locationMetricsJson.put("user_defined_latitude", locationMetrics.getUserDefinedLatitude());
        locationMetricsJson.put("device_longitude", locationMetrics.getDeviceLongitude());
        locationMetricsJson.put("device_latitude", locationMetrics.getDeviceLatitude());
        locationMetricsJson.put("address_id", locationMetrics.getAddressId());
        addValueIfAvailable(locationMetricsJson,"location_source", locationMetrics.getLocationSource());
        locationMetricsJson.put("place_id", locationMetrics.getPlaceId());
        locationMetricsJson.put("city_id", locationMetrics.getCityId());
        locationMetricsJson.put("location_accuracy", locationMetrics.getLocationAccuracy());
        locationMetricsJson.put("user_defined_location_accuracy", locationMetrics.getUserDefinedLocationAccuracy());
        locationMetricsJson.put("device_location_accuracy", locationMetrics.getDeviceLocationAccuracy());
        locationMetricsJson.put("app_version", jumboAppCommunicator.getAppVersion());
        locationMetricsJson.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return locationMetricsJson;
    }

    /**
     * Turns each subcategory into an object with id, name and rank. A catalogues array is added
     * through buildCataloguesJson when the subcategory has one. The list argument must be non-null
     * because the for-each loop dereferences it; an empty list gives an empty array, and array
     * order follows list order.
     */
    @NonNull
    public static JSONArray buildSubcategoriesJson(ArrayList<SubcategoryData> subcategoryDataList) throws JSONException {
        JSONArray subcategories = new JSONArray();
        for (SubcategoryData subcategory : subcategoryDataList) {
            JSONObject subcategoryObj = new JSONObject();
            subcategoryObj.put("id", subcategory.getSubcategoryId());
            subcategoryObj.put("name", subcategory.getName());
            subcategoryObj.put("rank", subcategory.getRank());
            if (subcategory.getCatalogueListData() != null) {
                subcategoryObj.put("catalogues", buildCataloguesJson(subcategory.getCatalogueListData()));
            }
            subcategories.put(subcategoryObj);
        }
        return subcategories;
    }

    @NonNull
    public static JSONArray buildCataloguesJson(ArrayList<CatalogueData> catalogueDataList) throws JSONException {
        // Each catalogue gets id and name, while rank, images and rating_details appear only when
        // present. Images are emitted only for a non-empty list, so an empty list and a null list
        // both omit the key. As in buildSubcategoriesJson, the list argument must be non-null.
        JSONArray catalogues = new JSONArray();
        for (CatalogueData catalogueData : catalogueDataList) {
            JSONObject catalogueObj = new JSONObject();
            catalogueObj.put("id", catalogueData.getCatalogueId());
            catalogueObj.put("name", catalogueData.getName());
            if (catalogueData.getRank() != null)
                catalogueObj.put("rank", catalogueData.getRank());
            if (catalogueData.getImages() != null && !catalogueData.getImages().isEmpty()) {
                JSONArray images = new JSONArray();
                for (CatalogueImagesData image : catalogueData.getImages()) {
                    JSONObject imageObj = new JSONObject();
                    imageObj.put("image_url", image.getImageUrl());
                    imageObj.put("rank", image.getRank());
                    images.put(imageObj);
                }
                catalogueObj.put("images", images);
            }
            // Once rating details exist, rating_details is always written, even when both rating
            // and vote count are null; in that case it holds an empty object. Exceptions raised
            // while filling it are swallowed, which leaves a partial object but lets the rest of
            // the catalogue and the loop carry on.
            if (catalogueData.getRatingDetails() != null) {
                MenuRatingDetails menuRatingDetails = catalogueData.getRatingDetails();
                JSONObject ratingDetails = new JSONObject();
                try {
                    if (menuRatingDetails.getRating() != null)
                        ratingDetails.put("rating", menuRatingDetails.getRating());
                    if (menuRatingDetails.getVoteCount() != null)
                        ratingDetails.put("vote_count", menuRatingDetails.getVoteCount());
                } catch (JSONException ignored) {
                    // ignore exception
                } catch (NullPointerException ignored) {
                    // ignore exception
                }
                catalogueObj.put("rating_details", ratingDetails);
            }
            catalogues.put(catalogueObj);
        }
        return catalogues;
    }

    /**
     * Builds a menu tracking object whose nested data goes at most three levels deep: categories
     * contain subcategories, which contain catalogues. Event name, event type and res_id are
     * always put. The top-level catalogue and subcategory lists are written independently of the
     * category tree, and every other field is added only when its getter returns non-null.
     */
    @NonNull
    public static JSONObject buildMenuTrackingJson(MenuTracking menuTracking) throws JSONException {
        JSONObject menuTrackingObj = new JSONObject();
        menuTrackingObj.put("event_name", menuTracking.getEventName());
        menuTrackingObj.put("event_type", menuTracking.getEventType());
        menuTrackingObj.put("res_id", menuTracking.getResID());
        if (menuTracking.getCatalogueListData() != null) {
            menuTrackingObj.put("catalogues", buildCataloguesJson(menuTracking.getCatalogueListData()));
        }
        // Categories are built inline rather than through a helper. Each category's subcategories
        // reuse buildSubcategoriesJson, so their shape matches the top-level subcategories key.
        if(menuTracking.getCategoryListData() != null){
            JSONArray categories = new JSONArray();
            for (CategoryData category : menuTracking.getCategoryListData()) {
                JSONObject enhancedCategoryObj = new JSONObject();
                enhancedCategoryObj.put("id", category.getCategoryId());
                enhancedCategoryObj.put("name", category.getName());
                enhancedCategoryObj.put("rank", category.getRank());
                if(category.getSubcategoryListData() != null){
                    enhancedCategoryObj.put("subcategories", buildSubcategoriesJson(category.getSubcategoryListData()));
                }
                categories.put(enhancedCategoryObj);
            }
            menuTrackingObj.put("categories", categories);
        }
        if(menuTracking.getSubcategoryListData() != null){
            menuTrackingObj.put("subcategories", buildSubcategoriesJson(menuTracking.getSubcategoryListData()));
        }
        // The story object takes four values from StoriesData and is nested under "story". It is
        // skipped entirely when there is no story data.
        if (menuTracking.getStoryData() != null) {
            StoriesData stories = menuTracking.getStoryData();
            JSONObject storyData = new JSONObject();
            storyData.put("view_time", stories.getViewTime());
            storyData.put("total_duration", stories.getTotalDuration());
            storyData.put("user_action", stories.getUserAction());
            storyData.put("bottomsheet_state", stories.getBottomsheetState());
            menuTrackingObj.put("story", storyData);
        }
        // Each of the following optional fields is written only when its getter returns non-null,
        // so absent values never show up as keys.
        if (menuTracking.getActionSource() != null) {
            menuTrackingObj.put("action_source", menuTracking.getActionSource());
        }
        if (menuTracking.getRank() != null) {
            menuTrackingObj.put("rank", menuTracking.getRank());
        }
        if (menuTracking.getPrice() != null) {
            menuTrackingObj.put("price", menuTracking.getPrice());
        }
        if (menuTracking.getAdditionalText() != null) {
            menuTrackingObj.put("text", menuTracking.getAdditionalText());
        }
        if (menuTracking.getId() != null) {
            menuTrackingObj.put("id", menuTracking.getId());
        }
        if (menuTracking.getType() != null) {
            menuTrackingObj.put("type", menuTracking.getType());
        }
        if (menuTracking.getCount() != null) {
            menuTrackingObj.put("count", menuTracking.getCount());
        }
        if (menuTracking.getVariantId() != null) {
            menuTrackingObj.put("variant_id", menuTracking.getVariantId());
        }
        if(menuTracking.getCollectionInfo() != null){
            menuTrackingObj.put("collection_info", menuTracking.getCollectionInfo());
        }
        return menuTrackingObj;
    }

    /**
     * Builds a live order object with four direct fields. When event data exists, it adds an
     * event_data object produced by that data's own toJSONObject.
     */
    @NonNull
    public static JSONObject buildLiveOrderJson(LiveOrderTracking liveOrderTracking) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", liveOrderTracking.getEventName());
        json.put("order_id", liveOrderTracking.getOrderId());
        json.put("res_id", liveOrderTracking.getResId());
        json.put("order_status", liveOrderTracking.getOrderStatus());
        if (liveOrderTracking.getEventData() != null) {
            json.put("event_data", liveOrderTracking.getEventData().toJSONObject());
        }
        return json;
    }

    /**
     * Copies the seven OTP login fields straight into JSON under snake_case keys, with no
     * filtering of empty values.
     */
    @NonNull
    public static JSONObject buildOtpLoginJson(OTPLoginMetrics otpLoginMetrics) throws JSONException {
        JSONObject otpLoginJson = new JSONObject();
        otpLoginJson.put("event_name",otpLoginMetrics.getEventName());
        otpLoginJson.put("trigger_page",otpLoginMetrics.getTriggerPage());
        otpLoginJson.put("button_format",otpLoginMetrics.getButtonFormat());
        otpLoginJson.put("remaining_time",otpLoginMetrics.getRemainingTime());
        otpLoginJson.put("button_state",otpLoginMetrics.getButtonState());
        otpLoginJson.put("dietary_preference",otpLoginMetrics.getDietaryPreference());
        otpLoginJson.put("page_source",otpLoginMetrics.getPageSource());

        return otpLoginJson;
    }
    /**
     * Writes the event name under the key "event", not the "event_name" key used by most other
     * builders here, together with res_id and the category name, count and rank.
     */
    @NonNull
    public static JSONObject buildMenuFabRailJson(MenuFabRailTracking fabRailTracking) throws JSONException {
        JSONObject fabRailTrackingJson = new JSONObject();
        fabRailTrackingJson.put("event", fabRailTracking.getEventName());
        fabRailTrackingJson.put("res_id", fabRailTracking.getResID());
        fabRailTrackingJson.put("category_name", fabRailTracking.getCategoryName());
        fabRailTrackingJson.put("category_count", fabRailTracking.getCategoryCount());
        fabRailTrackingJson.put("category_rank", fabRailTracking.getCategoryRank());
        return fabRailTrackingJson;
    }


    /**
     * One of three getValueJson overloads; Java picks the overload from the argument's static
     * type. This one keeps only the remote server name, under remote_server.
     */
    @NonNull
    public static JSONObject getValueJson(AppRequestRemoteMetaData appRequestRemoteMetaData) throws JSONException {
        JSONObject remoteMetaData = new JSONObject();
        remoteMetaData.put("remote_server", appRequestRemoteMetaData.getRemoteServerName());
        return remoteMetaData;
    }

    /**
     * Builds a parsing metric object. app_meta_data is nested through whichever getValueJson
     * overload matches getAppMetaData's declared type. missing_keys is added only for a non-null,
     * non-empty value, and the other fields are put directly.
     */
    @NonNull
    public static JSONObject buildParsingMetricJson(AppParsingMetric appParsingMetric) throws JSONException {
        JSONObject parsingMetric = new JSONObject();
        parsingMetric.put("event_name", appParsingMetric.getEventName());
        parsingMetric.put("page_name", appParsingMetric.getPageName());
        if (appParsingMetric.getAppMetaData() != null) {
            parsingMetric.put("app_meta_data", getValueJson(appParsingMetric.getAppMetaData()));
        }
        parsingMetric.put("network_type", appParsingMetric.getNetworkType());
        parsingMetric.put("network_operator", appParsingMetric.getNetworkOperator());
        parsingMetric.put("manufacturer", appParsingMetric.getManufacturer());
        parsingMetric.put("parser_client", appParsingMetric.getParserClient());
        parsingMetric.put("parser_name", appParsingMetric.getParserName());
        parsingMetric.put("parser_version", appParsingMetric.getParserVersion());
        parsingMetric.put("duration", appParsingMetric.getDuration());
        parsingMetric.put("url", appParsingMetric.getUrl());
        parsingMetric.put("parse_type", appParsingMetric.getParseType());
        parsingMetric.put("is_response_mismatch_found", appParsingMetric.isResponseMismatchFound());
        if (appParsingMetric.getMissingKeys() != null && !appParsingMetric.getMissingKeys().isEmpty()) {
            parsingMetric.put("missing_keys", appParsingMetric.getMissingKeys());
        }
        return parsingMetric;
    }

    /**
     * Maps AppMetaData to five fields. buildNotificationJson and the aerobar getValueJson nest
     * this object under app_meta_data.
     */
    @NonNull
    public static JSONObject getValueJson(AppMetaData appMetaData) throws JSONException {
        JSONObject metaData = new JSONObject();
        metaData.put("os_version", appMetaData.getOsVersion());
        metaData.put("device_model", appMetaData.getDeviceModel());
        metaData.put("app_version", appMetaData.getAppVersion());
        metaData.put("app_type", appMetaData.getAppType());
        metaData.put("tag", appMetaData.getTag());
        return metaData;
    }

    /**
     * Builds the app error object, with most fields put directly. stacktrace is added only for a
     * non-null error context and is serialised through StackTrace. metadata is added only when
     * non-null and is passed to the JSONObject constructor, so the key holds a JSON object.
     */
    @NonNull
    public static JSONObject buildAppErrorJson(AppErrorMetric appErrorMetric) throws JSONException {
        JSONObject errorMetric = new JSONObject();
        errorMetric.put("event_name", appErrorMetric.getEventName());
        errorMetric.put("component", appErrorMetric.getComponent());
        errorMetric.put("app_type", appErrorMetric.getAppType());
        errorMetric.put("app_version", appErrorMetric.getAppVersion());
        errorMetric.put("os_version", appErrorMetric.getOsVersion());
        errorMetric.put("device_name", appErrorMetric.getDeviceName());
        errorMetric.put("network_type", appErrorMetric.getNetworkType());
        errorMetric.put("network_operator", appErrorMetric.getNetworkOperator());
        errorMetric.put("network_operator_type", appErrorMetric.getNetworkOperatorType());
        errorMetric.put("error_message", appErrorMetric.getErrorMessage());
        errorMetric.put("request_id", appErrorMetric.getRequestId());
        errorMetric.put("amazon_trace_id", appErrorMetric.getAmazonTraceId());
        errorMetric.put("akamai_request_id", appErrorMetric.getAkamaiRequestId());
        errorMetric.put("page_name", appErrorMetric.getPageName());
        errorMetric.put("business_type", appErrorMetric.getBusinessType());
        errorMetric.put("is_canary", appErrorMetric.isCanary());
        errorMetric.put("is_internet_connected", appErrorMetric.isConnected());
        errorMetric.put("entity_id", appErrorMetric.getEntityId());
        errorMetric.put("entity_type", appErrorMetric.getEntityType());
        errorMetric.put("http_status_code", appErrorMetric.getHttpStatusCode());
        errorMetric.put("error_code", appErrorMetric.getErrorCode());
        errorMetric.put("error_type", appErrorMetric.getErrorType());
        if (appErrorMetric.getErrorContext() != null) {
            errorMetric.put("stacktrace", new StackTrace(appErrorMetric.getErrorContext()).toJSONObject());
        }
        errorMetric.put("error_class_name", appErrorMetric.getErrorClassName());
        errorMetric.put("child_page_name", appErrorMetric.getChildPageName());
        errorMetric.put("thread_name", appErrorMetric.getThreadName());
        if (appErrorMetric.getMetaData() != null) {
            errorMetric.put("metadata", new JSONObject(appErrorMetric.getMetaData()));
        }
        errorMetric.put("media_threshold_in_kb", appErrorMetric.getMediaThresholdInKB());
        errorMetric.put("media_size_in_kb", appErrorMetric.getMediaSizeInKB());
        return errorMetric;
    }

    /**
     * Builds the performance metric object, where the duration key takes getDurationTaken. The
     * frame, CPU, memory, network usage and startup time sections are each nested through their
     * own toJSONObject, and only when present. is_debug is written only when non-null, so it is a
     * reference type such as a boxed Boolean.
     */
    @NonNull
    public static JSONObject buildPerfMetricJson(AppPerfMetric appPerfMetric) throws JSONException {
        JSONObject perfMetric = new JSONObject();
        perfMetric.put("event_name", appPerfMetric.getEventName());
        perfMetric.put("page_name", appPerfMetric.getPageName());
        perfMetric.put("app_type", appPerfMetric.getAppType());
        perfMetric.put("app_version", appPerfMetric.getAppVersion());
        perfMetric.put("os_version", appPerfMetric.getOsVersion());
        perfMetric.put("device_name", appPerfMetric.getDeviceName());
        perfMetric.put("country_id", appPerfMetric.getCountryId());
        perfMetric.put("entity_id", appPerfMetric.getEntityId());
        perfMetric.put("entity_type", appPerfMetric.getEntityType());
        perfMetric.put("business_type", appPerfMetric.getBusinessType());
        perfMetric.put("network_type", appPerfMetric.getNetworkType());
        perfMetric.put("network_operator", appPerfMetric.getNetworkOperator());
        perfMetric.put("duration", appPerfMetric.getDurationTaken());
        if (appPerfMetric.getFrameInfo() != null)
            perfMetric.put("frame_info", appPerfMetric.getFrameInfo().toJSONObject());
        if (appPerfMetric.isDebug() != null)
            perfMetric.put("is_debug", appPerfMetric.isDebug());
        if (appPerfMetric.getCpuInfo() != null)
            perfMetric.put("cpu_info", appPerfMetric.getCpuInfo().toJSONObject());
        if (appPerfMetric.getMemoryInfo() != null)
            perfMetric.put("memory_info", appPerfMetric.getMemoryInfo().toJSONObject());
        if (appPerfMetric.getNetworkInfo() != null)
            perfMetric.put("network_usage_info", appPerfMetric.getNetworkInfo().toJSONObject());
        if (appPerfMetric.getAppStartupTimeInfo() != null)
            perfMetric.put("app_startup_time_info", appPerfMetric.getAppStartupTimeInfo().toJSONObject());
        return perfMetric;
    }

    /**
     * Copies the SSL pinning fields into JSON one to one, with no optional checks. Values that are
     * null objects are dropped by put, so the set of keys can vary between events. The fallback
     * stack trace is put as its getter returns it, not wrapped in StackTrace as in the auth and
     * error builders.
     */
    @NonNull
    public static JSONObject buildSslPinningJson(SSLPinningMetric sslPinningMetric) throws JSONException {
        JSONObject sslPinningMetricJson = new JSONObject();
        sslPinningMetricJson.put("event_name", sslPinningMetric.getEventName());
        sslPinningMetricJson.put("cert_api_ssl_fail_count", sslPinningMetric.getCertApiSslFailCount());
        sslPinningMetricJson.put("app_type", sslPinningMetric.getAppType());
        sslPinningMetricJson.put("app_version", sslPinningMetric.getAppVersion());
        sslPinningMetricJson.put("os_version", sslPinningMetric.getOsVersion());
        sslPinningMetricJson.put("device_name", sslPinningMetric.getDeviceName());
        sslPinningMetricJson.put("tls_version", sslPinningMetric.getTlsVersion());
        sslPinningMetricJson.put("is_pinning_enabled", sslPinningMetric.isPinningEnabled());
        sslPinningMetricJson.put("is_cronet_enabled_via_firebase", sslPinningMetric.isCronetEnabledFB());
        sslPinningMetricJson.put("is_pinning_enabled_via_firebase", sslPinningMetric.isPinningEnabledFB());
        sslPinningMetricJson.put("is_app_blocker_shown", sslPinningMetric.isAppBlockerDisplayed());
        sslPinningMetricJson.put("is_try_again_shown", sslPinningMetric.isTryAgainShown());
        sslPinningMetricJson.put("is_reinit_client_success", sslPinningMetric.isReinitSuccess());
        sslPinningMetricJson.put("processed_cert_variant", sslPinningMetric.getProcessedCertVariant());
        sslPinningMetricJson.put("pinning_mechanism", sslPinningMetric.getPinningMechanism());
        sslPinningMetricJson.put("network_engine_variant", sslPinningMetric.getNetworkEngineVariant());
        sslPinningMetricJson.put("is_engine_build_failed", sslPinningMetric.isEngineBuildFailed());
        sslPinningMetricJson.put("engine_build_failed_reason", sslPinningMetric.getEngineBuildFailedReason());
        sslPinningMetricJson.put("reinit_client_mechanism", sslPinningMetric.getReInitClientMechanism());
        sslPinningMetricJson.put("response_code", sslPinningMetric.getResponseCode());
        sslPinningMetricJson.put("cert_fetch_mechanism", sslPinningMetric.getCertFetchMechanism());
        sslPinningMetricJson.put("re_init_failure_reason", sslPinningMetric.getReInitFailureReason());
        sslPinningMetricJson.put("fallback_handling_exception_stacktrace", sslPinningMetric.getFallbackHandlingExceptionStacktrace());
        sslPinningMetricJson.put("fallback_exception_type", sslPinningMetric.getFallbackExceptionType());
        return sslPinningMetricJson;
    }

    /**
     * Builds the premium checkout object in the auth metrics pattern. Optional text goes through
     * addValueIfAvailable, the stack trace is wrapped only when non-null, and app_type is
     * upper-cased from the communicator, which needs getAppType to be non-null.
     */
    @NonNull
    public static JSONObject buildPremiumCheckoutJson(PremiumCheckoutTracking premiumCheckoutTracking, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject premiumCheckoutJson = new JSONObject();
        premiumCheckoutJson.put("event_name", premiumCheckoutTracking.getEventName());
        addValueIfAvailable(premiumCheckoutJson,"os_version", premiumCheckoutTracking.getOsVersion());
        addValueIfAvailable(premiumCheckoutJson,"device_name", premiumCheckoutTracking.getDeviceName());
        premiumCheckoutJson.put("app_state", premiumCheckoutTracking.getAppState());
        premiumCheckoutJson.put("is_internet_connected", premiumCheckoutTracking.isInternetConnected());
        premiumCheckoutJson.put("order_id", premiumCheckoutTracking.getOrderId());
        premiumCheckoutJson.put("res_id", premiumCheckoutTracking.getResId());
        premiumCheckoutJson.put("is_premium_checkout", premiumCheckoutTracking.isPremiumCheckout());
        premiumCheckoutJson.put("bill_payment_id", premiumCheckoutTracking.getBillPaymentId());
        premiumCheckoutJson.put("seconds_elapsed", premiumCheckoutTracking.getSecondsElapsed());
        premiumCheckoutJson.put("amount", premiumCheckoutTracking.getAmount());
        premiumCheckoutJson.put("payments_app_version", premiumCheckoutTracking.getPaymentsAppVersion());
        premiumCheckoutJson.put("animation_state_status", premiumCheckoutTracking.getAnimationStateStatus());
        addValueIfAvailable(premiumCheckoutJson,"failure_reason", premiumCheckoutTracking.getFailureReason());
        if (premiumCheckoutTracking.getFailureExceptionStacktrace() != null) {
            premiumCheckoutJson.put("failure_exception_stacktrace", new StackTrace(premiumCheckoutTracking.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(premiumCheckoutJson,"failure_exception_type", premiumCheckoutTracking.getFailureExceptionType());
        premiumCheckoutJson.put("app_version", jumboAppCommunicator.getAppVersion());
        premiumCheckoutJson.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return premiumCheckoutJson;
    }

    /**
     * Builds a short order transaction object. OS, device and failure reason are optional text,
     * the ids are put directly, and app_type is upper-cased from the communicator.
     */
    @NonNull
    public static JSONObject buildOrderTransactionJson(AppOrderTransactionMetrics appOrderTransactionMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject orderTransactionJson = new JSONObject();
        orderTransactionJson.put("event_name", appOrderTransactionMetrics.getEventName());
        orderTransactionJson.put("order_id", appOrderTransactionMetrics.getOrderId());
        orderTransactionJson.put("res_id", appOrderTransactionMetrics.getResId());
        addValueIfAvailable(orderTransactionJson,"os_version", appOrderTransactionMetrics.getOsVersion());
        addValueIfAvailable(orderTransactionJson,"device_name", appOrderTransactionMetrics.getDeviceName());
        addValueIfAvailable(orderTransactionJson,"failure_reason", appOrderTransactionMetrics.getFailureReason());
        orderTransactionJson.put("app_version", jumboAppCommunicator.getAppVersion());
        orderTransactionJson.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return orderTransactionJson;
    }

    /**
     * Builds the per-request network metric object, with a direct put for every field. stacktrace
     * takes the error context exactly as returned. request_remote_metadata is nested through the
     * AppRequestRemoteMetaData overload of getValueJson, and only when remote server data exists.
     */
    @NonNull
    public static JSONObject buildAppRequestMetricJson(AppRequestMetric appRequestMetric) throws JSONException {
        JSONObject requestMetric = new JSONObject();
        requestMetric.put("component", appRequestMetric.getComponent());
        requestMetric.put("app_type", appRequestMetric.getAppType());
        requestMetric.put("app_version", appRequestMetric.getAppVersion());
        requestMetric.put("os_version", appRequestMetric.getOsVersion());
        requestMetric.put("device_name", appRequestMetric.getDeviceName());
        requestMetric.put("request_method", appRequestMetric.getRequestMethod());
        requestMetric.put("request_payload_size", appRequestMetric.getRequestPayloadSize());
        requestMetric.put("request_content_type", appRequestMetric.getRequestContentType());
        requestMetric.put("request_content_encoding", appRequestMetric.getRequestContentEncoding());
        requestMetric.put("request_accept_encoding", appRequestMetric.getRequestAcceptEncoding());
        requestMetric.put("protocol", appRequestMetric.getProtocol());
        requestMetric.put("response_code", appRequestMetric.getResponseCode());
        requestMetric.put("response_time", appRequestMetric.getResponseTime());
        requestMetric.put("response_payload_size", appRequestMetric.getResponsePayloadSize());
        requestMetric.put("response_content_type", appRequestMetric.getResponseContentType());
        requestMetric.put("response_content_encoding", appRequestMetric.getResponseContentEncoding());
        requestMetric.put("response_accept_encoding", appRequestMetric.getResponseAcceptEncoding());
        requestMetric.put("network_type", appRequestMetric.getNetworkType());
        requestMetric.put("network_operator", appRequestMetric.getNetworkOperator());
        requestMetric.put("network_operator_type", appRequestMetric.getNetworkOperatorType());
        requestMetric.put("tls_version", appRequestMetric.getTlsVersion());
        requestMetric.put("country_id", appRequestMetric.getCountryId());
        requestMetric.put("connect_time", appRequestMetric.getConnectTime());
        requestMetric.put("resolve_time", appRequestMetric.getResolveTime());
        requestMetric.put("error_message", appRequestMetric.getErrorMessage());
        requestMetric.put("edge_ip_address", appRequestMetric.getEdgeIpAddress());
        requestMetric.put("request_id", appRequestMetric.getRequestId());
        requestMetric.put("amazon_trace_id", appRequestMetric.getAmazonTraceId());
        requestMetric.put("cf_ray_trace_id", appRequestMetric.getCloudflareTraceId());
        requestMetric.put("akamai_request_id", appRequestMetric.getAkamaiRequestId());
        requestMetric.put("connection_state", appRequestMetric.getConnectionState());
        requestMetric.put("page_name", appRequestMetric.getPageName());
        requestMetric.put("is_internet_connected", appRequestMetric.isInternetConnected());
        requestMetric.put("is_cached_response", appRequestMetric.isCachedResponse());
        requestMetric.put("stacktrace", appRequestMetric.getErrorContext());
        requestMetric.put("error_type", appRequestMetric.getErrorType());
        requestMetric.put("is_vpn_active", appRequestMetric.isVpnActive());
        if (appRequestMetric.getRemoteServerMetaData() != null) {
            requestMetric.put("request_remote_metadata", getValueJson(appRequestMetric.getRemoteServerMetaData()));
        }
        return requestMetric;
    }

    /**
     * Builds the notification object. app_meta_data is nested first when present, stack_trace is
     * serialised through StackTrace only when non-null, and source_type is written only when
     * non-null. The remaining fields are put directly.
     */
    @NonNull
    public static JSONObject buildNotificationJson(NotificationTracking notificationTracking) throws JSONException {
        JSONObject notification = new JSONObject();
        if (notificationTracking.getAppMetaData() != null) {
            notification.put("app_meta_data", getValueJson(notificationTracking.getAppMetaData()));
        }
        notification.put("event_name", notificationTracking.getEventName());
        notification.put("entity_type", notificationTracking.getEntityType());
        notification.put("flow_type", notificationTracking.getFlowType());
        notification.put("title", notificationTracking.getTitle());
        notification.put("subtext", notificationTracking.getSubtext());
        notification.put("body", notificationTracking.getBody());
        notification.put("deeplink", notificationTracking.getDeeplink());
        notification.put("action", notificationTracking.getAction());
        notification.put("track_id", notificationTracking.getTrackId());
        notification.put("notification_id", notificationTracking.getNotificationId());
        notification.put("command_type", notificationTracking.getCommandType());
        notification.put("is_notification_displayed", notificationTracking.isNotificationDisplayed());
        notification.put("error_message", notificationTracking.getErrorMessage());
        if (notificationTracking.getStackTrace() != null) {
            notification.put("stack_trace", new StackTrace(notificationTracking.getStackTrace()).toJSONObject());
        }
        if (notificationTracking.getSourceType() != null) {
            notification.put("source_type", notificationTracking.getSourceType());
        }
        notification.put("is_notification_permission_allowed", notificationTracking.isNotificationPermissionAllowed());
        return notification;
    }

    /**
     * Builds a whole aerobar tracking object, not a single value: it nests app metadata and the
     * container res ids, and adds an array with one entry per aerobar entity.
     */
    @NonNull
    public static JSONObject getValueJson(AerobarEntitiesAppTracking aerobarEntitiesAppTracking) throws JSONException {
        JSONObject aerobarEntities = new JSONObject();
        if (aerobarEntitiesAppTracking.getAppMetaData() != null) {
            aerobarEntities.put("app_meta_data", getValueJson(aerobarEntitiesAppTracking.getAppMetaData()));
        }
        aerobarEntities.put("event_name", aerobarEntitiesAppTracking.getEventName());
        aerobarEntities.put("res_id", aerobarEntitiesAppTracking.getResId());
        // res_ids is added only when container ids exist. They are wrapped in a new JSONArray, so
        // the key always holds an array.
        if (aerobarEntitiesAppTracking.getContainerResIds() != null) {
            aerobarEntities.put("res_ids", new JSONArray(aerobarEntitiesAppTracking.getContainerResIds()));
        }
        aerobarEntities.put("checkout_status", aerobarEntitiesAppTracking.getCheckoutAllStatus());
        aerobarEntities.put("tap_source", aerobarEntitiesAppTracking.getTapSourceStatus());

        // The entities key is written whenever the entity list is non-null, so an empty list
        // yields an empty array.
        if (aerobarEntitiesAppTracking.getAerobarEntitiesObjects() != null) {
            List<AerobarEntitiesAppTracking.AerobarEntityTrackingObject> entityObjects = aerobarEntitiesAppTracking.getAerobarEntitiesObjects();
            JSONArray entities = new JSONArray();
            if (entityObjects != null) {
                for (AerobarEntitiesAppTracking.AerobarEntityTrackingObject entity : entityObjects) {
                    // Each entity is built in its own try block. A JSONException for one entity is
                    // logged through Jumbo and that entity is left out, while the rest of the
                    // array and the outer object are still built.
                    try {
                        JSONObject entityJson = new JSONObject();
                        entityJson.put("res_id", entity.getResId());
                        entityJson.put("rank", entity.getRank());
                        entityJson.put("number_of_items", entity.getNumOfItems());
                        entityJson.put("items_amount", entity.getItemsAmount());
                        entityJson.put("displayed_item", entity.getDisplayedItem());
                        entities.put(entityJson);
                    } catch (JSONException e) {
                        Jumbo.logAndPrintException(e);
                    }
                }
            }
            aerobarEntities.put("entities", entities);
        }

        // The five status values below are put directly, after the entities array.
        aerobarEntities.put("multi_res_checkout_availability_status", aerobarEntitiesAppTracking.getAerobarMultiResCheckoutAvailabilityStatus());
        aerobarEntities.put("mrc_education_impression_count_eligible", aerobarEntitiesAppTracking.getMulticartEducationImpressionCountEligibility());
        aerobarEntities.put("home_blocker_item_shown", aerobarEntitiesAppTracking.getHomeBlockerItemShown());
        aerobarEntities.put("first_home_call_processed", aerobarEntitiesAppTracking.getFirstHomeCallProcessed());
        aerobarEntities.put("user_first_visit_o2_menu_cart", aerobarEntitiesAppTracking.getUserFirstVisitMenuCart());
        return aerobarEntities;
    }


    /**
     * Sets device_id on the nested header object whenever a header key exists, replacing any
     * device_id already there; it does not check for an existing value. Payloads without a header
     * are left unchanged, and a null deviceId removes the key under org.json's rules. If header
     * holds something other than a JSONObject, getJSONObject throws, and the error is logged
     * instead of propagated.
     */
    public static void addDeviceIDToJumboPayloadIfMissing(String deviceId, JSONObject jsonObject) {
        try {
            if (jsonObject.has("header")) {
                JSONObject headerJsonObj = jsonObject.getJSONObject("header");
                headerJsonObj.put("device_id", deviceId);
            }
        } catch (JSONException e) {
            Jumbo.logAndPrintException(e);
        }
    }

    /**
     * Moves legacy data out of the given SharedPreferences. The pause time migration runs on the
     * calling thread. The queue migration is handed to LegacyQueueMigrationTask on AsyncTask's
     * thread pool, so this method returns before that work finishes.
     */
    public static void startOldToNewMigrationInBackground(SharedPreferences sharedPreferences) {
        if(sharedPreferences.contains("PREFS_LAST_PAUSE_TIME")){
            // Move the legacy pause timestamp into JumboPreferenceManager
            long lastPausedTimestamp = sharedPreferences.getLong("PREFS_LAST_PAUSE_TIME", 0);
            // A stored value of 0 is not copied, but the legacy key is removed either way, so this
            // branch does not run again on later calls.
            if (lastPausedTimestamp != 0) {
                JumboPreferenceManager.setLastPausedTimestamp(lastPausedTimestamp);
            }
            // apply writes to disk asynchronously, but the in-memory preferences drop the key at
            // once, so a second call made right after already sees it gone.
            sharedPreferences.edit().remove("PREFS_LAST_PAUSE_TIME").apply();
        }
        // Any one of the three legacy queue keys is enough to start the background migration.
        if (sharedPreferences.contains("payload_queue_key") || sharedPreferences.contains("batching_helper_key")  ||sharedPreferences.contains("payload_queue_key_flattened")) {
            new LegacyQueueMigrationTask(sharedPreferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Wraps a built value into the outgoing event payload: key, value, URL and sequence id. A null
     * url becomes an empty string, and surrounding spaces are trimmed, so " /x " is stored as
     * "/x".
     */
    @NonNull
    public static JSONObject buildEventPayload(JSONObject value, String key, String url) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("key", key);
        payload.put("value", value);
        payload.put("url", url != null ? url.trim() : "");
        // Sequence ids are taken from a persisted counter, incremented under a class-wide lock
        long sequenceId;
        // The counter is read and written under one lock on the class object, so two threads in
        // this process that go through this method never get the same id. For example, a stored
        // count of 41 yields sequence id 42, which is also saved as the new count. The id is put
        // as a string, not a number.
        synchronized (JumboPayloadBuilder.class) {
            sequenceId = JumboPreferenceManager.getEventCount() + 1L;
            JumboPreferenceManager.setEventCount(sequenceId);
        }
        payload.put("sequence_id", String.valueOf(sequenceId));
        return payload;
    }
}
