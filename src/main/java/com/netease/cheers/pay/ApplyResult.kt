/*
 * Immutable payment-apply response for Moshi's generated adapter; every property is nullable and
 * defaults to null when its key is missing.
 */
package com.netease.cheers.pay

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ApplyResult(
    val success: Boolean? = null,
    val message: Boolean? = null,
    val code: Boolean? = null,
    val paymentNo: String? = null,
    val payUrl: String? = null
) : Serializable, INoProguard
