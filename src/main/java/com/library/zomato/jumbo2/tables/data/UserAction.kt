/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables.data

enum class UserAction {
    USER_ACTION_UNSPECIFIED
}
