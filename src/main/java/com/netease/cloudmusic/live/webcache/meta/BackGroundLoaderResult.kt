/*
 * Holds the result of a background load: a loadType string, whose known values are the TYPE_
 * constants below, and the list of web apps loaded; Moshi generates its JSON adapter.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BackGroundLoaderResult(
    val loadType: String,
    val webApps: List<WebApp>
) : Serializable, INoProguard {
    companion object {
        const val TYPE_INIT_LOAD = "initload"
        const val TYPE_SCENE_LOAD = "sceneload"
        const val TYPE_LAZY_LOAD = "lazyload"
        const val TYPE_IDLE_LOAD = "idleload"
        const val TYPE_CONFIG_LOAD = "configload"
        const val TYPE_SMART_LOAD = "smartload"
    }
}
