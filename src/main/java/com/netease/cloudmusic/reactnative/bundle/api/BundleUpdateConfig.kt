/*
 * Holds the settings for one bundle update request: a bundle name, an optional version and flags,
 * with isHermes on and every other flag off by default. toString renders the whole object as JSON.
 */
package com.netease.cloudmusic.reactnative.bundle.api

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import app.util4.JsonUtils

data class BundleUpdateConfig(
        val name: String,
        var version: String? = null,
        var isHermes: Boolean = true,
        var immediate: Boolean = false,
        var isSilentUpdateTask: Boolean = false,
        var userTriggered: Boolean = false,
        val fromIxdaRa: Boolean = false
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90018123L
    }

    override fun toString(): String = JsonUtils.toJsonString(this)
}
