/*
 * Purchase kinds, which Gson maps from the string codes given in SerializedName.
 */
package com.lordevio.core.data.entities

import com.google.gson.annotations.SerializedName

enum class PurchaseType {

    @SerializedName("0")
    GIFT,

    @SerializedName("2")
    PAID,

    @SerializedName("4")
    AD
}
