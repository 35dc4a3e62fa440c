/*
 * Holds one album picture's metadata as a model. It also marks whether a grid cell shows a real
 * picture or a placeholder, and empty() is the only shown path that sets the placeholder type.
 */
package com.netease.cheers.message.impl.message

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.framework.AbsModel

data class AlbumRecord(
    val picId: String?,
    val size: Int,
    val picUrl: String?,
    val height: Int,
    val width: Int,
    val createTime: String?,
    val checkState: Int,
    val sortIndex: Int
) : AbsModel() {
    /**
     * This is declared in the body, so the data class's equals, hashCode, toString and copy ignore
     * it, and copy() resets it to Normal.
     */
    var viewType: AlbumViewType = AlbumViewType.Normal

    companion object {
        @JvmStatic
        fun empty(): AlbumRecord = AlbumRecord(
            picId = "",
            size = 0,
            picUrl = "",
            height = 0,
            width = 0,
            createTime = "",
            checkState = 0,
            sortIndex = 0,
        ).apply {
            viewType = AlbumViewType.Empty
        }
    }

    enum class AlbumViewType : INoProguard {
        Empty,
        Normal
    }
}
