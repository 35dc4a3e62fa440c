/*
 * Wraps an optional ProductMeta with a mutable selected flag, starting false, that equals and copy
 * ignore because it sits outside the constructor.
 */
package com.netease.cheers.pay.dialog

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductLevelBO(
    val product: ProductMeta? = null
) : INoProguard, Serializable {
    var selected: Boolean = false
}
