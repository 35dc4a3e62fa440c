/*
 * A serializable loading descriptor with an optional icon URL, name and type; setUp rewrites the
 * icon URL.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LoadingInfo(
    var iconUrl: String?,
    val name: String?,
    val type: String?
) : Serializable, INoProguard {

    fun setUp(urlProvider: UrlProvider) {
        // A null iconUrl stays null and resolve is not called.
        iconUrl = iconUrl?.let {
            urlProvider.resolve(it)
        }
    }

}
