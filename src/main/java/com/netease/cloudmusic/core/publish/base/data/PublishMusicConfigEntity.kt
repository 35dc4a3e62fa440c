/*
 * Describes music picked for a publish, including song identity, download and cover URLs and clip
 * start and end points, read through a Moshi-generated adapter and Java-serializable.
 */
package com.netease.cloudmusic.core.publish.base.data

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PublishMusicConfigEntity(
    var songId: Long? = null,
    var songName: String? = null,
    var downloadUrl: String? = null, // 文件下载地址
    var coverImgUrl: String? = null, // 如果有封面
    var startPoint: Long? = null, // 音乐截取起点
    var endPoint: Long? = null, // 音乐截取终点
) : Serializable, INoProguard {
    /**
     * Properties declared in the body are left out of the data class's equals, hashCode, toString
     * and copy.
     */
    var targetTempFileName: String? = null // 音乐中间临时文件名称
    var sampleRate: Int = 48000 // 下载的音乐采样率
    var channelCount: Int = 2 // 下载的音乐声道数

    companion object {
        private const val serialVersionUID = -90000125L
    }
}
