/*
 * Describes one measurement of parsing a network response, plus the table and column name strings
 * for "app_parsing_metrics". A metric can only be made through the nested Builder: callers fill
 * its fields with setters, then build() packs app version, OS version, device model and app type
 * into an AppMetaData and passes it, with the other fields, to the private constructor. The enum
 * setters replace null with an UNSPECIFIED value, so those properties of a built metric are never
 * null. Other fields stay nullable.
 */
package com.library.zomato.jumbo2.tables.network

import com.library.zomato.jumbo2.tables.AppMetaData

/**
 * The private constructor means every instance comes from Builder.build(), which supplies the
 * AppMetaData.
 */
class AppParsingMetric private constructor(
   val eventName:AppParsingMetricEventName,
   val appMetaData: AppMetaData,
   val manufacturer:String?,
   val networkType:String?,
   val networkOperator:NetworkOperatorType,
   val parserClient: NetworkResponseParserClient,
   val parserName:String?,
   val parserVersion:String?,
   val parseType:ParseType?,
   val url:String?,
   val duration:Long?,
   val pageName:String?,
   val isResponseMismatchFound:Boolean?,
   val missingKeys:List<String>?
) {
    /**
     * Table and column name strings. Nothing in this class reads them, so any code that stores a
     * metric must pair each property with its column itself.
     */
    companion object{
        const val JUMBO_TABLE_APP_PARSING_METRIC = "app_parsing_metrics"
        const val COLUMN_EVENT_NAME = "event_name"
        const val COLUMN_PAGE_NAME = "page_name"
        const val COLUMN_NETWORK_TYPE = "network_type"
        const val COLUMN_NETWORK_OPERATOR = "network_operator"
        const val COLUMN_DEVICE_MANUFACTURER = "manufacturer"
        const val COLUMN_DURATION_TAKEN = "duration"
        const val COLUMN_PARSER_CLIENT = "parser_client"
        const val COLUMN_PARSER_NAME = "parser_name"
        const val COLUMN_PARSER_VERSION = "parser_version"
        const val COLUMN_PARSER_TYPE = "parse_type"
        const val COLUMN_URL = "url"
        const val COLUMN_IS_RESPONSE_MISMATCH_FOUND = "is_response_mismatch_found"
        const val COLUMN_MISSING_KEYS = "missing_keys"
    }
    /**
     * The nullable String, Long, Boolean and List parameters have no defaults, so constructing a
     * Builder means passing each of them, even as null. The setters return Unit, so calls cannot
     * be chained.
     */
    data class Builder(
        private var eventName:AppParsingMetricEventName = AppParsingMetricEventName.EVENT_NAME_UNSPECIFIED,
        private var appType:AppType? = AppType.APP_TYPE_UNSPECIFIED,
        private var appVersion:String?,
        private var osVersion:String?,
        private var deviceId:String?,
        private var deviceModel:String?,
        private var manufacturer:String?,
        private var networkType:String?,
        private var networkOperator:NetworkOperatorType=NetworkOperatorType.NETWORK_OPERATOR_TYPE_UNSPECIFIED,
        private var parserClient:NetworkResponseParserClient=NetworkResponseParserClient.PARSER_CLIENT_UNSPECIFIED,
        private var parserName:String?,
        private var parserVersion:String?,
        private var parseType:ParseType?,
        private var url:String?,
        private var duration:Long?,
        private var pageName:String?,
        private var isResponseMismatchFound:Boolean?,
        private var missingKeys:List<String>?
    ){
        /**
         * A null argument falls back to EVENT_NAME_UNSPECIFIED, which keeps the non-null eventName
         * property valid.
         */
        fun setEventName(eventName:AppParsingMetricEventName?){
            this.eventName = eventName ?: AppParsingMetricEventName.EVENT_NAME_UNSPECIFIED
        }
        /**
         * Unlike eventName, a null is stored here as is; build() turns it into
         * APP_TYPE_UNSPECIFIED.
         */
        fun setAppType(appType: AppType?){
            this.appType = appType
        }
        fun setAppVersion(appVersion: String?){
            this.appVersion = appVersion
        }
        fun setOsVersion(osVersion: String?){
            this.osVersion = osVersion
        }
        fun setDeviceId(deviceId: String?){
            this.deviceId = deviceId
        }
        fun setDeviceModel(deviceModel: String?){
            this.deviceModel = deviceModel
        }
        fun setDeviceManufacturer(manufacturer: String?){
            this.manufacturer = manufacturer
        }
        fun setNetworkType(networkType: String?){
            this.networkType = networkType
        }
        fun setNetworkOperator(networkOperator: NetworkOperatorType?){
            this.networkOperator = networkOperator ?: NetworkOperatorType.NETWORK_OPERATOR_TYPE_UNSPECIFIED
        }
        fun setParserClient(parserClient: NetworkResponseParserClient?){
            this.parserClient = parserClient ?: NetworkResponseParserClient.PARSER_CLIENT_UNSPECIFIED
        }
        fun setParserName(parserName: String?){
            this.parserName = parserName
        }
        fun setParserVersion(parserVersion: String?){
            this.parserVersion = parserVersion
        }
        fun setDuration(timeTaken:Long?){
            this.duration = timeTaken
        }
        fun setUrl(url: String?){
            this.url = url
        }
        fun setPageName(pageName:String?){
            this.pageName = pageName
        }
        /**
         * Stores the flag and returns nothing, like the other setters, despite its query-style
         * name.
         */
        fun isResponseMismatchFound(isResponseMismatchFound:Boolean?){
            this.isResponseMismatchFound = isResponseMismatchFound
        }
        fun setMissingKeys(missingKeys:List<String>?){
            this.missingKeys = missingKeys
        }
        fun setParseType(parseType: ParseType?){
            this.parseType = parseType
        }
        /**
         * Reads the builder's current values, so later setter calls do not change a metric that
         * was already built.
         */
        fun build():AppParsingMetric{
            // Null OS version and device model become empty strings, while appVersion is passed
            // through unchanged, null included.
            val appMetaData = AppMetaData.Builder()
                .setAppVersion(appVersion)
                .setOSVersion(osVersion?:"")
                .setDeviceModel(deviceModel?:"")
                .setAppType(appType?: AppType.APP_TYPE_UNSPECIFIED)
                .build()
            // The arguments are positional and several neighbours are String?, so swapping two of
            // them (for example parserName and parserVersion) would still compile but fill the
            // wrong properties.
            return AppParsingMetric(eventName,appMetaData,manufacturer,networkType,
                networkOperator,parserClient,parserName,parserVersion,parseType,url,duration,pageName,isResponseMismatchFound,missingKeys)
        }
    }
}
