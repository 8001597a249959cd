/*
 * Middle level of the menu tree: a subcategory from a category's subcategory_data that holds its
 * catalogue entries under catalogue_data. @Expose keeps each field in when Gson skips unannotated
 * fields.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubcategoryData(
    @SerializedName("subcategory_id") @Expose
    val subcategoryId: String? = null,
    @SerializedName("name") @Expose
    val name: String? = null,
    @SerializedName("rank") @Expose
    val rank: String? = null,
    @SerializedName("catalogue_data") @Expose
    val catalogueListData: ArrayList<CatalogueData>? = null

) : Serializable
