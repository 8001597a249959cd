/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables.network

enum class NetworkOperatorType {
    NETWORK_OPERATOR_TYPE_UNSPECIFIED
}
