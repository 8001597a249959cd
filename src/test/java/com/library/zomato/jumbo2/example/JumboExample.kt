/*
 * Walks through the host app's side of the library with a made-up app. The test initializes Jumbo
 * with a communicator, sends three kinds of event, and then, under Robolectric, drains the
 * library's worker loopers before asking for a sync. Finally it prints the target URL and how many
 * events remain cached.
 */
package com.library.zomato.jumbo2.example

import android.content.Context
import android.content.SharedPreferences
import com.library.zomato.jumbo2.CacheDatabaseHelper
import com.library.zomato.jumbo2.CacheSyncManager
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.JumboAppCommunicator
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics
import com.library.zomato.jumbo2.tables.JEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, for a made-up app: hand the library a communicator, send a JEvent, an
 * app-open lifecycle event and one typed record, and let the library sync them to -Djumbo.url.
 */
@RunWith(RobolectricTestRunner::class)
class JumboExample {

    /**
     * getNodeSize, shouldDisableJumboLog and shouldRemoveMalformedEvents are not overridden here,
     * so this app gets the interface's defaults for them.
     */
    class ExampleApp(override val applicationContext: Context, override val jumboUrl: String) : JumboAppCommunicator {
        override val appVersion = "1.0.0"
        override val appType = "example_app"
        override val deviceId = "example-device-42"
        override val userId = "example-user"
        override val versionString = "1.0.0"
        override val cityId = 1
        override val extraHeaders = HashMap<String, String?>()
        override val oldSharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("example_old", Context.MODE_PRIVATE)
        override val source = "android"
        override val marketType = "play"
        override val networkType = "wifi"
        override fun logAndPrintException(t: Throwable?) = println("library reported: $t")
        override fun log(tag: String?, message: String?) {}
        override fun isLogEnabled() = false
        override fun shouldDisableSSLPinningMetrics() = false
    }

    @Test
    fun sendEvents() {
        // Without -Djumbo.url, events go to port 8765 on the local loopback address.
        val url = System.getProperty("jumbo.url", "http://127.0.0.1:8765/")
        Jumbo.initialize(ExampleApp(RuntimeEnvironment.getApplication(), url))

        JEvent.newBuilder().withEname("example_button_tap").withVar1("home").sendToJumbo()
        Jumbo.trackAppOpenEvent("splash", 1, "1.0.0")
        Jumbo.sendToJumbo(AppOrderTransactionMetrics(eventName = "order_placed", orderId = "order-1", resId = "res-9"))

        // Robolectric stands in for the app's runtime: let the library's threads do their work.
        shadowOf(Jumbo.jumboThread.handler.looper).idle()
        // The !! relies on initialize having created the cache helper.
        shadowOf(CacheDatabaseHelper.getInstance()!!.dbExecutor.handler.looper).idle()
        // syncExecutor can be null, so its looper is drained only when it exists.
        CacheSyncManager.getInstance().syncExecutor?.let { shadowOf(it.handler.looper).idle() }
        Jumbo.triggerSync(false)

        println("Sent a JEvent, an app-open lifecycle event and an order transaction metric to $url")
        // This count shows how many events the sync left behind in the cache.
        println("Events left in the cache: ${CacheDatabaseHelper.getInstance()!!.getCachedCount()}")
    }
}
