package com.library.zomato.jumbo2.tables

/**
 * An OTP login screen event, sent as app_login_metrics.
 */
class OTPLoginMetrics(
    val eventName: String? = null,
    val triggerPage: String? = null,
    val buttonFormat: String? = null,
    val remainingTime: Long? = null,
    val buttonState: String? = null,
    val dietaryPreference: String? = null,
    val pageSource: String? = null,
)
