/*
 * Holds the outcome of a config load: a success flag, the config, a source tag matching one of the
 * companion constants, and a message that defaults to empty.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebAppConfigResult(
        val success: Boolean,
        val config: WebAppConfig,
        val source: String, //来源
        val message: String = ""
) : Serializable, INoProguard {
    /**
     * Not a constructor parameter, so it stays NONE unless assigned after construction.
     */
    var gray = WebAppConfig.NONE

    companion object {
        const val SOURCE_CONFIG_CHANGE = "source_config_change"
        const val SOURCE_LANGUAGE_CHANGE = "source_language_change"
        const val SOURCE_START_CHANGE = "source_start_change"
        const val SOURCE_CACHE = "source_cache"
    }
}
