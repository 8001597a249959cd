package com.library.zomato.jumbo2.tables

/**
 * A premium checkout step, sent as premium_checkout_tracking.
 */
class PremiumCheckoutTracking(
    val eventName: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val appState: String? = null,
    val isInternetConnected: Boolean? = null,
    val orderId: String? = null,
    val resId: String? = null,
    val isPremiumCheckout: Boolean? = null,
    val billPaymentId: String? = null,
    val secondsElapsed: Long? = null,
    val amount: Double? = null,
    val paymentsAppVersion: String? = null,
    val animationStateStatus: String? = null,
    val failureReason: String? = null,
    val failureExceptionStacktrace: String? = null,
    val failureExceptionType: String? = null,
)
