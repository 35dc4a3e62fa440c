/*
 * Every field defaults to zero or null, so the Moshi adapter leaves the default for a key missing
 * from the JSON.
 */
package com.netease.cloudmusic.core.publish.base

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 视频资源的发布配置：视频宽高、时长与封面
 */
@JsonClass(generateAdapter = true)
data class PublishVideoConfigEntity(
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0, // 视频时长，毫秒
    var coverPath: String? = null, // 本地封面路径
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000126L
    }
}
