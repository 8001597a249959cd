/*
 * Implements the JumboAppCommunicator the tests hand to the library. It answers with fixed
 * identity values and with switches that each test can flip before sending. It records each
 * exception and log message the library reports so that assertions can inspect them afterwards.
 */
package com.library.zomato.jumbo2

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host app's part for the tests: answers from settable fields and records what the library
 * logs and reports.
 */
class TestCommunicator(override val applicationContext: Context, override val jumboUrl: String?) : JumboAppCommunicator {
    /**
     * This is a var so that tests can clear it before Jumbo.initialize and set it again later.
     */
    override var deviceId: String? = "device-1"
    /**
     * This is read from the context when the object is built, so the context must already work at
     * that point.
     */
    override val oldSharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("legacy_prefs", Context.MODE_PRIVATE)
    override val appVersion = "5.1"
    override val appType = "consumer"
    override val userId = "user-7"
    override val versionString = "5.1.0"
    override val cityId = 3
    override val extraHeaders: HashMap<String, String?> = HashMap()
    override val source = "android"
    override val marketType = "play"
    override val networkType = "wifi"
    var logEnabled = false
    var disableJumboLog = false
    var disableSslPinningMetrics = false
    var removeMalformedEvents = false
    var batchSize = 50
    /**
     * CopyOnWriteArrayList lets other threads add entries while the test thread reads the list.
     */
    val exceptions: MutableList<Throwable?> = CopyOnWriteArrayList()
    val logs: MutableList<String?> = CopyOnWriteArrayList()

    override fun logAndPrintException(t: Throwable?) {
        exceptions.add(t)
    }

    override fun log(tag: String?, message: String?) {
        // Only the message is kept and the tag is dropped, so assertions can match on text alone.
        logs.add(message)
    }

    override fun isLogEnabled() = logEnabled
    override fun shouldDisableSSLPinningMetrics() = disableSslPinningMetrics
    override fun shouldDisableJumboLog() = disableJumboLog
    override fun shouldRemoveMalformedEvents() = removeMalformedEvents
    /**
     * The library's node size comes straight from batchSize, which is 50 unless a test changes it.
     */
    override fun getNodeSize() = batchSize
}
