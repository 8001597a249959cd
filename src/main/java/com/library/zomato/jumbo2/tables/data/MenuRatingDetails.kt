/*
 * Carries a catalogue's rating and vote count from rating_details. Both are nullable boxed numbers
 * and stay null when their key is absent.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MenuRatingDetails(
        @SerializedName("rating") @Expose val rating: Float? = null,
        @SerializedName("vote_count") @Expose val voteCount: Int? = null
)
: Serializable
