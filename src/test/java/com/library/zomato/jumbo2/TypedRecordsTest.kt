/*
 * Checks that each typed record passed to Jumbo.sendToJumbo ends up cached under its event name
 * with the keys its builder or constructor sets. Each test sends its records, then calls idle() to
 * let queued work finish, then reads the cache. Through the base helpers, cachedValue reads a
 * record's fields and envelope reads the wrapper around it. Further tests cover the switch that
 * drops SSL pinning metrics, debug perf metrics reaching a registered listener, and null records
 * being reported rather than thrown.
 */
package com.library.zomato.jumbo2

import com.library.zomato.jumbo2.tables.AerobarEntitiesAppTracking
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.library.zomato.jumbo2.tables.AppErrorMetric
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics
import com.library.zomato.jumbo2.tables.AppPerfMetric
import com.library.zomato.jumbo2.tables.AppRequestMetric
import com.library.zomato.jumbo2.tables.AuthMetrics
import com.library.zomato.jumbo2.tables.CartUIEvent
import com.library.zomato.jumbo2.tables.LiveOrderTracking
import com.library.zomato.jumbo2.tables.LocationMetrics
import com.library.zomato.jumbo2.tables.MenuFabRailTracking
import com.library.zomato.jumbo2.tables.MenuTracking
import com.library.zomato.jumbo2.tables.NotificationTracking
import com.library.zomato.jumbo2.tables.OTPLoginMetrics
import com.library.zomato.jumbo2.tables.PremiumCheckoutTracking
import com.library.zomato.jumbo2.tables.RiderPingTracking
import com.library.zomato.jumbo2.tables.SSLPinningMetric
import com.library.zomato.jumbo2.tables.data.CatalogueData
import com.library.zomato.jumbo2.tables.network.AppParsingMetric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Job 4: each typed record reaches the cache under its event name, with its builder's keys.
 */
class TypedRecordsTest : JumboTestBase() {

    @Before
    fun initialize() {
        // The device id is cleared before initialize in every test here, and the tests then expect
        // records to remain in the cache where they can be read.
        communicator.deviceId = null
        Jumbo.initialize(communicator)
    }

    /**
     * The pinning record comes from one helper because two tests need it: one expects it cached
     * and one expects it dropped.
     */
    private fun sslPinningMetric() = SSLPinningMetric.Builder(isPinningEnabled = true, isCronetEnabledFB = false, isPinningEnabledFB = true).build()

