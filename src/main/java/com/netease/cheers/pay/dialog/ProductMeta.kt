/*
 * Holds nullable product fields whose defaults are 0, empty strings or null, plus moneyType, a
 * property outside the constructor that is set to "$" on every instance.
 */
package com.netease.cheers.pay.dialog

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductMeta(
    val id: Long? = 0,
    val title: String? = "",
    val paymentPrice: String? = "",
    val paymentCurrency: String? = "",
    val receiveAmount: Int? = 0,
    val receiveCurrency: String? = null,
) : INoProguard, Serializable {

    val moneyType: String = "$"
}
