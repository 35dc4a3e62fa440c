/*
 * Holds an image's source URL, pixel size, memory and file size, display size and page, and turns
 * them into a map for logging.
 */
package com.netease.live.image.imageopt

import com.netease.cloudmusic.INoProguard

// 图片关键元数据
data class LargeImageMeta(
    // 原始url
    var url: String = "",
    // 图片宽
    var width: Int = 0,
    // 图片高
    var height: Int = 0,
    // 内存中大小
    var memorySize: Int = 0,
    // 文件大小
    var fileSize: Int = 0,
    // 展示宽
    var viewWidth: Int = 0,
    // 展示高
    var viewHeight: Int = 0,
    // 展示处页面
    var pageInfo: String? = null
) : INoProguard {
    /**
     * Several keys differ from the field names, and pageInfo is turned into a string, so a null
     * page is logged as the text "null".
     */
    fun getLogInfo(): Map<String, Any?> {
        return mapOf(
            "url" to url,
            "picWidth" to width,
            "picHeight" to height,
            "viewWidth" to viewWidth,
            "viewHeight" to viewHeight,
            "view" to pageInfo.toString(),
            "memorySize" to memorySize,
            "fileSize" to fileSize
        )
    }
}
