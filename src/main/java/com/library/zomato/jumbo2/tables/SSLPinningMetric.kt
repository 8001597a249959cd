/*
 * Holds one SSL pinning metric record as a set of read-only values. The private constructor means
 * instances come only from Builder.build(). A caller sets the mutable Builder fields, passing
 * isPinningEnabled, isCronetEnabledFB and isPinningEnabledFB explicitly because they have no
 * defaults, and then calls build(), which copies every field across one to one. The companion
 * object holds the metric name and one string key for each field. Nothing links a key to its
 * field, so renaming a field leaves its key unchanged.
 */
package com.library.zomato.jumbo2.tables

import okhttp3.TlsVersion

/**
 * Holds the sslPinningMetric details, created through [Builder]
 *
 */
class SSLPinningMetric private constructor(

    val eventName: EventName,

    val certApiSslFailCount: Int,

    val appType: String?,

    val appVersion: String?,

    val osVersion: String?,

    val deviceName: String?,

    val tlsVersion: TlsVersion?,

    val isPinningEnabled: Boolean,

    val isCronetEnabledFB: Boolean,

    val isPinningEnabledFB: Boolean,

    val isAppBlockerDisplayed: Boolean?,

    val isTryAgainShown: Boolean?,

    val isReinitSuccess: Boolean?,

    val processedCertVariant: ProcessedCertVariant,

    val pinningMechanism: PinningMechanism,

    val networkEngineVariant: NetworkEngineVariant,

    val isEngineBuildFailed: Boolean?,

    val engineBuildFailedReason: String?,

    val reInitClientMechanism: ReInitClientMechanism,

    val responseCode: String?,

    val certFetchMechanism: CertFetchMechanism,

    val reInitFailureReason: String?,

    val fallbackHandlingExceptionStacktrace: String?,

    val fallbackExceptionType: String?,
) {

    /**
     * As a data class, the Builder gets equals and copy(). Enum fields default to their
     * *_UNSPECIFIED values, nullable fields to null, and certApiSslFailCount to 0. The three
     * Booleans without defaults must be supplied, for example Builder(isPinningEnabled = true,
     * isCronetEnabledFB = false, isPinningEnabledFB = true). The fields are var, so a builder can
     * be changed and built again, and each build() captures the values current at that moment.
     */
    data class Builder(
        var eventName: EventName = EventName.EVENT_NAME_UNSPECIFIED,
        var certApiSslFailCount: Int = 0,
        var appType: String? = null,
        var appVersion: String? = null,
        var osVersion: String? = null,
        var deviceName: String? = null,
        var tlsVersion: TlsVersion? = null,
        var isPinningEnabled: Boolean,
        var isCronetEnabledFB: Boolean,
        var isPinningEnabledFB: Boolean,
        var isAppBlockerDisplayed: Boolean? = null,
        var isTryAgainShown: Boolean? = null,
        var isReinitSuccess: Boolean? = null,
        var processedCertVariant: ProcessedCertVariant = ProcessedCertVariant.PROCESSED_CERT_VARIANT_UNSPECIFIED,
        var pinningMechanism: PinningMechanism = PinningMechanism.PINNING_MECHANISM_UNSPECIFIED,
        var networkEngineVariant: NetworkEngineVariant = NetworkEngineVariant.NETWORK_ENGINE_VARIANT_UNSPECIFIED,
        var isEngineBuildFailed: Boolean? = null,
        var engineBuildFailedReason: String? = null,
        var reInitClientMechanism: ReInitClientMechanism = ReInitClientMechanism.REINIT_CLIENT_MECHANISM_UNSPECIFIED,
        var responseCode: String? = null,
        var certFetchMechanism: CertFetchMechanism = CertFetchMechanism.CERT_FETCH_MECHANISM_UNSPECIFIED,
        var reInitFailureReason: String? = null,
        var fallbackHandlingExceptionStacktrace: String? = null,
        var fallbackExceptionType: String? = null
    ){

        /**
         * Named arguments tie each builder field to the matching constructor parameter, so
         * reordering parameters is harmless. A new property must still be added to the
         * constructor, the Builder and this call. No value is validated, so unset nullable fields
         * arrive as null.
         */
        fun build() = SSLPinningMetric(
            eventName = eventName,
            certApiSslFailCount = certApiSslFailCount,
            appType = appType,
            appVersion = appVersion,
            osVersion = osVersion,
            deviceName = deviceName,
            tlsVersion = tlsVersion,
            isPinningEnabled = isPinningEnabled,
            isCronetEnabledFB = isCronetEnabledFB,
            isPinningEnabledFB = isPinningEnabledFB,
            isAppBlockerDisplayed = isAppBlockerDisplayed,
            isTryAgainShown = isTryAgainShown,
            isReinitSuccess = isReinitSuccess,
            processedCertVariant = processedCertVariant,
            pinningMechanism = pinningMechanism,
            networkEngineVariant = networkEngineVariant,
            isEngineBuildFailed = isEngineBuildFailed,
            engineBuildFailedReason = engineBuildFailedReason,
            reInitClientMechanism = reInitClientMechanism,
            responseCode = responseCode,
            certFetchMechanism = certFetchMechanism,
            reInitFailureReason = reInitFailureReason,
            fallbackHandlingExceptionStacktrace = fallbackHandlingExceptionStacktrace,
            fallbackExceptionType = fallbackExceptionType
        )
    }

    /**
     * Several keys differ from their field names, for example IS_CRONET_ENABLED_FB is
     * "is_cronet_enabled_via_firebase" and IS_APP_BLOCKER_DISPLAYED is "is_app_blocker_shown".
     */
    companion object {

        /**
         * Name of the metric as a whole, not one of the per-field keys below.
         */
        const val JUMBO_SSL_PINNING_METRIC = "app_ssl_pinning_metrics"

        /**
         * One key follows for each constructor property, in the same order as the constructor
         * parameters. Keep that order when adding a field so the two lists can be checked side by
         * side.
         */
        const val EVENT_NAME = "event_name"
        const val CERT_API_SSL_FAIL_COUNT = "cert_api_ssl_fail_count"
        const val APP_TYPE = "app_type"
        const val APP_VERSION = "app_version"
        const val OS_VERSION= "os_version"
        const val DEVICE_NAME = "device_name"
        const val TLS_VERSION = "tls_version"
        const val IS_PINNING_ENABLED = "is_pinning_enabled"
        const val IS_CRONET_ENABLED_FB = "is_cronet_enabled_via_firebase"
        const val IS_PINNING_ENABLED_FB = "is_pinning_enabled_via_firebase"
        const val IS_APP_BLOCKER_DISPLAYED = "is_app_blocker_shown"
        const val IS_TRY_AGAIN_SHOWN = "is_try_again_shown"
        /**
         * The key adds "client" and the constant name drops it, so search by the string value
         * rather than the field name.
         */
        const val IS_REINIT_SUCCESS = "is_reinit_client_success"
        const val PROCESSED_CERT_VARIANT = "processed_cert_variant"
        const val PINNING_MECHANISM = "pinning_mechanism"
        const val NETWORK_ENGINE_VARIANT = "network_engine_variant"
        const val IS_ENGINE_BUILD_FAILED = "is_engine_build_failed"
        /**
         * The constant says FAIL_REASON while the field and the key say failed_reason.
         */
        const val ENGINE_BUILD_FAIL_REASON = "engine_build_failed_reason"
        const val REINIT_CLIENT_MECHANISM = "reinit_client_mechanism"
        const val RESPONSE_CODE = "response_code"
        const val CERT_FETCH_MECHANISM = "cert_fetch_mechanism"
        /**
         * The constant and key split "re_init", while the field is reInitFailureReason.
         */
        const val RE_INIT_FAILURE_REASON = "re_init_failure_reason"
        const val FALLBACK_HANDLING_EXCEPTION_STACKTRACE = "fallback_handling_exception_stacktrace"
        const val FALLBACK_EXCEPTION_TYPE = "fallback_exception_type"

    }
}
