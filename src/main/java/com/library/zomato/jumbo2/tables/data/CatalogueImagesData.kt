/*
 * Describes one catalogue image as Gson reads it. Rank arrives as a String, not a number, and may
 * be null.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CatalogueImagesData(
    @SerializedName("image_url") @Expose val imageUrl: String? = null,
    @SerializedName("rank") @Expose val rank: String? = null
) : Serializable
