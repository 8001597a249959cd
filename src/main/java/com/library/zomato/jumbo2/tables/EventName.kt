/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables

enum class EventName {
    EVENT_NAME_UNSPECIFIED
}
