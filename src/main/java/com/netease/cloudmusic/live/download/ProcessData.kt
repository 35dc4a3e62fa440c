/*
 * Holds one progress snapshot passed to a request's downloadProcess callback; Moshi generates its
 * JSON adapter.
 */
package com.netease.cloudmusic.live.download

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProcessData(
    val currentSize: Long,
    val totalSize: Long,
    var progress: Float,
    val networkSpeed: Float
) : Serializable, INoProguard
