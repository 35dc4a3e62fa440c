package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 图片缓存配置
 * @param size 文件大小
 * @param width 文件宽度
 * @param height 文件高度
 * @param keepProtocol 是否保留请求时的协议头
 */
@JsonClass(generateAdapter = true)
data class ImageConfig(
    val size: Int? = 0,
    val width: Int? = 0,
    val height: Int? = 0,
    val keepProtocol: Boolean? = false,
): INoProguard, Serializable {
    companion object {
        /**
         * This is fixed so Java-serialized instances stay readable while the field layout is
         * unchanged.
         */
        private const val serialVersionUID = -90000012L
    }
}
