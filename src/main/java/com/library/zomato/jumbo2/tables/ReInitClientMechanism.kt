/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables

enum class ReInitClientMechanism {
    REINIT_CLIENT_MECHANISM_UNSPECIFIED
}
