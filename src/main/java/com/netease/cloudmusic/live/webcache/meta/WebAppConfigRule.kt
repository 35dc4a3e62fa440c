/*
 * Holds a web app cache config with an enable flag, a rule list and a version, all optional and
 * defaulting to null.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebAppConfigRule(
    val enable: Boolean? = null,
    val rules: List<WebAppRule>? = null,
    val version: Int? = null
) : Serializable, INoProguard
