/*
 * Holds the url, status code, body and headers of one preload response, with done and
 * readResultTime as mutable state outside data equality.
 */
package com.netease.cloudmusic.live.api.preload.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PreloadResult(
    val url: String,
    val code: Int,
    val body: String,
    val header: Map<String, String>
) : INoProguard, Serializable{
    var done = false

    var readResultTime: Long = 0

    override fun toString(): String {
        return "url=$url, code=$code, body=$body, headers=$header"
    }
}