    @Test
    fun everyKindIsCachedUnderItsName() {
        Jumbo.sendToJumbo(AppPerfMetric.Builder().setEventName("screen_load").setPageName("home").build())
        // The second argument is a URL; the assertion below finds it in the envelope rather than
        // in the record's own value.
        Jumbo.sendToJumbo(AppRequestMetric(component = "search", responseCode = 200), "/search")
        Jumbo.sendToJumbo(AppErrorMetric(eventName = "crash", errorContext = "Main.kt"), "/home")
        Jumbo.sendToJumbo(sslPinningMetric(), "/cert")
        Jumbo.sendToJumbo(RiderPingTracking.Builder().setPingId("p1").build())
        Jumbo.sendToJumbo(AuthMetrics(eventName = "login", loginMethod = "otp"))
        Jumbo.sendToJumbo(LocationMetrics(eventName = "locate", cityId = 4))
        // The empty failureReason is sent on purpose, because the test later expects that key to
        // be left out.
        Jumbo.sendToJumbo(AppOrderTransactionMetrics(eventName = "order_placed", orderId = "o1", failureReason = ""))
        Jumbo.sendToJumbo(MenuFabRailTracking(eventName = "fab_open", categoryName = "Pizza"))
        Jumbo.sendToJumbo(MenuTracking(eventName = "menu_open", resID = "9", catalogueListData = arrayListOf(CatalogueData(catalogueId = "c1"))))
        Jumbo.sendToJumbo(OTPLoginMetrics(eventName = "otp_sent", triggerPage = "login"))
        Jumbo.sendToJumbo(PremiumCheckoutTracking(eventName = "checkout", orderId = "o2"))
        Jumbo.sendToJumbo(AppDebugEventsTracking.Builder().build())
        Jumbo.sendToJumbo(CartUIEvent(eventName = "cart_open", resId = "9", metaData = mapOf("items" to "2")))
        Jumbo.sendToJumbo(NotificationTracking(eventName = "shown", title = "Hi"))
        Jumbo.sendToJumbo(AerobarEntitiesAppTracking(eventName = "aerobar", aerobarEntitiesObjects = listOf(AerobarEntitiesAppTracking.AerobarEntityTrackingObject(resId = "9", rank = 1))))
        Jumbo.sendToJumbo(AppParsingMetric.Builder(appVersion = "5.1", osVersion = null, deviceId = null, deviceModel = null, manufacturer = null, networkType = null,
            parserName = "gson", parserVersion = null, parseType = null, url = "/menu", duration = 12L, pageName = null, isResponseMismatchFound = false, missingKeys = null).build())
        Jumbo.sendToJumbo(LiveOrderTracking("rider_moved", "o3", "9", null))
        // This waits until the library's queued work is done, so the cache holds every record
        // before any assertion runs.
        idle()

        assertEquals("home", cachedValue("app_performance_metrics").getString("page_name"))
        assertEquals(200, cachedValue("app_request_metrics").getInt("response_code"))
        // The "/search" passed to sendToJumbo is read from the envelope around the cached body,
        // not from the record's value.
        assertEquals("/search", envelope(cachedBody("app_request_metrics")).getString("url"))
        assertEquals("Main.kt", cachedValue("app_error_metrics").getJSONObject("stacktrace").getString("file_path"))
        assertEquals(true, cachedValue("app_ssl_pinning_metrics").get("is_pinning_enabled"))
        assertEquals("p1", cachedValue("ping_tracking").getString("ping_id"))
        // This record keeps the communicator's lowercase "consumer", while the records checked
        // below carry "CONSUMER".
        assertEquals("consumer", cachedValue("ping_tracking").getString("app_type"))
        assertEquals("otp", cachedValue("app_auth_metrics").getString("login_method"))
        assertEquals("CONSUMER", cachedValue("app_auth_metrics").getString("app_type"))
        assertEquals(4, cachedValue("app_location_metrics").getInt("city_id"))
        assertEquals("CONSUMER", cachedValue("app_location_metrics").getString("app_type"))
        val order = cachedValue("app_order_transaction_metrics")
        assertEquals("o1", order.getString("order_id"))
        assertEquals("CONSUMER", order.getString("app_type"))
        assertEquals("5.1", order.getString("app_version"))
        // The empty string given for failureReason produces no key at all, not an empty value.
        assertTrue(!order.has("failure_reason"))
        assertEquals("fab_open", cachedValue("menu_fab_rail").getString("event"))
        assertEquals("c1", cachedValue("menu_entities_app_tracking").getJSONArray("catalogues").getJSONObject(0).getString("id"))
        assertEquals("login", cachedValue("app_login_metrics").getString("trigger_page"))
        assertEquals("CONSUMER", cachedValue("premium_checkout_tracking").getString("app_type"))
        // When the builder sets no fields, the event name falls back to EVENT_NAME_UNSPECIFIED.
        assertEquals("EVENT_NAME_UNSPECIFIED", cachedValue("app_debug_events").getString("event_name"))
        assertEquals("CONSUMER", cachedValue("app_debug_events").getString("app_type"))
        assertEquals("2", cachedValue("cart_ui_events").getJSONObject("metadata").getString("items"))
        assertEquals("Hi", cachedValue("app_notification_events").getString("title"))
        assertEquals(1, cachedValue("aerobar_entities_app_tracking").getJSONArray("entities").getJSONObject(0).getInt("rank"))
        assertEquals("/menu", envelope(cachedBody("app_parsing_metrics")).getString("url"))
        assertEquals("gson", cachedValue("app_parsing_metrics").getString("parser_name"))
        // The record built with a null last argument is cached with order_status
        // ORDER_STATUS_UNSPECIFIED.
        assertEquals("ORDER_STATUS_UNSPECIFIED", cachedValue("live_order_service_events").getString("order_status"))
        // There are eighteen sends above, and each is expected to yield exactly one cached body.
        assertEquals(18, cachedBodies().size)
    }

    @Test
    fun sslPinningMetricIsDroppedWhenTheAppDisablesIt() {
        // With this switch on, shouldDisableSSLPinningMetrics returns true and the record never
        // reaches the cache.
        communicator.disableSslPinningMetrics = true
        Jumbo.sendToJumbo(sslPinningMetric(), "/cert")
        idle()

        assertEquals(0, cachedBodies().size)
    }

    @Test
    fun debugPerfMetricReachesTheListenerWithLoggingOffAndIsCached() {
        val heard = mutableListOf<String>()
        Jumbo.registerListener { eventType, eventAction, _ -> heard.add("$eventType/$eventAction") }
        // logEnabled stays false, yet the listener still hears this debug record as
        // "frame_drop/app_performance_metrics". The plain record sent next is not heard, but both
        // records are cached, which gives the count of 2.
        Jumbo.sendToJumbo(AppPerfMetric.Builder().setEventName("frame_drop").setIsDebug(true).build())
        Jumbo.sendToJumbo(AppPerfMetric.Builder().setEventName("plain").build())
        idle()

        assertEquals(listOf("frame_drop/app_performance_metrics"), heard)
        assertEquals(2, cachedBodies().size)
    }

    @Test
    fun nullRecordIsReportedAndNeverThrown() {
        // Each null is cast so that it selects a typed overload. Each overload reports an
        // IllegalArgumentException with its own message through logAndPrintException, and nothing
        // is cached.
        Jumbo.sendToJumbo(null as NotificationTracking?)
        Jumbo.sendToJumbo(null as AppPerfMetric?)
        idle()

        assertTrue(communicator.exceptions.any { it is IllegalArgumentException && it.message == "notification tracking can't be null" })
        assertTrue(communicator.exceptions.any { it is IllegalArgumentException && it.message == "AppPerfMetric can't be null" })
        assertEquals(0, cachedBodies().size)
    }
}
