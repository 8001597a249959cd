/*
 * Holds one catalogue entry that Gson reads from a subcategory's catalogue_data list, with its
 * rating details and images. Every property defaults to null, so a missing JSON key leaves that
 * property null.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CatalogueData(
    @SerializedName("catalogue_id") @Expose
    val catalogueId: String? = null,
    @SerializedName("name") @Expose
    val name: String? = null,
    @SerializedName("rank") @Expose
    val rank: String? = null,
    @SerializedName("rating_details") @Expose
    val ratingDetails: MenuRatingDetails? = null,
    @SerializedName("images") @Expose
    val images: ArrayList<CatalogueImagesData>? = null

) : Serializable
