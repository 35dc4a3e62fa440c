/*
 * Phone number record read and written by a generated Moshi adapter; each property has a default,
 * so any key may be absent.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Mobile(
    val code: String? = null,
    val number: String? = null,
    val empty: Boolean = false,
    val china: Boolean = false,
    val mobileStr: String? = null,
    val mobileStrWithCode: String? = null,
    val sensitiveMobile: String? = null
) {

}
