package com.library.zomato.jumbo2.tables

/**
 * An order transaction step, sent as app_order_transaction_metrics.
 */
class AppOrderTransactionMetrics(
    val eventName: String? = null,
    val orderId: String? = null,
    val resId: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val failureReason: String? = null,
)
