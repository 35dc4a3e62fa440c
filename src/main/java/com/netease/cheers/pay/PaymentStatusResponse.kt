/*
 * Holds a payment number and a status code; the companion defines 1 as success and 2 as failure,
 * and both fields default to null.
 */
package com.netease.cheers.pay

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PaymentStatusResponse(
    val paymentNo: String? = null,
    val paymentStatus: Int? = null
) : Serializable, INoProguard{
    companion object {
        const val PAYMENT_STATUS_SUCCESS = 1
        const val PAYMENT_STATUS_FAIL = 2
    }
}
