/*
 * Serializable request body for a payment status query, with every field defaulting to null and
 * mapped by a generated Moshi adapter.
 */
package com.netease.cheers.pay

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PayStatusRequest(
        val product: String? = null,
        val paymentNo: String? = null,
        val userId: Long? = null
) : Serializable, INoProguard
