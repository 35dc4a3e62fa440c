/*
 * Wraps an optional list of login options together with a configuration id that defaults to 0.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoginMethodInfo(
    val loginTypeConfigList: List<LoginMethod>? = null,
    val configId: Long = 0,
) : INoProguard, Serializable
