package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

//服务器传过来的response
@Keep
@JsonClass(generateAdapter = true)
data class SimpleLoginBindInfoResponse(
    val accounts: List<SimpleLoginBindInfo>
)
