/*
 * A serializable diff package descriptor whose required url is replaced in place by setUp through
 * a UrlProvider.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PackageDiff(
    var url: String,
    val size: Long?,
    val md5: String?
) : Serializable, INoProguard {

    fun setUp(urlProvider: UrlProvider) {
        url = urlProvider.resolve(url)
    }

}
