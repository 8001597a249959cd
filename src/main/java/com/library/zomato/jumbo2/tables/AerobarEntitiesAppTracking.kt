package com.library.zomato.jumbo2.tables

/**
 * The aerobar state and its entities, sent as aerobar_entities_app_tracking.
 */
class AerobarEntitiesAppTracking(
    val appMetaData: AppMetaData? = null,
    val eventName: String? = null,
    val resId: String? = null,
    val containerResIds: List<String>? = null,
    val checkoutAllStatus: String? = null,
    val tapSourceStatus: String? = null,
    val aerobarEntitiesObjects: List<AerobarEntityTrackingObject>? = null,
    val aerobarMultiResCheckoutAvailabilityStatus: String? = null,
    val multicartEducationImpressionCountEligibility: Boolean? = null,
    val homeBlockerItemShown: Boolean? = null,
    val firstHomeCallProcessed: Boolean? = null,
    val userFirstVisitMenuCart: Boolean? = null,
) {
    /**
     * One aerobar entity, sent as an element of the "entities" array.
     */
    class AerobarEntityTrackingObject(
        val resId: String? = null,
        val rank: Int? = null,
        val numOfItems: Int? = null,
        val itemsAmount: Double? = null,
        val displayedItem: String? = null,
    )
}
