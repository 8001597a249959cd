package com.library.zomato.jumbo2.tables

/**
 * A step of the login and token flows, sent as app_auth_metrics.
 */
class AuthMetrics(
    val eventName: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val isOauthFlowEnabled: Boolean? = null,
    val isUserLoggedIn: Boolean? = null,
    val isGuestUser: Boolean? = null,
    val oauthAccessTokenAvailable: Boolean? = null,
    val oauthRefreshTokenAvailable: Boolean? = null,
    val isWebTokenAvailable: Boolean? = null,
    val isDynamicRenewToken: Boolean? = null,
    val isLogoutOnRefreshTokenFailed: Boolean? = null,
    val endpointUrl: String? = null,
    val responseCode: Int? = null,
    val failureReason: String? = null,
    val failureExceptionStacktrace: String? = null,
    val failureExceptionType: String? = null,
    val timestampNanos: Long? = null,
    val renewTokenFlowType: String? = null,
    val accessTokenExpiryTime: Long? = null,
    val executionFlowInfo: String? = null,
    val isLogoutInterceptorEnabled: Boolean? = null,
    val isSingleDeviceLogout: Boolean? = null,
    val loginMethod: String? = null,
    val isUserSignup: Boolean? = null,
    val isExistingUser: Boolean? = null,
)
