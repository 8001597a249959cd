/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables

enum class CertFetchMechanism {
    CERT_FETCH_MECHANISM_UNSPECIFIED
}
