/*
 * Flattens a MediaInfo into a small JSON model with a type label plus optional path, duration and
 * dimensions; the Moshi annotation ties it to SimpleMediaInfoJsonAdapter for reading and writing.
 */
package com.netease.cheers.gallery

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SimpleMediaInfo(
    var type: String,
    var path: String?,
    var videoDuration: Long?,
    var width: Int?,
    var height: Int?,
) : KAbsModel() {

    companion object {

        /**
         * The numeric type becomes a label, so 1 gives "video" and any other value, such as 0,
         * gives "image".
         */
        fun convert(mediaInfo: MediaInfo): SimpleMediaInfo {
            return SimpleMediaInfo(
                if (mediaInfo.type == 1) "video" else "image",
                mediaInfo.path,
                mediaInfo.videoDuration,
                mediaInfo.width,
                mediaInfo.height
            )
        }
    }

}
