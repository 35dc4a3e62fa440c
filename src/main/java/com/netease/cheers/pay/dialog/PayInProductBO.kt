/*
 * Bundles a nullable list of ProductLevelBO with a last channel code and last product id; every
 * field defaults to null.
 */
package com.netease.cheers.pay.dialog

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PayInProductBO(
    val levels: List<ProductLevelBO>? = null,
    val lastChannelCode: String? = null,
    val lastProductId: Long? = null
) : INoProguard, Serializable
