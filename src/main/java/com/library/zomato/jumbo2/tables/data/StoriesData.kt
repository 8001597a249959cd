/*
 * Records how a story was viewed: view time against total duration, plus the user action and
 * bottom sheet state. Each field is mapped to the snake_case key named in its @SerializedName.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoriesData(
        @SerializedName("view_time") @Expose val viewTime: Int? = null,
        @SerializedName("total_duration") @Expose val totalDuration: Int? = null,
        @SerializedName("user_action") @Expose val userAction: UserAction? = null,
        @SerializedName("bottomsheet_state") @Expose val bottomsheetState: BottomsheetState? = null

) : Serializable
