package com.library.zomato.jumbo2.tables

/**
 * An error the app met, sent as app_error_metrics.
 */
class AppErrorMetric(
    val eventName: String? = null,
    val component: String? = null,
    val appType: String? = null,
    val appVersion: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val networkType: String? = null,
    val networkOperator: String? = null,
    val networkOperatorType: String? = null,
    val errorMessage: String? = null,
    val requestId: String? = null,
    val amazonTraceId: String? = null,
    val akamaiRequestId: String? = null,
    val pageName: String? = null,
    val businessType: String? = null,
    val isCanary: Boolean? = null,
    val isConnected: Boolean? = null,
    val entityId: String? = null,
    val entityType: String? = null,
    val httpStatusCode: Int? = null,
    val errorCode: String? = null,
    val errorType: String? = null,
    val errorContext: String? = null,
    val errorClassName: String? = null,
    val childPageName: String? = null,
    val threadName: String? = null,
    val metaData: Map<String, String>? = null,
    val mediaThresholdInKB: Long? = null,
    val mediaSizeInKB: Long? = null,
)
