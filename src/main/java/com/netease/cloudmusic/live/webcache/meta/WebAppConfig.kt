/*
 * Represents the top-level web app config, with apps keyed by name. setUp stores the key and both
 * URLs, then forwards to every WebApp. It passes each map key as the app name, along with the
 * config language. Identity depends on originUrl alone.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebAppConfig(
    val version: Int? = null,
    val language: String? = null,
    val timestamp: Long = 0,
    val apps: Map<String, WebApp>? = null,
    val settings: ConfigSetting? = null,
    var originUrl: String? = null,
    var downloadUrl: String? = null,
)  : Serializable, INoProguard {

    var appKey = ""

    override fun toString(): String {
        return "WebAppConfig(version=$version, language=$language, timestamp=$timestamp, apps=$apps, settings=$settings, originUrl=$originUrl, downloadUrl=$downloadUrl)"
    }

    fun setUp(
        appKey: String,
        originUrl: String,
        downloadUrl: String,
        urlProvider: UrlProvider
    ) {
        this.appKey = appKey
        this.originUrl = originUrl
        this.downloadUrl = downloadUrl
        apps?.forEach {
            // A null language is passed as "", so the app ids start with an underscore.
            it.value.setUp(appKey, it.key, language?:"", urlProvider)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebAppConfig

        // Configs with the same originUrl are equal even when their apps or timestamp differ, and
        // two null originUrls also count as equal.
        return originUrl == other.originUrl
    }

    override fun hashCode(): Int {
        // A null originUrl hashes to 0 through Kotlin's nullable hashCode extension.
        return originUrl.hashCode()
    }

    companion object {
        /**
         * This is one shared instance with all defaults, and its null originUrl makes it equal to
         * any config that never had a URL set.
         */
        val NONE = WebAppConfig()
    }
}
