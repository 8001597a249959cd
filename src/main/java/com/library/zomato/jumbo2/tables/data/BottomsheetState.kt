/*
 * An enum holding only its one unspecified constant, nothing else.
 */
package com.library.zomato.jumbo2.tables.data

enum class BottomsheetState {
    BOTTOMSHEET_STATE_UNSPECIFIED
}
