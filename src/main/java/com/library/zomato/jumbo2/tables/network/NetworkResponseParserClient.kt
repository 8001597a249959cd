/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables.network

enum class NetworkResponseParserClient {
    PARSER_CLIENT_UNSPECIFIED
}
