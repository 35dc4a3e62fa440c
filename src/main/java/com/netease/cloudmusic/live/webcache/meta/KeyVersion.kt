/*
 * Pairs a version number with a URL, an optional size and an md5; Moshi generates its JSON
 * adapter.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class KeyVersion(
    val version: Long,
    val url: String,
    val size: Long?,
    val md5: String?,
) : Serializable, INoProguard
