/*
 * Describes one album picture by id and URL for list diffing, where item identity rests on picId
 * alone.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cloudmusic.common.framework.AbsModel
import app.binding3.isSameEncodedPath

data class AlbumRecord(
    val picId: String,
    val picUrl: String
) : AbsModel() {

    var viewType: AlbumViewType = AlbumViewType.Normal

    enum class AlbumViewType {
        Empty, Normal
    }

    val targetPicUrl: String
        get() = picUrl

    override fun areContentsTheSame(compareTo: Any?): Boolean {
        return if (compareTo is AlbumRecord) {
            // Same content needs the same picId and two URLs that isSameEncodedPath accepts, not
            // necessarily equal strings.
            compareTo.picId == picId && isSameEncodedPath(compareTo.picUrl, picUrl)
        } else {
            // Other types fall back to the base-class comparison.
            super.areContentsTheSame(compareTo)
        }
    }

    override fun areItemsTheSame(o: Any?): Boolean {
        return if (o is AlbumRecord) {
            o.picId == picId
        } else {
            super.areItemsTheSame(o)
        }
    }
}
