/*
 * Holds the measurements of one image: source and view dimensions, format, bitmap config, frame
 * count, and file and memory size. It also carries trace, page and view context, and a Moshi
 * adapter is generated for it. It renders two text forms: toLogInfo for logs, with sizes converted
 * through ConvertUtils, and toString, with raw byte counts.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VelvoRixInfo : INoProguard {

    var traceInfo: String? = null

    var url: String = ""

    var width: Int = 0

    var height: Int = 0

    var viewWidth: Int = 0

    var viewHeight: Int = 0

    var page: String? = null

    var format: String = ""

    var bitmapConfig: String = ""

    var frameCount: Int = 0

    var fileSize: Int = 0

    var memorySize: Int = 0

    var viewInfo: String? = null

    /**
     * Starts with traceInfo, or nothing when it is null, followed by a blank line, and leaves out
     * page. A fileSize of 2048 prints as 2.0KB, and a memorySize of 1048576 prints as 1.0MB.
     */
    fun toLogInfo(): String {
        return buildString {
            append(traceInfo ?: "").append("\n\n")
            append("url=").append(url).append("\n")
            append("format=").append(format).append(", bitmapConfig=").append(bitmapConfig)
                .append(", frameCount=").append(frameCount).append("\n")
            append("width=").append(width).append(", height=").append(height)
                .append(", viewWidth=").append(viewWidth).append(", viewHeight=").append(viewHeight).append("\n")
            append("fileSize=").append(ConvertUtils.bytesToKb(fileSize)).append("KB, memorySize=")
                .append(ConvertUtils.bytesToMb(memorySize)).append("MB\n")
            append("viewInfo=").append(viewInfo)
        }
    }

    /**
     * Unlike toLogInfo, this includes page, puts the trace last, prints sizes in bytes and shows
     * null fields as null.
     */
    override fun toString(): String {
        return "url=${url}\n" +
                "format=${format}, bitmapConfig=${bitmapConfig}, frameCount=${frameCount}\n" +
                "width=${width}, height=${height}, viewWidth=${viewWidth}, viewHeight=${viewHeight}\n" +
                "fileSize=${fileSize}, memorySize=${memorySize}\n" +
                "page=${page}\n" +
                "viewInfo=${viewInfo}\n" +
                "trace=${traceInfo}"
    }
}
