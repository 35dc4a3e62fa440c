/*
 * Holds a possibly null ursToken; Moshi generates its JSON adapter.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class QuickLoginUrsToken(
    val ursToken: String?
)
