/*
 * Top of the menu tree Gson builds: a category holds subcategory_data, and each subcategory in
 * turn holds catalogue entries. Being Serializable lets the whole tree pass through Java
 * serialization.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CategoryData(
    @SerializedName("category_id") @Expose val categoryId: String? = null,
    @SerializedName("name") @Expose val name: String? = null,
    @SerializedName("rank") @Expose val rank: String? = null,
    @SerializedName("subcategory_data") @Expose val subcategoryListData: ArrayList<SubcategoryData>? = null
) : Serializable
