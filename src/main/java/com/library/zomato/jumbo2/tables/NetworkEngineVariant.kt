/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables

enum class NetworkEngineVariant {
    NETWORK_ENGINE_VARIANT_UNSPECIFIED
}
